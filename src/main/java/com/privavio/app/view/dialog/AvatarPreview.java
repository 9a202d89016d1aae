/*
 * A dialog that previews an avatar from a URL and can save it. show sets the image height and
 * loads the URL. "Save" starts a download under an MD5-based file name, then closes the dialog at
 * once. When the download succeeds, a media-scan broadcast is sent for the saved file.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.huobao.zhangying.R;
import com.privavio.app.download.PicDownloadCallBack;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.FrescoImageView;

public class AvatarPreview extends Dialog implements View.OnClickListener {

	public final static String TAG = "EditAvatarWin";

	private FrescoImageView avatarView;

	/**
	 * Set by show, then read by the save action; it is null until show has been called.
	 */
	private String mUrl;

	public AvatarPreview(Context context) {
		super(context, R.style.menusDialog);
		init();
	}

	private void init() {
		setContentView(R.layout.avatar_preview_dialog);
		avatarView = (FrescoImageView) findViewById(R.id.current_avatar_view);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.save_pic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_pic:
			// The download runs on its own; the dialog closes right away and does not wait for the
			// result.
			downloadAdnSave(mUrl);
			break;
		case R.id.close_btn:
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Only the height is set from bitmap_w; the width comes from the layout.
	 */
	public void show(int bitmap_w, String currentAvatar) {
		mUrl = currentAvatar;

		// This cast expects the image view's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
		lp.height = bitmap_w;
		avatarView.setLayoutParams(lp);
		avatarView.setImageURI(Uri.parse(currentAvatar));
		super.show();
	}

	public void downloadAdnSave(final String url) {
		// Hashing the URL gives the same file name each time the same picture is saved.
		String fileName = KKYUtil.Str2MD5(url);
		OKHttp.downloadPic(url, new PicDownloadCallBack(fileName) {
			@Override
			public void onErr() {
			}

			@Override
			public void onDownloadSuccess(Uri uri) {
				// 刷新相册；
				Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				intent.setData(uri);
				AvatarPreview.this.getContext().sendBroadcast(intent);
			}
		});
	}

}
