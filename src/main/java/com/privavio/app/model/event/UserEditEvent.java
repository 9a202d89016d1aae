/*
 * Pairs an int operation code with a RoomCardInfo; the UPDATE_ constants give codes 1 to 8, but
 * neither the constructor nor setOpera checks the value.
 */
package com.privavio.app.model.event;

import com.privavio.app.model.card.RoomCardInfo;

/**
 * @类说明：用户信息修改处理event
 */
public class UserEditEvent {

    public static final int UPDATE_HEAD = 1;
    public static final int UPDATE_NICK = 2;
    public static final int UPDATE_SEX = 3;
    public static final int UPDATE_INTRO = 4;
    public static final int UPDATE_BIRTH = 5;
    public static final int UPDATE_LOVE = 6;
    public static final int UPDATE_ADDRESS = 7;
    public static final int UPDATE_JOB = 8;

    /**
     * The -1 default matches no UPDATE_ constant and is always replaced by the constructor
     * argument.
     */
    private int opera = -1;
    private RoomCardInfo user;

    public UserEditEvent(int opera, RoomCardInfo user) {
        this.opera = opera;
        this.user = user;
    }

    public int getOpera() {
        return opera;
    }

    public void setOpera(int opera) {
        this.opera = opera;
    }

    public RoomCardInfo getUser() {
        return user;
    }

    public void setUser(RoomCardInfo user) {
        this.user = user;
    }
}
