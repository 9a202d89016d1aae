/*
 * Shares a piece of content to one of several social platforms from an activity, letting only one
 * share run at a time through the isRequestingShare flag. A platform code picks a routine: image
 * platforms first decode the content's image with the Fresco pipeline, and the ShareImageData
 * subscriber then either writes it to a cache file for a system chooser or shrinks it into a
 * thumbnail for a WX web page message. QQ and Qzone shares are posted to the main handler with one
 * shared listener, and Weibo goes through a separate activity started for a result. Listener
 * callbacks, matched activity results and image failures call onPlatformShareBack, which clears
 * the flag; initFlag and onDestroy also clear it, and finish and onDestroy drop the stored
 * content.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class BaseShare extends UIBase implements OnRequestShareCallback {

    public static final String TAG = "BaseShare";
    /**
     * onActivityResult maps each of these request codes back to its PLATFORM_ constant before
     * calling onPlatformShareBack, e.g. 275 becomes PLATFORM_INS (3).
     */
    public static final int REQUEST_GOOGLE_SHARE_CODE = 276;
    public static final int REQUEST_INS_SHARE_CODE = 275;
    public static final int REQUEST_TW_SHARE_CODE = 274;
    public static final int REQUEST_WB_SHARE_CODE = 273;

    /**
     * onRequestShareContentTo switches on the literal values 2 to 9, which equal these constants;
     * 5 and 6 both load the image under PLATFORM_WX and differ only in isShareToWeiXin.
     */
    public static final int PLATFORM_FB = 1;
    public static final int PLATFORM_TT = 2;
    public static final int PLATFORM_INS = 3;
    public static final int PLATFORM_GG = 4;
    public static final int PLATFORM_WX = 5;
    public static final int PLATFORM_WF = 6;
    public static final int PLATFORM_WB = 7;
    public static final int PLATFORM_QQ = 8;
    public static final int PLATFORM_QZ = 9;

    private ImagePipeline mPipeline = Fresco.getImagePipeline();
    private ImageRequest mImageRequest = null;
    /**
     * Volatile because ShareImageData reads it on whichever thread delivers the decoded image,
     * while finish or onDestroy may clear it on the main thread.
     */
    private volatile ShareContent mBaseShareContent;
    /**
     * Static, so every instance shares the SDK handles copied from KKYApp in onCreate.
     */
    private static Tencent mQQ;
    private static IWXAPI mWXApi;

    /**
     * True from the moment a share is launched until onPlatformShareBack, initFlag or onDestroy
     * clears it; while true, new share requests are dropped.
     */
    private boolean isRequestingShare = false;

    private boolean isShareToWeiXin = true;//true分享给微信好友，false分享到朋友圈

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied only while null, so the first activity created fills these for all later
        // instances.
        if(null == mQQ) {
            mQQ = KKYApp.getInstance().mQQ;
        }
        if(null == mWXApi){
            mWXApi = KKYApp.getInstance().mWeiXinAPI;
        }
    }

    /**
     * Lets outside code clear the guard when no platform callback will arrive.
     */
    public void initFlag() {
        isRequestingShare = false;
    }

    //按平台分发分享请求，正在分享时忽略
    @Override
    public void onRequestShareContentTo(int platform, ShareContent shareContent) {
        // The content is stored before dispatching because every share routine reads
        // mBaseShareContent rather than taking it as a parameter.
        if(isRequestingShare || null == shareContent)
            return ;
        mBaseShareContent = shareContent;
        // Example: code 6 calls shareToWX(false), the image loads as PLATFORM_WX and the
        // subscriber sends to the timeline scene; any code outside 2 to 9 does nothing and leaves
        // the flag unchanged.
        switch (platform) {
            case 2:
                shareToTwitter();
                break;
            case 3:
                shareToIns();
                break;
            case 4:
                shareToGoogle();
                break;
            case 5:
                shareToWX(true);
                break;
            case 6:
                shareToWX(false);
                break;
            case 7:
                shareToWB();
                break;
            case 8:
                shareToQQ();
                break;
            case 9:
                shareToQZ();
                break;
            default:
                break;
        }
    }

    private final void shareToFacebook() {
    }

    //先通过Fresco加载分享图片，图片加载完成后再分享
    private final void shareLocalFile(int platform){
        // The content's image URL is parsed as a URI and fetched and decoded by Fresco, with
        // progressive rendering enabled.
        mImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mBaseShareContent.getImageUrl()))
                .setProgressiveRenderingEnabled(true).build();
        bitmapSource = mPipeline.fetchDecodedImage(mImageRequest, this);
        // With CallerThreadExecutor, the subscriber runs on whichever thread delivers the decoded
        // image, which may be before subscribe returns: the flag is set first, so its release stands.
        isRequestingShare = true;
        // The subscriber keeps the platform code so its callback knows which branch to take once
        // the bitmap arrives.
        bitmapSource.subscribe(new ShareImageData(platform), CallerThreadExecutor.getInstance());
    }

    private final void shareToTwitter() {
        shareLocalFile(PLATFORM_TT);
    }

    private final void shareToIns(){
        shareLocalFile(PLATFORM_INS);
    }

    private final void shareToGoogle(){
        shareLocalFile(PLATFORM_GG);
    }

    private final void shareToWX(boolean isShareToWeiXin) {
        // The scene choice is kept in a field for the subscriber to read later; since
        // shareLocalFile then sets the guard, a second request cannot overwrite it while the image
        // loads.
        this.isShareToWeiXin = isShareToWeiXin;
        shareLocalFile(PLATFORM_WX);
    }

    private final void shareToWB() {
        // When the Weibo app is missing only a toast is shown and the flag stays false, so the
        // user can try again.
        if (!KKYApp.mSinaShareAPI.isWeiboAppInstalled()) {
            Toast.makeText(this, getString(R.string.login_sina_not_install), Toast.LENGTH_LONG).show();
        } else {
            // user Intent to request WBShareActivity
            Intent shareToSina = new Intent(this, WBShareActivity.class);
            // WBShareActivity receives the title, image URL and target URL under these extra keys.
            shareToSina.putExtra("title", mBaseShareContent.get_title());
            shareToSina.putExtra("image", mBaseShareContent.getImageUrl());
            shareToSina.putExtra("target_url", mBaseShareContent.getTargetUrl());
            // The result comes back through onActivityResult with REQUEST_WB_SHARE_CODE, which
            // clears the flag set on the next line.
            startActivityForResult(shareToSina, REQUEST_WB_SHARE_CODE);
            isRequestingShare = true;
        }
    }

    //QQ分享回调监测
    private QQShareListener QQShareListener = new QQShareListener(PLATFORM_QQ);
    /**
     * Every outcome, cancel, completion or error, reports the same type to onPlatformShareBack;
     * the one instance is built with PLATFORM_QQ, so Qzone shares report PLATFORM_QQ too.
     */
    private class QQShareListener implements IUiListener {
        private int type;

        //回调时上报的平台
        public QQShareListener(int type) {
            this.type = type;
        }

        @Override
        public void onCancel() {
            onPlatformShareBack(type);
        }

        @Override
        public void onComplete(Object value) {
            onPlatformShareBack(type);
        }

        @Override
        public void onError(UiError e) {
            onPlatformShareBack(type);
        }
    }

    private final void shareToQQ() {
        // Prefixing "" turns a null title into the text "null" instead of passing null; the app
        // name comes from the com.ab resources.
        final QQShareContent qsc = new QQShareContent("" + mBaseShareContent.getTitle(),mBaseShareContent.getTargetUrl(),getString(com.ab.R.string.app_name));
        qsc.setSummary(mBaseShareContent.getSummary());
        qsc.setImageUrl(mBaseShareContent.getImageUrl());
        // The SDK call runs on the main thread through TManager's handler, and the flag is set
        // only after shareToQQ returns there.
        TManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mQQ.shareToQQ(BaseShare.this, qsc.content,BaseShare.this.QQShareListener);
                isRequestingShare = true;
            }
        });
    }

    private final void shareToQZ() {
        // Same flow as shareToQQ, but ZoneShareContent takes no app name and the call is
        // shareToQzone.
        final ZoneShareContent qsc = new ZoneShareContent("" + mBaseShareContent.getTitle(),mBaseShareContent.getTargetUrl());
        qsc.setSummary(mBaseShareContent.getSummary());
        qsc.setImageUrl(mBaseShareContent.getImageUrl());
        TManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mQQ.shareToQzone(BaseShare.this, qsc.content, BaseShare.this.QQShareListener);
                isRequestingShare = true;
            }
        });
    }

    /**
     * The single place that releases the guard after a share; an override that skips super keeps
     * every later request blocked.
     */
    protected void onPlatformShareBack(int type) {
        isRequestingShare = false;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; with needRecycle true the bitmap is
     * recycled after encoding and must not be used again by the caller.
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
        // Request codes are mapped back to platform constants, e.g. 273 reports PLATFORM_WB.
        if (requestCode == REQUEST_WB_SHARE_CODE) {
            onPlatformShareBack(PLATFORM_WB);
        }else if(requestCode == REQUEST_TW_SHARE_CODE){
            onPlatformShareBack(PLATFORM_TT);
        }else if(requestCode == REQUEST_INS_SHARE_CODE){
            onPlatformShareBack(PLATFORM_INS);
        }else if(requestCode == REQUEST_GOOGLE_SHARE_CODE){
            onPlatformShareBack(PLATFORM_GG);
        }else  if(requestCode == 10103 || requestCode == 10104){
            //qq share informs
            Tencent.onActivityResultData(requestCode, resultCode, data, QQShareListener);
        }
    }

    @Override
    public void finish() {
        // Clearing the content here makes a still-pending image callback see null and release the
        // flag instead of sharing.
        mBaseShareContent = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Both the content and the guard are reset so nothing from this instance lingers after
        // destruction.
        mBaseShareContent = null;
        isRequestingShare = false;
        super.onDestroy();
    }

    private DataSource<CloseableReference<CloseableImage>> bitmapSource;
    /**
     * Fresco calls back with a bitmap it owns, so this subscriber writes or compresses it before
     * returning rather than keeping it.
     */
    private class ShareImageData extends BaseBitmapDataSubscriber {
        private static final String TYPE = "image/*";
        private int platform;
        private ShareImageData(int platform){
            this.platform = platform;
        }
        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            // A local copy keeps one consistent value even if finish clears the field during this
            // callback.
            final ShareContent content = mBaseShareContent;
            // A missing bitmap or cleared content releases the flag and ends the share.
            if(null == bitmap || null == content) {
                onPlatformShareBack(platform);
                return;
            }
            // TT, INS and GG all first write the image into the picture cache directory.
            if(PLATFORM_TT == platform || PLATFORM_INS == platform || PLATFORM_GG == platform){
                FileOutputStream out = null;
                File mFile = new File(PicDownloadCallBack.PIC_CACHE);
                if(!mFile.exists()){
                    mFile.mkdirs();
                }
                // The file name includes the current user id, e.g. id 42 gives share_pic42.jpg, so
                // each new share by the same user overwrites the previous file.
                mFile = new File(PicDownloadCallBack.PIC_CACHE,"share_pic" + MySelfInfo.getInstance().getId() + ".jpg");
                try {
                    out = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onPlatformShareBack(platform);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    onPlatformShareBack(platform);
                    return;
                }finally {
                    if(null != out){
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(PLATFORM_TT == platform)
                {
                   return ;
                }else if(PLATFORM_INS == platform)
                {
                    // A system ACTION_SEND chooser offers the file URI with an image MIME type;
                    // its result returns as REQUEST_INS_SHARE_CODE and clears the flag.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType(TYPE);
                    Uri uri = Uri.fromFile(mFile);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivityForResult(Intent.createChooser(share, getString(R.string.system_share_title)),REQUEST_INS_SHARE_CODE);
                    return ;
                }else if(PLATFORM_GG == platform)
                {

                    return ;
                }
            }
            if(PLATFORM_WX == platform){
                // WX receives a web page message linking to the target URL, with the content's
                // title and summary.
                WXWebpageObject localWXWebObject = new WXWebpageObject();
                localWXWebObject.webpageUrl = content.getTargetUrl();
                WXMediaMessage msg = new WXMediaMessage(localWXWebObject);
                msg.title = content.getTitle();
                msg.description = content.getSummary();
                // The image is scaled to a 100 by 100 thumbnail, and bmpToByteArray recycles that
                // scaled bitmap after encoding it to PNG bytes.
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                msg.thumbData = bmpToByteArray(bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // isShareToWeiXin, set by shareToWX, chooses between a chat session and the
                // timeline.
                if (isShareToWeiXin) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                mWXApi.sendReq(req);
                return ;
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // A failed fetch or decode releases the flag so the user can try again.
            onPlatformShareBack(platform);
        }
    }

}
