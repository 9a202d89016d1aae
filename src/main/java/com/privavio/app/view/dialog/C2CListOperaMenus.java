/*
 * A menu for one conversation row. Callers set a delete callback, then call show(peer) to record
 * which conversation it is for. Tapping "delete" passes that peer to the callback, then closes the
 * menu. The backdrop and cancel just dismiss.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huobao.zhangying.R;

public class C2CListOperaMenus extends Dialog implements View.OnClickListener {

	/**
	 * It may stay null, and then delete only closes the menu.
	 */
	private C2CListMenusOptionsCallBack deleteCallBack;

	private String mPeer;// 当前POSITION关联的用户ID;

	public C2CListOperaMenus(Context context) {
		super(context, R.style.menusDialog);
		init(context);
	}

	private void init(Context context) {
		setContentView(R.layout.c2c_list_opera_menus);
		findViewById(R.id.base_view).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_view:
			dismiss();
			break;
		case R.id.delete:
			// Reports the peer stored by the most recent show call, which is null before the first
			// one.
			if (deleteCallBack != null) {
				deleteCallBack.onDeleteConversation(mPeer);
			}
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setDeleteCallBack(C2CListMenusOptionsCallBack deleteCallBack) {
		this.deleteCallBack = deleteCallBack;
	}

	/**
	 * The peer is stored before showing, so a later delete tap refers to this row.
	 */
	public void show(String peer) {
		this.mPeer = peer;
		super.show();
	}

	public interface C2CListMenusOptionsCallBack {
		void onDeleteConversation(String peer);
	}
}
