/*
 * A menu that lets the user pick an avatar picture source. show(code) records a code that the
 * caller passes in. Picking "album" or "camera" starts the PictureEdit screen with a matching
 * action string and that code. Every tap then closes the menu.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.view.PictureEdit;

public class AvatarEditMenu extends Dialog implements View.OnClickListener {

	/**
	 * Stays −1 until show(int) is called, and that value is sent to PictureEdit.
	 */
	private int sourceTagCode;

	public AvatarEditMenu(Context context) {
		super(context, R.style.menusDialog);
		sourceTagCode = -1;
		init(context);
	}

	private void init(Context context) {
		setContentView(R.layout.avatar_edit_menu);
		findViewById(R.id.base_view).setOnClickListener(this);
		findViewById(R.id.album).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.close_menu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_view:
			// The backdrop and close cases do nothing here, but still fall through to dismiss
			// below.
			break;
		case R.id.album:
			onPicModeSelected("Gallery");
			break;
		case R.id.camera:
			onPicModeSelected("Camera");
			break;
		case R.id.close_menu:
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * The code is stored before showing, so the Intent built on a later tap carries it.
	 */
	public void show(int sourceTagCode) {
		this.sourceTagCode = sourceTagCode;
		super.show();
	}

	private void actionProfilePic(String action) {
		Intent intent = new Intent(getContext(), PictureEdit.class);
		// PictureEdit reads these two extras, under the keys "ACTION" and "source_tag_code_key".
		intent.putExtra("ACTION", action);
		intent.putExtra("source_tag_code_key", sourceTagCode);
		getContext().startActivity(intent);
	}

	private void onPicModeSelected(String flag) {
		String action = "action-camera";

		// The match ignores case; any flag other than "Camera" maps to the gallery action.
		if (flag.equalsIgnoreCase("Camera")) {
			action = "action-camera";
		} else {
			action = "action-gallery";
		}
		actionProfilePic(action);
	}

}
