/*
 * Picks the C2CMsg subclass for an IM message from the type of its first element only.
 */
package com.privavio.app.model.msg;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/**
 * 根据messageElement的类型来生成对应的消息实体的工厂
 */

public class C2CMsgFactory {
	
    private C2CMsgFactory(){
    	
    }

    /**
     * Text and Face both become text messages; any other element type leaves message null, so
     * callers must check the result.
     */
    public static C2CMsg getMessage(TIMMessage msg){
    	TIMElem elem = msg.getElement(0);
        C2CMsg message = null;
        switch(elem.getType()){
            case Text:
            case Face:
                message = new C2CTextMsg(msg);
                break;
            case Image:
                message = new C2CImageMsg(msg);
                break;
            case Sound:
                message = new C2CVoiceMsg(msg);
                break;
        }
        return message;
    }
}
