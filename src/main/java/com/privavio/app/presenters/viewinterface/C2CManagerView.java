/*
 * View contract receiving conversations keyed by string, error text, and requests to open a chat
 * by id, name, head and type.
 */
package com.privavio.app.presenters.viewinterface;

import com.privavio.app.model.list.C2CConversation;

import java.util.Map;

public interface C2CManagerView extends MVPView {
    void gotoChat(String id,String name,String head,String type);

    void refresh(Map<String, C2CConversation> list);

    void onErr(String er);
}
