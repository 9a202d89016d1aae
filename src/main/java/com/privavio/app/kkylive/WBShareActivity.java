/*
 * Activity that shares a title, a link and an image to Weibo. onCreate reads the three intent
 * extras and fetches the image through Fresco; the subscriber scales it to 120x120 and builds a
 * text-plus-image message, which is sent through the shared Weibo API. The Weibo app's reply comes
 * back through onNewIntent, or through onCreate after recreation, into onResponse, which closes
 * the activity whatever the result. A null bitmap or a failed load also closes it.
 */
package com.privavio.app.kkylive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    public static final String TAG = "WBShareActivity";

    /**
     * Static; taken from KKYApp on the first creation and reused afterwards, so onNewIntent and
     * shareContent depend on onCreate having run once.
     */
    public static IWeiboShareAPI mSinaShareAPI = null;//微博分享API

    private String title;
    private String targetUrl;

    /**
     * Overwritten in onCreate by the image extra before preSendMsg reads it.
     */
    private String shareImageUrl = "http://pic13.nipic.com/20110415/1369025_121513630398_2.jpg";
    /**
     * Read when the field is initialized, so KKYApp must already have initialized Fresco.
     */
    private ImagePipeline mPipeline = Fresco.getImagePipeline();

    private ImageRequest mImageRequest = null;
    private DataSource<CloseableReference<CloseableImage>> bitmapSource;

    /**
     * Intent extra keys that callers use to pass the share title, link and image URL.
     */
    public static final String TITLE = "title";
    public static final String URL = "target_url";
    public static final String IMAGE = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (null == mSinaShareAPI) {
            mSinaShareAPI = KKYApp.getInstance().mSinaShareAPI;
        }

        // A non-null state means the activity was recreated, so its intent may carry a Weibo reply
        // to hand to onResponse.
        if (savedInstanceState != null) {
            mSinaShareAPI.handleWeiboResponse(getIntent(), this);
        }

        title = getIntent().getStringExtra(TITLE);
        shareImageUrl = getIntent().getStringExtra(IMAGE);
        targetUrl = getIntent().getStringExtra(URL);

        preSendMsg();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replies from the Weibo app arrive as new intents to this instance and are passed on to
        // onResponse.
        mSinaShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {

        if (baseResp != null) {
            // Code 0 is success, but every code leads to finish, so no result is reported back.
            switch (baseResp.errCode) {
                case 0:
                    //分享成功
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    public void preSendMsg() {

        mImageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(shareImageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();

        bitmapSource = mPipeline.fetchDecodedImage(mImageRequest, this);
        // CallerThreadExecutor runs the callbacks inline on whichever thread the pipeline
        // completes on, not necessarily the main thread.
        bitmapSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }


    /**
     * Fresco gives BaseBitmapDataSubscriber a bitmap that is valid only during the callback, so
     * the 120x120 copy is made inside it.
     */
    private BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

        @Override
        public void onNewResultImpl(@Nullable Bitmap bitmap) {
            if (bitmap == null) {
                finish();
                return;
            }
            Log.i(TAG, "分享图片加载成功，准备分享...");

            shareContent(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        }

        @Override
        public void onFailureImpl(DataSource dataSource) {
            Log.e(TAG, "share image load failed", dataSource.getFailureCause());
            finish();
        }
    };

    public void shareContent(Bitmap pic) {
        // Sends only when the Weibo app is installed and reports an API level at or above a fixed
        // minimum; otherwise nothing is sent.
        if (mSinaShareAPI.isWeiboAppSupportAPI()) {//是否支持微博版本
            int supportApiLevel = mSinaShareAPI.getWeiboAppSupportAPI();

            if (supportApiLevel >= 10351) {
                sendMsg(pic);
            }
        }
    }

    /**
     * 分享文本+图片
     */
    private void sendMsg(Bitmap pic) {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 用 TextObject设置文字分享

        TextObject textObject = new TextObject();
        // The text comes from a format resource, filled with the title first and then the target
        // URL.
        textObject.text = String.format(getString(R.string.share_link_summary), title, targetUrl);

        weiboMessage.textObject = textObject;
        //用ImageObject设置图片分享
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(pic);
        weiboMessage.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds gives each request its own transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mSinaShareAPI.sendRequest(WBShareActivity.this, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 765 closes the activity; other results are ignored.
        if (requestCode == 765) {
            finish();
        }
    }
}
