/*
 * Routes a share request to one of several social platforms and tracks whether a share is still in
 * progress. onRequestShareContentTo stores the ShareContent and dispatches on the platform code.
 * Weibo goes through a separate activity. QQ and Qzone go through the Tencent SDK on the main
 * handler. Twitter, Instagram, Google+ and WeChat first fetch the content image through the Fresco
 * pipeline and continue in ShareImageData. The isRequestingShare flag blocks new requests until
 * onPlatformShareBack or initFlag clears it. onPlatformShareBack is called from the QQ listener,
 * from onActivityResult and from image failures.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huobao.zhangying.R;
import com.privavio.app.api.callback.OnRequestShareCallback;
import com.privavio.app.download.PicDownloadCallBack;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.kkylive.WBShareActivity;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.ShareContent;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.supports.qq.QQShareContent;
import com.privavio.app.supports.qq.TManager;
import com.privavio.app.supports.qq.ZoneShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoBaseShare extends AppCompatActivity implements OnRequestShareCallback {

	// 登录分享
	public static final int PLATFORM_WB = 7;
	/**
	 * Platform codes passed to onRequestShareContentTo and handed back to onPlatformShareBack; WX
	 * and WF both take the WeChat path and differ only in the isShareToWeiXin flag.
	 */
	public static final int PLATFORM_FB = 1;
	public static final int PLATFORM_TT = 2;
	public static final int PLATFORM_INS = 3;
	public static final int PLATFORM_GG = 4;
	public static final int PLATFORM_WX = 5;
	public static final int PLATFORM_WF = 6;
	public static final int PLATFORM_QQ = 8;
	public static final int PLATFORM_QZ = 9;

	/**
	 * Request codes for startActivityForResult; onActivityResult maps each one back to its
	 * platform code so the in-progress flag is cleared.
	 */
	public static final int REQUEST_WB_SHARE_CODE = 273;
	public static final int REQUEST_TW_SHARE_CODE = 274;
	public static final int REQUEST_INS_SHARE_CODE = 275;
	public static final int REQUEST_GOOGLE_SHARE_CODE = 276;

	public static final String TAG = "BaseShare";

	/**
	 * Set on each accepted request and read by the share methods and later by ShareImageData;
	 * finish and onDestroy null it, so a late image callback sees null and just ends the share.
	 */
	private ShareContent mBaseShareContent;

	private ImagePipeline mPipeline;
	private ImageRequest mImageRequest;
	/**
	 * Holds the most recent image fetch; each shareLocalFile call replaces it.
	 */
	private DataSource<CloseableReference<CloseableImage>> bitmapSource;

	/**
	 * Static, so the SDK handles are copied from the application object by the first instance's
	 * onCreate and shared by every later instance.
	 */
	private static IWXAPI mWXApi;
	private static Tencent mQQ;

	/**
	 * True from the start of a share until its callback; while true, onRequestShareContentTo
	 * ignores new requests.
	 */
	private boolean isRequestingShare = false;
	/**
	 * Read when the fetched bitmap arrives to pick the WeChat scene: true selects scene 0, false
	 * selects scene 1.
	 */
	private boolean isShareToWeiXin = true;

	/**
	 * Cancel, completion and error all end the share the same way, so the flag is cleared whatever
	 * the user did in QQ.
	 */
	private IUiListener QQShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			onPlatformShareBack(PLATFORM_QQ);
		}

		@Override
		public void onComplete(Object response) {
			onPlatformShareBack(PLATFORM_QQ);
		}

		@Override
		public void onError(UiError uiError) {
			onPlatformShareBack(PLATFORM_QQ);
		}
	};

	/**
	 * The pipeline is read in the constructor, so Fresco must already be initialised when this
	 * activity is instantiated.
	 */
	public VideoBaseShare() {
		mPipeline = Fresco.getImagePipeline();
		mImageRequest = null;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mQQ == null) {
			mQQ = KKYApp.getInstance().mQQ;
		}
		if (mWXApi == null) {
			mWXApi = KKYApp.getInstance().mWeiXinAPI;
		}
	}

	/**
	 * Clears the in-progress flag without any platform callback, so the next
	 * onRequestShareContentTo call is accepted.
	 */
	public void initFlag() {
		isRequestingShare = false;
	}

	@Override
	public void onRequestShareContentTo(int platform, ShareContent shareContent) {
		// For example, a second tap while a Weibo share is open returns here before
		// mBaseShareContent is touched, so the first request's content stays in place.
		if (isRequestingShare || null == shareContent) {
			return;
		}
		mBaseShareContent = shareContent;
		switch (platform) {
		case PLATFORM_WB:
			shareToWB();
			break;
		case PLATFORM_TT:
			shareToTwitter();
			break;
		case PLATFORM_INS:
			shareToIns();
			break;
		case PLATFORM_GG:
			shareToGoogle();
			break;
		case PLATFORM_WX:
			shareToWX(true);
			break;
		case PLATFORM_WF:
			shareToWX(false);
			break;
		case PLATFORM_QQ:
			shareToQQ();
			break;
		case PLATFORM_QZ:
			shareToQZ();
			break;
		default:
			break;
		}
	}

	// 分享到facebook
	private final void shareToFacebook() {

	}

	// 下载到本地, 再进行下一步的分享工作
	private final void shareLocalFile(int platform) {
		// Builds a request from the content's image URL; the decoded result is delivered to a
		// ShareImageData for this platform, run on the calling thread via CallerThreadExecutor.
		mImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mBaseShareContent.getImageUrl())).setProgressiveRenderingEnabled(true).build();
		bitmapSource = mPipeline.fetchDecodedImage(mImageRequest, this);
		bitmapSource.subscribe(new ShareImageData(platform), CallerThreadExecutor.getInstance());
		isRequestingShare = true;
	}

	// 分享到twitter
	private final void shareToTwitter() {
		shareLocalFile(PLATFORM_TT);
	}

	// 分享到instagram
	private final void shareToIns() {
		shareLocalFile(PLATFORM_INS);
	}

	// 分享到GG+
	private final void shareToGoogle() {
		shareLocalFile(PLATFORM_GG);
	}

	// true: 微信会话, false: 朋友圈
	private final void shareToWX(boolean isTOWeiXinSession) {
		// Stored before the fetch because ShareImageData reads it only when the bitmap arrives;
		// both WeChat targets pass PLATFORM_WX.
		isShareToWeiXin = isTOWeiXinSession;
		shareLocalFile(PLATFORM_WX);
	}

	// 分享到微博
	private final void shareToWB() {
		// If the Weibo app is missing, a toast is shown and the flag stays false, so the user can
		// try again.
		if (!KKYApp.getInstance().mSinaShareAPI.isWeiboAppInstalled()) {
			Toast.makeText(this, getString(R.string.login_sina_not_install), Toast.LENGTH_LONG).show();
			return;
		}
		// Title, image URL and target URL go to WBShareActivity as extras; its result comes back
		// in onActivityResult under REQUEST_WB_SHARE_CODE.
		Intent it = new Intent(this, WBShareActivity.class);
		it.putExtra("title", mBaseShareContent.get_title());
		it.putExtra("image", mBaseShareContent.getImageUrl());
		it.putExtra("target_url", mBaseShareContent.getTargetUrl());
		startActivityForResult(it, REQUEST_WB_SHARE_CODE);
		isRequestingShare = true;
	}

	// 分享到QQ
	private final void shareToQQ() {
		// Concatenating with the empty literal turns a null title into the text "null" instead of
		// passing null.
		final QQShareContent qsc = new QQShareContent("" + mBaseShareContent.getTitle(), mBaseShareContent.getTargetUrl(), getString(com.ab.R.string.app_name));
		qsc.setSummary(mBaseShareContent.getSummary());
		qsc.setImageUrl(mBaseShareContent.getImageUrl());
		// The SDK call is posted to the main handler, and the flag is set inside the runnable,
		// only after the share call has been made.
		TManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				mQQ.shareToQQ(VideoBaseShare.this, qsc.content, QQShareListener);
				isRequestingShare = true;
			}
		});
	}

	// 分享到QQ空间
	private final void shareToQZ() {
		// Built like the QQ share but as Qzone content, without the app name.
		final ZoneShareContent qsc = new ZoneShareContent("" + mBaseShareContent.getTitle(), mBaseShareContent.getTargetUrl());
		qsc.setSummary(mBaseShareContent.getSummary());
		qsc.setImageUrl(mBaseShareContent.getImageUrl());
		TManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				mQQ.shareToQzone(VideoBaseShare.this, qsc.content, QQShareListener);
				isRequestingShare = true;
			}
		});
	}

	/**
	 * The base version only clears the flag; an override must still call super, or every later
	 * request will be ignored.
	 */
	protected void onPlatformShareBack(int platform) {
		isRequestingShare = false;
	}

	/**
	 * Encodes as PNG, which ignores the quality value. Recycling before toByteArray is possible
	 * because compress has already written every byte. For example, ShareImageData passes its
	 * 100x100 thumbnail with needRecycle true, so it is freed right after encoding.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.e("~!~~~~~~~~~~~~~~~~~~~~~" + requestCode);
		// Maps result request codes back to platform codes; resultCode is not checked, so a
		// cancelled share ends the same way as a successful one.
		if (requestCode == REQUEST_WB_SHARE_CODE) {
			onPlatformShareBack(PLATFORM_WB);
		}

		else if (requestCode == REQUEST_TW_SHARE_CODE) {
			onPlatformShareBack(PLATFORM_TT);
		}

		else if (requestCode == REQUEST_INS_SHARE_CODE) {
			onPlatformShareBack(PLATFORM_INS);
		} else if (requestCode == REQUEST_GOOGLE_SHARE_CODE) {
			onPlatformShareBack(PLATFORM_GG);
		} else if (requestCode == 10103 || requestCode == 10104) {
			// QQ / QQ空间 分享回调
			Tencent.onActivityResultData(requestCode, resultCode, data, QQShareListener);
		}
	}

	@Override
	public void finish() {
		// With the content dropped, a bitmap that arrives after finishing hits the null check in
		// onNewResultImpl.
		mBaseShareContent = null;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Also resets the flag, so nothing stays marked as in progress.
		mBaseShareContent = null;
		isRequestingShare = false;
		super.onDestroy();
	}

	/**
	 * A subscriber is created for each fetch and carries the platform that fetch was started for.
	 */
	private class ShareImageData extends BaseBitmapDataSubscriber {
		private int platform;

		private static final String TYPE = "image/*";

		private ShareImageData(int platform) {
			this.platform = platform;
		}

		@Override
		protected void onNewResultImpl(Bitmap bitmap) {
			// A null bitmap, or content already cleared by finish or onDestroy, ends the share
			// without sending anything.
			if (bitmap == null || mBaseShareContent == null) {
				onPlatformShareBack(platform);
				return;
			}
			if (PLATFORM_TT == platform || PLATFORM_INS == platform || PLATFORM_GG == platform) {
				File mFile = null;
				FileOutputStream fos = null;
				// The bitmap is written to the picture cache under a name built from the current
				// user's id, so repeated shares overwrite one file; user id 42 would write
				// share_pic42.jpg.
				File cache = new File(PicDownloadCallBack.PIC_CACHE);
				if (!cache.exists()) {
					cache.mkdirs();
				}
				mFile = new File(PicDownloadCallBack.PIC_CACHE, "share_pic" + MySelfInfo.getInstance().getId() + ".jpg");
				try {
					// An open or write error ends the share, and the finally block closes the
					// stream in every case.
					fos = new FileOutputStream(mFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					onPlatformShareBack(platform);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					onPlatformShareBack(platform);
					return;
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (PLATFORM_TT == platform) {
				}

				else if (PLATFORM_INS == platform) {
					// The file is sent to the system chooser as an image stream; the chooser's
					// result comes back under REQUEST_INS_SHARE_CODE, which clears the flag.
					final Intent share = new Intent(Intent.ACTION_SEND);
					share.setType(TYPE);
					Uri uri = Uri.fromFile(mFile);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivityForResult(Intent.createChooser(share, getString(R.string.system_share_title)), REQUEST_INS_SHARE_CODE);
				}

				else if (PLATFORM_GG == platform) {

				}
			}
			if (PLATFORM_WX == platform) {
				// The WeChat message links to the target URL and carries the title and summary as
				// text.
				WXWebpageObject localWXWebObject = new WXWebpageObject();
				localWXWebObject.webpageUrl = mBaseShareContent.getTargetUrl();

				WXMediaMessage msg = new WXMediaMessage(localWXWebObject);
				msg.title = mBaseShareContent.getTitle();
				msg.description = mBaseShareContent.getSummary();

				// The thumbnail is a 100x100 scaled copy, encoded to bytes and then recycled.
				Bitmap shareBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				msg.thumbData = bmpToByteArray(shareBitmap, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				if (isShareToWeiXin) {
					req.scene = 0;
				} else {
					req.scene = 1;
				}
				mWXApi.sendReq(req);
			}
		}

		@Override
		protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
			onPlatformShareBack(platform);
		}
	}
}
