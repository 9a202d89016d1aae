/*
 * Application subclass that, on process start, sets up the image loaders, the crash reporter, the
 * HTTP client, the location options, the QQ, WeChat and Weibo share APIs, the app language, the
 * notification preference, the IM and AV SDKs, the heart icon caches and cached user info. Most
 * results go into static fields and caches that other screens read, so onCreate must finish before
 * they are used; getLvSpan guards this by returning null while the instance is unset. An exception
 * in any setup step stops the remaining steps and is appended as a stack trace to a log file on
 * external storage. On Android 6.0 and later this happens only when storage permissions are
 * already granted. The database config is built afterwards whether or not setup failed.
 */
package com.privavio.app.kkylive;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.model.list.LoveState;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.push.PushUtil;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.PraiseImageView;
import com.privavio.app.view.custom.VerticalImageSpan;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.tauth.Tencent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class KKYApp extends MultiDexApplication {

    public static final String TAG = "KKYApp";
    /**
     * Set at the end of onCreate, after the setup try block, so it is null during setup and for
     * any static caller reached from it.
     */
    private static KKYApp app;// 应用程序实例

    public List<Gift> GIFTS = new ArrayList<>();
    public List<List<Gift>> GIFTS_PAGES = new ArrayList<>();

    private SharedPreferences mSp;
    /**
     * Read from preferences in onCreate and changed through setShowNotice; the offline push
     * listener reads it on every notification, so a change takes effect without registering the
     * listener again.
     */
    public boolean isShowNotice = true;//是否需要消息通知


    public static Tencent mQQ;
    public static IWXAPI mWeiXinAPI;//微信分享API
    public static IWeiboShareAPI mSinaShareAPI = null;//微博分享API

    /**
     * Filled in pixels in onCreate; they stay 0 if setup throws before that step.
     */
    public static float screenWidth = 0;
    public static float screenHeight = 0;

    public static ImageOptions imageOptions;

    public static DisplayImageOptions options;
    public static ImageLoader imageLoader;

    /**
     * One static option object set in onCreate to a single high-accuracy fix with address; every
     * caller shares it, so changing it affects all of them.
     */
    public static final AMapLocationClientOption LP = new AMapLocationClientOption();


    //log文件名称
    public static final String LOG_FILE_NAME = "KuKuYu.txt";
    //log文件目录
    public static final String KKY_LOG_DIR = Environment.getExternalStoragePublicDirectory("/").getPath() + "/com.privavio.log/";

    /**
     * Pixel sizes from initHeartShape: 20dp for heart bitmaps and HEART_VIEW_PARAM, 15dp for the
     * inline text spans.
     */
    public int HEART_SHAPE_SIZE;
    public int HEART_SPAN_SIZE;

    /**
     * Maps the level number as a string to its span; getLvSpan fills it lazily and entries are
     * kept for the life of the process.
     */
    public static final Map<String, VerticalImageSpan> LV_SPAN_CACHE = new HashMap<String, VerticalImageSpan>();
    /**
     * Keyed by asset file name without .png and filled by initHeartShape with 20dp bitmaps.
     */
    public static final Map<String, Bitmap> HEART_BITMAP_CACHE = new HashMap<String, Bitmap>();//心形Bitmap缓存
    public static final List<PraiseImageView> HEART_ANIM_VIEWS_CACHE = new ArrayList<>();//心形ImageView缓存
    /**
     * Same keys as HEART_BITMAP_CACHE, holding spans built from 15dp bitmaps.
     */
    public static final Map<String, VerticalImageSpan> HEART_SPAN_CACHE = new HashMap<String, VerticalImageSpan>();

    /**
     * initHeartShape overwrites its width and height with HEART_SHAPE_SIZE, so every view given
     * this one instance gets those sizes.
     */
    public static final ViewGroup.LayoutParams HEART_VIEW_PARAM = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    /**
     * Rebuilt by initLoveStates with strings from the current locale.
     */
    public static final List<LoveState> STATES = new ArrayList<>();

    /**
     * Cached in onCreate before initIMAVSDK and initHeartShape run; getLvSpan reads it statically.
     */
    private static AssetManager assetManager;

    /**
     * 得到应用实例
     */
    public static synchronized KKYApp getInstance() {
        return app;
    }

    /**
     * Assigned at the end of onCreate for callers that later open the database.
     */
    public DbManager.DaoConfig daoConfig;

    @Override
    public void onCreate() {
        // A single try wraps all setup steps, so the first step that throws skips every step after
        // it, including the IM SDK setup and the icon caches.
        try {
            super.onCreate();


            // 初始化 Ext 模块
            x.Ext.init(KKYApp.this);
            x.Ext.setDebug(true); // 输出debug日志

            //默认显示的图片设置
            imageOptions = new ImageOptions.Builder()
                    .setSize(DensityUtil.dip2px(320), DensityUtil.dip2px(320))
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(R.mipmap.imageloading)
                    .build();

            // Universal Image Loader uses the same placeholder for loading, an empty URI and
            // failure, and caches in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.imageloading)
                    .showImageForEmptyUri(R.mipmap.imageloading)
                    .showImageOnFail(R.mipmap.imageloading)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();

            //Universal Image Loader 初始化
            imageLoader = ImageLoader.getInstance();

            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());

            imageLoader.init(config);

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

            //得到屏幕尺寸
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            LP.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            LP.setOnceLocation(true);
            LP.setNeedAddress(true);

            OKHttp.init(getApplicationContext());//初始化http客户端

            // Downsampling lets Fresco decode large images at a reduced size instead of fully
            // decoding them and then resizing.
            ImagePipelineConfig config2 = ImagePipelineConfig.newBuilder(getApplicationContext())
                    .setDownsampleEnabled(true)
                    .build();

            //Fresco初始化，（图片管理）
            Fresco.initialize(getApplicationContext(), config2);

            //QQ分享API实例，未实例化的进行实例化
            if (null == mQQ) {
                mQQ = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }

            KKYUtil.log((mQQ == null) + "<<mQQ");

            //微信分享API实例，未实例化的进行实例化
            if (mWeiXinAPI == null) {
                mWeiXinAPI = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
                mWeiXinAPI.registerApp("YOUR_WX_APP_ID");
            }


            // Compares the installed WeChat app's supported API level with a fixed threshold; the
            // result is only logged and nothing else depends on it.
            if (mWeiXinAPI.getWXAppSupportAPI() >= 553779201) {
                KKYUtil.log(TAG, "当前微信版本支持发送到朋友圈");
            } else {
                KKYUtil.log(TAG, "当前微信版本不支持发送到朋友圈");
            }


            mSinaShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY");
            mSinaShareAPI.registerApp();

            //设置app语言
            configLanguage();

            // A missing key defaults to true, so notifications are shown until the user turns them
            // off.
            mSp = getSharedPreferences("kkylive_user_info", Context.MODE_PRIVATE);
            isShowNotice = mSp.getBoolean("user_setting_notice_receive", true);

            KKYUtil.log("应用程序实例创建：" + (isShowNotice ? "接收显示通知" : "不接收显示通知"));

            PushUtil.getInstance().receivable(isShowNotice);

            // Must be set before initHeartShape, which lists assets through this field.
            assetManager = getAssets();
            initIMAVSDK();

            initHeartShape();

            initLoveStates(this);

            MySelfInfo.getInstance().getCache(getApplicationContext());
        } catch (Exception ex) {

            // From Android 6.0 storage permissions are granted at run time, so the log is written
            // only if both are already held; on older versions the write is attempted directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean checkResult = checkMyPermission();
                if (checkResult) {
                    saveStartErr(ex);
                }
            } else {
                saveStartErr(ex);
            }

        }
        // Set even when setup failed, so in that case getInstance returns a partly initialized
        // app.
        app = this;


        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("huobao.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        this.daoConfig = daoConfig;

    }


    /**
     * Sets the resources locale from a stored code: 0 uses the device default, 1 Simplified
     * Chinese, 2 English, and any other code falls back to the default, so a stored 5 also gives
     * the default. updateConfiguration changes the application resources in place, so later
     * getString calls on this context use the chosen locale.
     */
    protected void configLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("ky_current_language_config", Context.MODE_PRIVATE);

        int languageTypeCode = sharedPreferences.getInt("kky_current_language_code", 0);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (languageTypeCode) {
            case 0:
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.ENGLISH;
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        resources.updateConfiguration(config, dm);
    }


    /**
     * 初始化IM和AVSdk
     */
    private void initIMAVSDK() {
        // The AV SDK is set up first; then the IM manager gets its settings (beacon reports off,
        // logging off) before init is called on it.
        QavsdkControl.initQavsdk(KKYApp.this);
        //禁止beacon上报
        TIMManager.getInstance().disableBeaconReport();
        //关闭日志
        TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);

        TIMManager.getInstance().init(this);

        //判断进程是否为主进程
        if (MsfSdkUtils.isMainProcess(this)) {
            //在主进程设置离线消息通知回调，用于自定义离线状态的消息通知。
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Notifies only for groups set to receive and notify, and only while
                    // isShowNotice is true at the moment the notification arrives.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify && isShowNotice) {
                        //消息被设置为需要提醒
                        PushUtil.getInstance().pushNotify(notification);
                    }
                }
            });
        }
    }


    /**
     * 初始化心形大小
     */
    private void initHeartShape() {
        HEART_SHAPE_SIZE = KKYUtil.dip2px(this, 20);
        HEART_SPAN_SIZE = KKYUtil.dip2px(this, 15);
        HEART_VIEW_PARAM.width = HEART_SHAPE_SIZE;
        HEART_VIEW_PARAM.height = HEART_SHAPE_SIZE;
        //加载获取爱心Bitmap
        try {
            // Each file under assets/heartIcons becomes two cache entries keyed by its name minus
            // .png; for example, a file a.png is stored under key a in both maps.
            final String[] paths = assetManager.list("heartIcons");
            for (int i = 0; i < paths.length; i++) {
                //加载资源获得Bitmap
                InputStream in = assetManager.open("heartIcons/" + paths[i]);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                Bitmap newBitMap = Bitmap.createScaledBitmap(bitmap, HEART_SHAPE_SIZE, HEART_SHAPE_SIZE, true);
                //存放进缓存
                HEART_BITMAP_CACHE.put(paths[i].replace(".png", ""), newBitMap);

                Bitmap span = Bitmap.createScaledBitmap(bitmap, HEART_SPAN_SIZE, HEART_SPAN_SIZE, true);
                HEART_SPAN_CACHE.put(paths[i].replace(".png", ""), new VerticalImageSpan(KKYApp.this, span));
                //原图未被缓存时回收
                if (bitmap != newBitMap && bitmap != span) {
                    bitmap.recycle();
                }
                newBitMap = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 得到等级span对象
     */
    public static VerticalImageSpan getLvSpan(int lv, float destWidth, float destHeight) {

        // Returns null before onCreate has set the instance, because the context for the span
        // comes from it.
        if (null == app) {
            return null;
        }
        // A cached span is returned as it was built, so the first destHeight requested for a level
        // is kept for later calls.
        VerticalImageSpan span = LV_SPAN_CACHE.get("" + lv);
        if (null == span) {

            try {
                // The icon file is named by the level, so level 7 loads lvIcons/7.png.
                InputStream in = assetManager.open("lvIcons/" + lv + ".png");
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // Both axes are scaled by the height ratio to keep the aspect; destWidth is not
                // used. For example, a 60x30 icon with destHeight 15 gives scale 0.5 and a 30x15
                // bitmap.
                float scaleH = destHeight / h;

                Matrix m = new Matrix();
                m.postScale(scaleH, scaleH);
                Bitmap spanBitMap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
                span = new VerticalImageSpan(app.getApplicationContext(), spanBitMap);

                // createBitmap can return the source when the matrix changes nothing, so the
                // source is recycled only when a new bitmap was made.
                if (spanBitMap != bitmap) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed load leaves span null, which is not cached, so the next call tries the
            // asset again.
            if (null != span) {
                LV_SPAN_CACHE.put("" + lv, span);
            }
        }

        return span;
    }


    /**
     * Clears the list first, so calling it again replaces the six entries instead of appending;
     * ids 1 to 6 are paired with string resources in the context's current locale.
     */
    public static void initLoveStates(Context context) {

        STATES.clear();
        STATES.add(new LoveState("1", context.getString(R.string.edit_user_info_love_state_content_1)));
        STATES.add(new LoveState("2", context.getString(R.string.edit_user_info_love_state_content_2)));
        STATES.add(new LoveState("3", context.getString(R.string.edit_user_info_love_state_content_3)));
        STATES.add(new LoveState("4", context.getString(R.string.edit_user_info_love_state_content_4)));
        STATES.add(new LoveState("5", context.getString(R.string.edit_user_info_love_state_content_5)));
        STATES.add(new LoveState("6", context.getString(R.string.edit_user_info_love_state_content_6)));

    }


    /**
     * 设置是否显示通知
     *
     * @param isShowNotice
     */
    public void setShowNotice(boolean isShowNotice) {
        // Changes only the in-memory flag and PushUtil; the stored preference is not written here,
        // so the next start reads the old stored value.
        this.isShowNotice = isShowNotice;
        KKYUtil.log("应用程序实例：" + (isShowNotice ? "接收显示通知" : "不接收显示通知"));
        PushUtil.getInstance().receivable(isShowNotice);
    }

    /**
     * 显示key hash
     */
    private final void showKeyHash() {
        // Logs, for each signing certificate, its SHA digest in Base64; flag 0 is Base64.DEFAULT,
        // which ends the text with a newline.
        PackageInfo info;
        try {
            String packageName = getApplicationContext().getPackageName();
            info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = new String(Base64.encode(md.digest(), 0));
                KKYUtil.log("Key Hash：" + keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a garbage collection; the static caches are left as they are.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    /**
     * 判断6.0动态权限申请的
     *
     * @return
     */
    private boolean checkMyPermission() {

        // True only when both read and write external storage are granted; write is checked only
        // after read has passed.
        boolean isPermission = false;
        int readState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readState == PackageManager.PERMISSION_GRANTED) {

            int writeState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeState == PackageManager.PERMISSION_GRANTED) {
                isPermission = true;
            }
        }

        return isPermission;
    }

    /***
     * 将启动app时的异常保存到日志文件
     * @param ex
     */
    private void saveStartErr(Exception ex) {
        // Creates the log folder if needed and replaces anything at the log path that is not a
        // file with a new file. It then appends one entry ending in a newline; any failure is
        // printed and dropped so startup continues.
        StringBuffer startLogErr = new StringBuffer("启动异常：");
        startLogErr.append(getTrace(ex));

        try {

            File dir = new File(KKY_LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File logFile = new File(KKY_LOG_DIR, LOG_FILE_NAME);
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                } else {
                    //存在但是如果是不是文件
                    if (!logFile.isFile()) {
                        logFile.delete();//删除
                        logFile.createNewFile();//创建文件
                    }
                }

                // Append mode keeps the entries from earlier starts.
                FileWriter filerWriter = new FileWriter(logFile, true);
                BufferedWriter bufWriter = new BufferedWriter(filerWriter);

                bufWriter.write(startLogErr.toString());//写入文件
                bufWriter.newLine();//换行
                bufWriter.close();
                filerWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异常详情
     *
     * @param ex
     * @return String
     */
    public static String getTrace(Throwable ex) {
        // With a null message only the class name is returned, with no frames. Otherwise the
        // result holds the name and message, one line per frame prefixed with Exception: and a
        // tab-at, and then, after Caused by:, the frames of the direct cause only, without its
        // name, its message or deeper causes.
        StringBuffer err = new StringBuffer();
        String msg = ex.getLocalizedMessage();

        // This also sends the full trace to standard error, as a side effect.
        ex.printStackTrace();
        String name = ex.getClass().getName();
        if (msg != null) {
            err.append(name + ": " + msg);

            StackTraceElement[] stack = ex.getStackTrace();
            if (stack != null) {
                for (int i = 0; i < stack.length; i++) {
                    err.append("Exception:");
                    err.append("\tat ");
                    err.append(stack[i].toString());
                    err.append("\n");
                }
            }

            Throwable cause = ex.getCause();
            if (cause != null) {
                err.append("Caused by: ");
                stack = ex.getCause().getStackTrace();
                if (stack != null) {
                    for (int i = 0; i < stack.length; i++) {
                        err.append("Exception:");
                        err.append("\tat ");
                        err.append(stack[i].toString());
                        err.append("\n");
                    }
                }
            }

            return err.toString();
        }
        return name;
    }

    /**
     * 得到app名称，用来判断是否为主进程
     *
     * @param pID
     * @return
     */
    public String getAppName(int pID) {
        // Walks the running processes and returns the name of the one whose pid matches, or null
        // when none does. If the label lookup throws, the loop goes on and the name already stored
        // is still returned at the end.
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
