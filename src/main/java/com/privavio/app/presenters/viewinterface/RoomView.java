/*
 * View contract for a live room screen, covering member join and quit, text and thumb-up
 * refreshes, invite dialogs and per-id video views, stream push results, and host multi-video
 * requests and responses.
 */
package com.privavio.app.presenters.viewinterface;

import com.privavio.app.model.MsgSender;
import com.privavio.app.model.msg.EnterMsg;
import com.tencent.TIMMessage;
import com.tencent.av.TIMAvManager;

public interface RoomView extends MVPView{
    //显示邀请连麦观众的对话框
    void showInviteDialog();
    void hideInviteDialog();
    void readyToQuit();
    //有观众加入房间
    void memberJoin(EnterMsg enterMsg);

    void memberQuit(String id, String name);

    void refreshText(String text, String name);

    void refreshThumbUp();

    //显示/关闭 观众连麦界面
    void showVideoView(boolean isShow, String id);

    void hostUpdateVideoCount(String count);

    void refreshUI(String id);

    //视频连麦邀请对话框
    boolean showInviteView(String id);

    void cancelInviteView(String id);

    void cancelMemberView(String id);

    void onCancelMemberInteractVideo();

    void onReceiveMsg(TIMMessage msg);

    /**
     * Success delivers the TIMAvManager.StreamRes; failure delivers only a string.
     */
    void pushStreamSucc(TIMAvManager.StreamRes res);

    void pushStreamFailed(String str);

    void onHostShowMultiVideoDialog(MsgSender sender);

    void onHostResponseMultiVideo(boolean isAccept, String id);
}
