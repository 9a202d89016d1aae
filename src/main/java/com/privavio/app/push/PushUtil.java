/*
 * Turns incoming IM messages into system notifications. Once registered through receivable(true),
 * the single instance is notified by MessageEvent, and update forwards each non-null message to
 * PushNotify. PushNotify keeps only one-to-one messages from others that allow notification, and
 * builds a tap intent for either a text chat or a 502 live-start notice. pushNotify handles
 * offline pushes separately and opens the welcome screen. Both paths end in notification, which
 * posts every notice under the same id.
 */
package com.privavio.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ab.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.msg.CustomNotice;
import com.privavio.app.model.msg.LiveStartNotice;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.NotificationOptionsWin;
import com.privavio.app.view.WelCome;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMTextElem;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer {
	private static final Gson gson = new Gson();
	private static PushUtil instance = new PushUtil();
	/**
	 * Fixed id, so each new notification replaces the one already shown.
	 */
	private final int pushId = 1;

	private PushUtil() {
	}

	public static PushUtil getInstance() {
		return instance;
	}

	/**
	 * 腾讯云-推送
	 */
	private void PushNotify(final TIMMessage msg) {
		KKYUtil.log("收到在线通知：" + msg.getConversation().getPeer());
		// System and group conversations, own messages and conversations set to receive without
		// notifying produce no notification.
		if (msg == null || msg.getConversation().getType() == TIMConversationType.System
				|| msg.getConversation().getType() == TIMConversationType.Group || msg.isSelf()
				|| msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify)
			return;
		TIMElem elem = msg.getElement(0);
		try {
			if (!(elem instanceof TIMTextElem) && !(elem instanceof TIMCustomElem))
				return;
			Intent win = new Intent(KKYApp.getInstance(), NotificationOptionsWin.class);
			if (elem instanceof TIMCustomElem) {
				// Custom payloads are UTF-8 JSON; the action code is read first, then the same
				// text is parsed again as the fuller live-start type.
				String data = new String((((TIMCustomElem) elem).getData()), "UTF-8");
				CustomNotice ce = gson.fromJson(data, CustomNotice.class);
				// 502: 开播通知
				if (ce.getUserAction() == 502) {
					KKYUtil.log("收到自定义开播通知:" + data);
					LiveStartNotice e = gson.fromJson(data, LiveStartNotice.class);
					win.putExtra("extra_action_key", "action_live");
					win.putExtra("extra_user_id", e.getActionParam().getUid());
					KKYUtil.log("开播通知主播id="+e.getActionParam().getUid());
					String desc = ((TIMCustomElem) elem).getDesc();
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
					// overwrites its extras, so a tap opens the latest message's target.
					PendingIntent pIntent = PendingIntent.getActivity(KKYApp.getInstance(), 0, win, PendingIntent.FLAG_UPDATE_CURRENT);
					notification(e.getActionParam().getNickname(), desc, pIntent);
				}
			} else if (elem instanceof TIMTextElem) {
				String senderName = "";
				String desc = ((TIMTextElem) elem).getText();
				// Falls back to the sender id when no nickname is set.
				senderName = msg.getSenderProfile().getNickName();
				if (senderName == null)
					senderName = msg.getSender();
				win.putExtra("extra_action_key", "action_chat");
				PendingIntent pIntent = PendingIntent.getActivity(KKYApp.getInstance(), 0, win, PendingIntent.FLAG_UPDATE_CURRENT);
				notification(senderName, desc, pIntent);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			// Malformed JSON or missing fields are reported to the crash service, and no
			// notification is shown.
			CrashReport.postCatchedException(e);
		} catch (NullPointerException e) {
			CrashReport.postCatchedException(e);
		}
	}

	/**
	 * 腾讯云离线-推送
	 */
	public void pushNotify(TIMOfflinePushNotification notification) {
		String cid = notification.getConversationId();
		KKYUtil.log("收到离线消息：" + cid);
		// Without a conversation id, the extension payload must decode and parse as JSON;
		// otherwise the push is dropped.
		if (cid == null || "".equals(cid))
			try {
				String data = new String(notification.getExt(), "UTF-8");
				NoticeExt ext = gson.fromJson(data, NoticeExt.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			} catch (JsonParseException e) {
				return;
			} catch (NullPointerException e) {
				return;
			}
		Intent win = new Intent(KKYApp.getInstance(), WelCome.class);
		PendingIntent pIntent = PendingIntent.getActivity(KKYApp.getInstance(), 0, win, 0);
		String title = notification.getTitle();
		String content = notification.getContent();
		// Such pushes use the app name as title instead of the push's own title.
		if (cid == null || "".equals(cid)) {
			title = KKYApp.getInstance().getString(R.string.app_name);

		}
		notification(title, content, pIntent);
	}

	private void notification(String title, String desc, PendingIntent pIntent) {
		NotificationManager mNotificationManager = (NotificationManager) KKYApp.getInstance().getSystemService(KKYApp.getInstance().NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(KKYApp.getInstance());
		mBuilder.setContentTitle(title).setContentText(desc).setContentIntent(pIntent).setTicker(desc).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(com.huobao.zhangying.R.mipmap.ic_launcher);
		Notification notify = mBuilder.build();
		// Auto-cancel removes the notice once the user taps it.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(pushId, notify);
	}

	public void receivable(boolean receivable) {
		KKYUtil.log("通知管理对象：" + (receivable ? "接收显示通知" : "不接收显示通知"));
		// Registering twice has no effect because Observable ignores an observer that is already
		// added.
		if (receivable)
			MessageEvent.getInstance().addObserver(this);
		else
			MessageEvent.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only MessageEvent notifications are handled; data is expected to be a TIMMessage.
		if (observable instanceof MessageEvent) {
			TIMMessage msg = (TIMMessage) data;
			if (msg != null) {
				PushNotify(msg);
			}
		}
	}
}
