/*
 * Lets a user write a titled text post, pick one category and attach up to six gallery images,
 * then submits everything to the server. At start-up, request loads the categories into tagList
 * for the tag layout. The gallery result fills photoBeans. On submit, checkData validates the
 * input, and uploadImges compresses each pending image on a worker thread. It then hands each file
 * to myHandler, which calls uploadImg for the Base64 upload. Each response lands in imageList, and
 * once the expected count is reached, initData joins the stored paths into imgStr and posts the
 * topic.
 */
package com.privavio.app.view.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.base.dialog.BaseDialog;
import com.privavio.app.model.ImageModel;
import com.privavio.app.model.MarkEntity;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UnavailModel;
import com.privavio.app.model.entity.ImageBean2;
import com.privavio.app.model.response.MarkModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.KeyBoardUtils;
import com.privavio.app.utils.PermissionsChecker;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.activitys.photo.AlertLoading;
import com.privavio.app.view.activitys.photo.CustomGallery;
import com.privavio.app.view.activitys.photo.CustomeGalleryActivity;
import com.privavio.app.view.activitys.photo.CustomeGalleryAdapter;
import com.privavio.app.view.activitys.photo.ImageUtils;
import com.privavio.app.view.activitys.photo.PhotoGridAdapter;
import com.privavio.app.view.custom.NoScrollGridView;
import com.privavio.app.view.tag.HotTagAdapter;
import com.privavio.app.view.tag.HotTagBean;
import com.privavio.app.view.tag.TagFlowLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * Screen for composing a post; the fields below carry state between the click handlers, the worker
 * thread and the network callbacks.
 */
public class PublishTextActivity extends UIBase implements View.OnClickListener {
    private TextView canel_publish_text, submit_publish_text;
    private EditText title_edt, content_edt;
    private TagFlowLayout flowlayout_hot_tag;
    /**
     * Category chips backing hotTagAdapter; a selected position from the flow layout is used
     * directly as an index into this list.
     */
    private List<HotTagBean> tagList = new ArrayList<>();
    private HotTagAdapter hotTagAdapter;

    private ImageView loan_photo_img;
    private NoScrollGridView gv_img;
    private PhotoGridAdapter gridAdapter;
    /**
     * Request code passed to the gallery and matched again in onActivityResult.
     */
    private static final int REQUEST_MUL_IMG = 0;
    /**
     * Images shown in the grid, never more than six after a gallery pick; entries with state 1 are
     * kept across picks and are not uploaded again.
     */
    private ArrayList<CustomGallery> photoBeans;
    public static final int REQUEST_LOGO = 1;
    public static final int REQUEST_CROP_PHOTO = 5;
    public static final int REQUEST_TAKE_PHOTO = 6;

    private OKHttpParam param;
    /**
     * Raw categories from the server, converted into tagList entries by initValidata.
     */
    private List<MarkEntity> titles = new ArrayList<>();
    private String title, content;
    private Set<Integer> tagSet;
    private HotTagBean tagBeanSelect;

