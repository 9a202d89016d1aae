/*
 * Handles the server reply to a mute request. On success it reads the target user from the
 * MuteModel and, if the card still has a LiveRoomWin parent, asks it to broadcast the mute. On
 * failure it only logs.
 */
package com.privavio.app.view.dialog;

import com.privavio.app.model.response.MuteModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.utils.KKYUtil;

class MuteHandler extends OKHttpUIHandler {
    final RoomUserCard roomUserCard;

    MuteHandler(RoomUserCard roomUserCard, Class modelClass) {
        super(modelClass);
        this.roomUserCard = roomUserCard;
    }

    @Override
    public void onSuccess(Object model) {
        MuteModel muteModel = (MuteModel) model;
        //广播该用户已被管理员禁言的信息
        if (roomUserCard.parent != null) {
            roomUserCard.parent.broadcastMute(muteModel.getData().getTuser());
        }
    }

    @Override
    public void onErr(String errMsg) {
        KKYUtil.log("禁言失败...");
    }
}
