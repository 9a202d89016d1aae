/*
 * Routes a notification tap by its extra_action_key extra: the chat action opens the C2C
 * conversation list, and the live action asks for confirmation and then joins the given user's
 * live room. For the live path, gotoLiveRoom fetches the user's info from the server, and
 * onEnterRoom fills the static CurLiveInfo state before starting RoomVideoRoom. Each failure or
 * hand-off in the live flow ends with finish().
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.privavio.app.api.OnDialogClickListener;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UserHomeLiveInfo;
import com.privavio.app.model.response.UserHomeModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.dialog.NotificationOptionDlg;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

/**
 * Description : 通知栏操作
 */
public class NotificationOptionsWin extends UIBase
{


    public static final String TAG = "NotificationOptionsWin";

    public static final String EXTRA_ACTION_KEY = "extra_action_key";
    public static final String ACTION_CHAT = "action_chat";
    public static final String ACTION_LIVE = "action_live";
    public static final String EXTRA_USER_ID = "extra_user_id";

    private NotificationOptionDlg dlg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(EXTRA_ACTION_KEY);
        // A missing or empty action leaves nothing to do, so the activity closes before the dialog
        // is built.
        if (action == null || "".equals(action))
        {
            finish();
            return;
        }
        dlg = new NotificationOptionDlg(this);
        // Ties the dialog to this activity as its owner.
        dlg.setOwnerActivity(this);

        // An action that matches neither constant shows nothing and leaves the activity open.
        if (ACTION_CHAT.equals(action))
            showC2CConversation();
        if (ACTION_LIVE.equals(action))
            showOptionLive(getIntent().getStringExtra(EXTRA_USER_ID));

    }

    private void showC2CConversation()
    {
        Intent intent = new Intent(this, C2CConversationManager.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only shows the confirmation dialog; OK continues to gotoLiveRoom with the uid taken from the
     * intent, and cancel closes the activity.
     */
    private void showOptionLive(final String uid)
    {
        dlg.setTitle("观看直播");
        dlg.setDescription("确定前往观看直播");
        dlg.setOnDialogClickListener(new OnDialogClickListener()
        {
            @Override
            public void onOk()
            {
                gotoLiveRoom(uid);
            }

            @Override
            public void onCancel()
            {
                finish();
            }
        });
        dlg.show();
    }

    /**
     * 根据好友userid 前往房间
     */
    private void gotoLiveRoom(String uid)
    {

        // Refuses when CurLiveInfo says a room is already joined, or when no uid was passed.
        if (CurLiveInfo.isInRoom || uid == null || "".equals(uid))
        {
            KKYUtil.log("", "无法进入房间!");
            finish();
            return;
        }
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("uid", uid);
        String url = "http://api.example/?svc=user&cmd=get_info_by_id";
        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(UserHomeModel.class)
        {
            @Override
            public void onSuccess(Object obj)
            {
                UserHomeModel userHomeModel = (UserHomeModel) obj;
                KKYUtil.log("主播中心数据：" + userHomeModel.getResponseStr());
                try
                {
                    UserHomeLiveInfo info = userHomeModel.getData().getLive();
                    // A live status of "1" means the user is broadcasting now; any other status
                    // closes the screen.
                    if ("1".equals(info.getStatus()))
                    {
                        //在直播中
                        onEnterRoom(info);
                    }
                    else
                    {
                        finish();
                    }
                }
                catch (NullPointerException e)
                {
                    // A response missing its data or live block ends the screen and reports the
                    // exception to the crash reporter.
                    finish();
                    CrashReport.postCatchedException(e);
                }

            }

            @Override
            public void onErr(String errMsg)
            {
                finish();
            }
        });
    }


    private void onEnterRoom(UserHomeLiveInfo info)
    {
        KKYUtil.log(TAG, "进入直播间：" + info.getAvRoomId() + "@" + info.getTitle());
        // Joining needs an initialized AV context from QavsdkControl; without one the user sees a
        // toast and the screen closes.
        if (QavsdkControl.getInstance().getAVContext() == null)
        {
            Toast.makeText(this, "进入失败，请稍后再试", Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            try
            {
                // A user cannot join a room they host themselves.
                if (info.getHost().getUid().equals(MySelfInfo.getInstance().getId())){
                    Toast.makeText(this,"房间不存在!",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Intent intent = new Intent(this, RoomVideoRoom.class);
                    // Viewer status 0 is written both to the intent and to MySelfInfo before the
                    // room starts.
                    intent.putExtra("id_status", 0);
                    MySelfInfo.getInstance().setIdStatus(0);

                    CurLiveInfo.setHostID(info.getHost().getUid());
                    CurLiveInfo.setHostName(info.getHost().getNickname());
                    CurLiveInfo.setHostAvator(info.getHost().getAvatar());
                    CurLiveInfo.setCoverurl(info.getCover());
                    CurLiveInfo.setRoomNum(Integer.parseInt(info.getAvRoomId()));
                    // Room number and counts arrive as strings, and a non-numeric value throws
                    // NumberFormatException, which the catch below turns into finish(). Members is
                    // the reported watch count plus one, so "12" gives 13.
                    CurLiveInfo.setMembers(Integer.parseInt(info.getWatchCount()) + 1);
                    CurLiveInfo.setAdmires(Integer.parseInt(info.getAdmireCount()));
                    CurLiveInfo.setAddress(info.getLbs().getAddress());
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e){
                finish();
                e.printStackTrace();
            }

        }
    }

}
