/*
 * Chooses a wrapper by the type of the message's first element only: text and face become
 * TextMessage, and custom becomes CustomMessage.
 */
package com.privavio.app.push;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

//消息类工厂，根据不同的消息类型获得不同的消息对象
public class MessageFactory {

    private MessageFactory(){}

    //根据消息获得对应的消息对象
    public static Message getMessage(TIMMessage data){
        Message message = null;
        TIMElem elem = data.getElement(0);

        TIMElemType type = elem.getType();
        // Any other type leaves message null, so callers must check the result.
        switch (type){
            case Text:
            case Face:
                message = new TextMessage(data);
                break;
            case Custom:
                message = new CustomMessage(data);
                break;
        }
        return message;
    }
}