    /**
     * Starts the screen with no extras; all data is loaded or entered here.
     */
    public static void actionStart(Activity mContext) {
        Intent localIntent = new Intent(mContext, PublishTextActivity.class);
        mContext.startActivity(localIntent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_text);

        title_edt = (EditText) findViewById(R.id.title_edit);
        content_edt = (EditText) findViewById(R.id.publish_text_edit);
        canel_publish_text = (TextView) findViewById(R.id.canel_publish_text);
        submit_publish_text = (TextView) findViewById(R.id.submit_publish_text);
        canel_publish_text.setOnClickListener(this);
        submit_publish_text.setOnClickListener(this);


        flowlayout_hot_tag = (TagFlowLayout) findViewById(R.id.flowlayout_hot_tag);

        // The category request runs asynchronously; its callback appends to the same tagList
        // instance handed to the adapter below and then notifies that adapter.
        request();
        hotTagAdapter = new HotTagAdapter<>(this, tagList, flowlayout_hot_tag, true);
        flowlayout_hot_tag.setAdapter(hotTagAdapter);
        //初始化图片组件
        loan_photo_img = (ImageView) findViewById(R.id.loan_photo_img);
        gv_img = (NoScrollGridView) findViewById(R.id.gv_img);
        loan_photo_img.setOnClickListener(this);
        // The adapter keeps this list by reference, so onActivityResult edits it in place and only
        // needs notifyDataSetChanged to refresh the grid.
        photoBeans = new ArrayList<>();

        gridAdapter = new PhotoGridAdapter(this, photoBeans);
        gv_img.setAdapter(gridAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (photoBeans.size() == position + 1) {
                }

            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canel_publish_text:
                finish();
                break;
            case R.id.submit_publish_text:
                // Title and content are copied into fields because initData reads them later from
                // network callbacks, after the user may have edited the boxes again.
                title = title_edt.getText().toString();
                content = content_edt.getText().toString();
                checkData();
                break;
            case R.id.loan_photo_img:
                // The gallery opens only when storage permission is already held; otherwise a
                // permission dialog appears and the user has to tap again.
                if (requestSDcardPermission()) {
                    CustomeGalleryActivity.actionStartForResult(PublishTextActivity.this, REQUEST_MUL_IMG, 0);
                }
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a non-empty title, a title
     * of 5 to 20 characters inclusive (4 is rejected, 20 accepted), non-empty content, then at
     * least one selected category.
     */
    private void checkData() {
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (title.length() < 5 || title.length() > 20) {
            Toast.makeText(this, "标题字数长度为5到20", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();

        } else {
            tagSet = flowlayout_hot_tag.getSelectedList();
            // The loop keeps whichever position the set yields last, so only one category id is
            // ever sent, even if several chips are selected.
            if (tagSet != null && tagSet.size() > 0) {
                int i = 0;
                for (int position : tagSet) {
                    i = position;

                }
                tagBeanSelect = tagList.get(i);
                uploadImges();

            } else {
                Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request is handled; other request codes fall through untouched.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MUL_IMG:
                // -1 is Activity.RESULT_OK, so a cancelled gallery leaves the grid as it was.
                if (resultCode == -1) {
                    // The picked paths are read from a static field of the gallery adapter, not
                    // from the result intent.
                    if (CustomeGalleryAdapter.mSelectedImage != null) {
                        List<CustomGallery> arrayList = new ArrayList<>();
                        if (photoBeans != null && photoBeans.size() > 0) {
                            for (int i = 0; i < photoBeans.size(); i++) {
                                CustomGallery item = photoBeans.get(i);
                                // Only entries with state 1 survive a new pick; the rest are
                                // replaced. Example: 2 kept items plus a pick of 5 paths gives 2 +
                                // 4 = 6, and the fifth path is dropped by the cap below.
                                if (item.getState() == 1) {
                                    arrayList.add(item);
                                }
                            }
                        }
                        photoBeans.clear();
                        if (arrayList != null && arrayList.size() > 0) {
                            photoBeans.addAll(arrayList);
                        }

                        gv_img.setVisibility(View.VISIBLE);
                        for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
                            // Caps the grid at six images; any later selected paths are ignored.
                            if (photoBeans.size() < 6) {
                                CustomGallery customGallery = new CustomGallery();
                                customGallery.sdcardPath = tempString;
                                photoBeans.add(customGallery);
                            }
                        }
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        // With no selection the grid is hidden, but photoBeans is left unchanged.
                        gv_img.setVisibility(View.GONE);
                    }

                }
                break;

        }
    }

    /**
     * Set by the worker once it posts at least one compression message; if it stays false, the
     * worker posts the topic itself because no upload callback will.
     */
    private boolean ff = false;

    /**
     * Shows the progress indicator, then either compresses and uploads the images or goes straight
     * to posting when there are none.
     */
    private void uploadImges() {
        showDoing("PublishTextActivity", false);
        if (photoBeans != null && photoBeans.size() > 0) {
            // Number of upload responses uploadImg's success branch waits for before posting; this
            // counts every grid entry, including state-1 ones.
            localImgNum = photoBeans.size();
            L.e(localImgNum + "<<<localImgNum");
            // 在子线程中压缩图片，通过主线程Handler myHandler发起上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < photoBeans.size(); i++) {
                        // Skips entries with no path and entries already marked with state 1.
                        if (!TextUtils.isEmpty(photoBeans.get(i).getSdcardPath()) && photoBeans.get(i).getState() != 1) {
                            Bitmap thumbBitmap = ImageUtils.compressBmpBySize(photoBeans.get(i).getSdcardPath());
                            // The cache-dir file name comes from the current time in milliseconds,
                            // so each compressed copy gets its own path.
                            String logoPath = getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                            ImageUtils.saveMyBitmap(logoPath, thumbBitmap);
                            Message message = new Message();
                            message.what = Img;
                            Bundle bundle = new Bundle();
                            bundle.putString("logoPath", logoPath);
                            // The grid index travels with the path and is sent to the server as
                            // "num".
                            bundle.putInt("pos", i);
                            message.setData(bundle);
                            myHandler.sendMessage(message);
                            ff = true;
                        }

                    }
                    if (!ff) {
                        initData();
                    }
                }
            }).start();
        } else {
            // No images: the topic is posted at once, with an empty image string.
            initData();
        }
    }


    private int localImgNum;
    private final static int Img = 1;

    /**
     * Created as a field initializer, so it binds to the Looper of the thread constructing the
     * activity; uploads are started from there, not from the worker.
     */
    Handler myHandler = new Handler() {
        // 接收子线程发来的压缩结果

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 此处可以更新UI
            switch (msg.what) {
                case Img:
                    Bundle bundle = msg.getData();
                    // 拿到传进来的值
                    L.e("bundle " + bundle.getString("logoPath") + "<<<" + bundle.getInt("pos"));
                    // One upload per compressed file; the responses arrive in whatever order the
                    // server answers.
                    uploadImg(bundle.getString("logoPath"), bundle.getInt("pos"));
                    break;
            }
        }
    };


    /**
     * Reads the whole file into memory and returns it as Base64 text with Android's default line
     * wrapping; any exception while reading is logged and leads to the null return at the end.
     */
    static String getBinary(File file) {
        FileInputStream fileIn = null;
        BufferedInputStream bufIn = null;
        ByteArrayOutputStream baos;
        BufferedOutputStream bufOut = null;
        try {
            try {
                fileIn = new FileInputStream(file);
                bufIn = new BufferedInputStream(fileIn);
                baos = new ByteArrayOutputStream();
                bufOut = new BufferedOutputStream(baos);

                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024]; // 用数组存放要读的数据

                int len = bufIn.read(buffer);
                while (len != -1) { // 循环读取
                    bufOut.write(buffer, 0, len);
                    len = bufIn.read(buffer);
                }
                // The buffered stream may still hold the last chunk; without flushing, toByteArray
                // would miss those bytes.
                bufOut.flush();

                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                L.e(e.getMessage());
            }
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
                if (bufIn != null) {
                    bufIn.close();
                }
                if (bufOut != null) {
                    bufOut.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                L.e(e.getMessage());
            }
        }


        // Reached only when reading or encoding threw.
        return null;
    }

    /**
     * One entry per upload response; entries whose num is "-1" mark an upload with no usable
     * result and are skipped by initimg.
     */
    private List<ImageBean2> imageList = new ArrayList<>();

    /**
     * Posts one image as Base64 text, with its grid index, for the current user, and records the
     * outcome in imageList.
     */
    private final void uploadImg(String img_url, final int position) {

        OKHttpParam param = OKHttpParam.builder(false);
        param.put("nologin", "1");

        param.put("type", "7");
        param.put("user_id", MySelfInfo.getInstance().getId());
        param.put("num", position + "");
        // An empty path still produces a request, with an empty image field.
        if (!TextUtils.isEmpty(img_url)) {
            param.put("portrait", getBinary(new File(img_url)));
        } else {
            param.put("portrait", "");
        }
        String url = "http://api.example/?svc=upload_app&cmd=upload";

        OKHttp.post(url, param.jsonParam(), "publishText ", new OKHttpUIHandler(ImageModel.class) {
            @Override
            public void onSuccess(Object model) {
                Log.e("TAG", "onSuccess");
                try {
                    ImageModel m = (ImageModel) model;
                    ImageBean2 imageBean = m.getData();
                    if (imageBean != null) {
                        imageList.add(imageBean);
                        // Posting starts when the number of recorded responses reaches
                        // localImgNum.
                        if (imageList.size() == localImgNum) {
                            initData();
                        }
                    } else {
                        // A response without data still adds a "-1" placeholder, so the response
                        // count keeps moving towards its target.
                        ImageBean2 beanTem = new ImageBean2();
                        beanTem.setNum("-1");
                        beanTem.setHttp_path("");
                        imageList.add(beanTem);
                        if (imageList.size() == photoBeans.size()) {
                            initData();
                        }
                    }

                } catch (Exception e1) {
                    L.e("success ex " + e1.getMessage());
                    Toast.makeText(PublishTextActivity.this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log("favor errMsg >> " + errMsg);
                L.e("ex123:" + errMsg);
                // Failed requests add the same kind of placeholder before the completion check.
                ImageBean2 beanTem = new ImageBean2();
                beanTem.setNum("-1");
                beanTem.setAbs_path("");
                imageList.add(beanTem);
                if (imageList.size() == photoBeans.size()) {
                    initData();
                }
            }
        });
    }


    /**
     * Builds imgStr from the collected uploads, then sends the chosen category id, title, content
     * and image list in a single request.
     */
    private void initData() {
        initimg();
        OKHttpParam param = OKHttpParam.builder();
        // tagBeanSelect was set in checkData before any path to this method began.
        L.e(title + "<>" + content + "<>" + tagBeanSelect.getId() + "<>" + imgStr);
        param.put("gid", tagBeanSelect.getId());
        param.put("title", title);
        param.put("content", content);
        param.put("images", imgStr);
        String url = "http://api.example/?svc=post_topic&cmd=send&isandroid=1";

        OKHttp.post(url, param.jsonParam(), "publishText ", new OKHttpUIHandler(UnavailModel.class) {
            @Override
            public void onSuccess(Object model) {
                onDone();
                // imgStr is cleared on both success and error because initimg appends to it, so a
                // later submit starts from an empty string.
                imgStr = "";
                AlertLoading.dismissLoading2();
                KeyBoardUtils.hideSoftInput(PublishTextActivity.this);
                Toast.makeText(PublishTextActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // On success the progress dialogs are closed and the screen finishes; on error it
                // stays open with the text still in place.
                finish();
            }

            @Override
            public void onErr(String errMsg) {
                onDone();
                imgStr = "";
                L.e("errMsg  " + errMsg);
                KKYUtil.log("deleteComment errMsg >> " + errMsg);
            }

        });
    }

    private String imgStr = "";

    /**
     * Joins the abs_path of every entry except "-1" placeholders with commas. Example: paths a,
     * placeholder, c give "a," then "a,c". For a, b, placeholder, the string is "a,b," and the
     * trailing comma is trimmed to "a,b".
     */
    private void initimg() {
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (!"-1".equals(imageList.get(i).getNum())) {
                    if (i == imageList.size() - 1) {
                        imgStr += imageList.get(i).getAbs_path();
                    } else {
                        imgStr += imageList.get(i).getAbs_path() + ",";
                    }
                }

            }
            if (imgStr.endsWith(",")) {
                imgStr = imgStr.substring(0, imgStr.length() - 1);
            }
            // Clearing the list keeps a later submit from reusing these results.
            imageList.clear();
        }

    }

    /**
     * The parameter object is built once and cached, so repeated calls reuse it.
     */
    private void request() {
        if (param == null) {
            param = OKHttpParam.builder();
        }
        OKHttp.post("http://api.example/?svc=post_bar&cmd=post_type", param.jsonParam(), "publish content ", new OKHttpUIHandler(MarkModel.class) {
            @Override
            public void onSuccess(Object model) {
                try {
                    MarkModel m = (MarkModel) model;
                    titles.clear();
                    // A null model or null data throws NullPointerException here; it is caught
                    // below, and the tag list then stays empty.
                    titles.addAll(m.getData());
                    initValidata();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr  " + errMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                Log.e("OKHttpUIHandler", "onFailure  " + e.getMessage());
            }
        });
    }

    /**
     * Copies each category's id and name into a chip bean and appends it to tagList, then tells
     * the flow adapter to redraw.
     */
    private void initValidata() {
        if (titles != null && titles.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                HotTagBean hotTagBean = new HotTagBean();
                hotTagBean.setId(titles.get(i).getId());
                hotTagBean.setKeyword(titles.get(i).getName());
                tagList.add(hotTagBean);
            }
            hotTagAdapter.notifyDataChanged();
        }

    }

    /**
     * 申请sdcard 读写权限
     */
    private boolean requestSDcardPermission() {
        // Returns true only when write permission is already granted; otherwise it shows the
        // explanation dialog with request code 3 and returns false.
        if (PermissionsChecker.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BaseDialog.showPermissionDialog(this, getString(R.string.permission_sdcard), Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, null);
            return false;
        } else {
            return true;
        }
    }

}
