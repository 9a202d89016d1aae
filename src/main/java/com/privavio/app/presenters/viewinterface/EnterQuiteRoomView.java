/*
 * Room callbacks reporting enter and quit results with a status and success flag, and arrays of
 * names that are already in, joining or quitting.
 */
package com.privavio.app.presenters.viewinterface;

public interface EnterQuiteRoomView extends MVPView{
    void enterRoomComplete(int id_status, boolean succ);
    void startSuccess();
    void quiteRoomComplete(int id_status, boolean succ);
    void alreadyInLive(String[] names);       //主播加入房间
    void memberJoinLive(String[] names);
    void memberQuiteLive(String[] names);
    void onEndEnter();
}
