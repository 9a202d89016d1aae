/*
 * A menu for one blacklist row. Callers set a callback, then call show(id, position) to record
 * which row it is for. Tapping "cancel" hands that id and position to the callback, then closes
 * the menu. The backdrop and the close item just dismiss.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huobao.zhangying.R;

public class BlackListOperaMenus extends Dialog implements View.OnClickListener {

	private BlackListOperaCallBack operaCallBack;

	private String uid;// 当前POSITION关联的用户ID;
	/**
	 * Set by show; 0 until show has first been called.
	 */
	private int mPosition = 0;

	public BlackListOperaMenus(Context context) {
		super(context, R.style.menusDialog);
		init(context);
	}

	private void init(Context context) {
		setContentView(R.layout.black_list_opera_menus);
		findViewById(R.id.base_view).setOnClickListener(this);
		findViewById(R.id.cancel_menu).setOnClickListener(this);
		findViewById(R.id.close_menu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_view:
			dismiss();
			break;
		case R.id.cancel_menu:
			// With no callback set, the tap still closes the menu but has no other effect.
			if (operaCallBack != null) {
				operaCallBack.onCancelBlackList(uid, mPosition);
			}
			dismiss();
			break;
		case R.id.close_menu:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOperaCallBack(BlackListOperaCallBack callBack) {
		this.operaCallBack = callBack;
	}

	/**
	 * The id and position are stored before showing, so the callback receives the row that opened
	 * this menu.
	 */
	public void show(String id, int position) {
		this.uid = id;
		this.mPosition = position;
		super.show();
	}

	public interface BlackListOperaCallBack {
		void onCancelBlackList(String id, int position);
	}
}
