/*
 * Runs an identity verification form that collects a real name, an ID card number, a phone number
 * with region code, an SMS code and an uploaded photo of the ID card, then posts them to the
 * server. Each field's InputTextWatcher shows or hides that field's clear button and calls
 * checkSubmit, which enables the submit button only when all five pieces are present. A one-second
 * Timer posts COUNT_DOWN_HANDLE messages until onDestroy, but handleMsg only counts down after a
 * code request has succeeded. A picked image that arrives in onActivityResult with request code 1
 * is uploaded, and the key it returns becomes imageKey. A successful submission marks the cached
 * verify state and finishes with result -1 (RESULT_OK).
 */
package com.privavio.app.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UploadResultInfo;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.presenters.viewinterface.UploadView;
import com.privavio.app.upload.UploadPhotoTask;
import com.privavio.app.upload.UploadUIHandler;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.IFrescoImageView;
import com.privavio.app.view.custom.MEditText;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.PhotoOptionMenus;

import java.util.Timer;
import java.util.TimerTask;

public class UserAuthentication extends UIBase implements View.OnClickListener, View.OnTouchListener, UploadView {
    /**
     * Request code for the country code picker; onActivityResult matches it to read the selected
     * region code and country name.
     */
    public static final int REQUEST_GET_REGION_CODE = 3;

    /**
     * Sent by the timer task every second to drive the resend countdown on the code button.
     */
    private final static int COUNT_DOWN_HANDLE = 1;
    /**
     * Sent after the SMS request succeeds; it clears isCountDownEnd so that later timer ticks
     * start decrementing maxTime.
     */
    private final static int COUNT_DOWN_HANDLE_STATE = 2;

    private WindowLayout mainView;
    private RelativeLayout loadingBox;
    private ImageView loadingImage;
    private AnimationDrawable uploadAni;
    private Button submitBtn;
    private Button requestCodeBtn;
    private FrescoImageView examplePic;
    private IFrescoImageView cardPhoto;
    private PhotoOptionMenus photoMenus;
    private MEditText phoneInput;
    private MEditText nameInput;
    private MEditText cardInput;
    private MEditText codeInput;
    private ImageButton cleanPhone;
    private ImageButton cleanName;
    private ImageButton cleanID;

    /**
     * Submit parameters, created on the first submit and refilled with the current field values on
     * each submit.
     */
    private OKHttpParam param;
    /**
     * SMS request parameters, built once and overwritten on every code request.
     */
    private OKHttpParam checkParam;
    private UploadPhotoTask uploader;
    public final static String TAG = "UserAuthentication";
    private String photoPath;
    /**
     * True while a submission is pending; onClick ignores the submit button until a response
     * callback clears it.
     */
    private boolean isSubmit = false;
    /**
     * Seconds left on the resend countdown; reset to 60 on each code request and again when the
     * countdown reaches zero.
     */
    private int maxTime = 60;
    /**
     * True when no countdown is running; while true, timer ticks leave maxTime alone and the phone
     * watcher decides whether the code button is enabled.
     */
    private boolean isCountDownEnd = true;
    /**
     * Set only by a successful submission; it blocks any later submit and makes finish() report
     * result -1.
     */
    private boolean isSubmitSuccess = false;
    /**
     * Server key of the uploaded card photo; both checkSubmit and submit require it to be
     * non-empty.
     */
    private String imageKey;
    /**
     * Dialing prefix, taken from a string resource in init and replaced by the picker result; it
     * goes into the SMS request and is prepended to the phone number on submit.
     */
    private String regionCode = "";
    private TextView regionView;
    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_authentication);
        this.findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        mainView = (WindowLayout)this.findViewById(R.id.root_view);
        mainView.setOnTouchListener(this);
        this.findViewById(R.id.info_box).setOnTouchListener(this);
        this.findViewById(R.id.photo_box).setOnTouchListener(this);
        this.findViewById(R.id.notice_view).setOnTouchListener(this);
        submitBtn = (Button)this.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        init();
        isSubmitSuccess = false;
    }

    private void init() {
        // The default label uses the "country(code)" format, the same one onActivityResult uses
        // for a picked region.
        regionCode = this.getString(R.string.default_region_code);
        this.findViewById(R.id.region_list_link).setOnClickListener(this);
        regionView = (TextView)this.findViewById(R.id.region_name);
        regionView.setText(this.getString(R.string.default_country_name) + "(" + regionCode + ")");

        nameInput = (MEditText)this.findViewById(R.id.real_name_view);
        cleanName = (ImageButton)this.findViewById(R.id.name_input_clean_btn);
        nameInput.addTextChangedListener(new InputTextWatcher(cleanName));
        cleanName.setOnClickListener(this);

        cardInput = (MEditText)this.findViewById(R.id.card_number_view);
        cleanID = (ImageButton)this.findViewById(R.id.card_number_input_clean_btn);
        cardInput.addTextChangedListener(new InputTextWatcher(cleanID));
        cleanID.setOnClickListener(this);

        phoneInput = (MEditText)this.findViewById(R.id.phone_number_view);
        cleanPhone = (ImageButton)this.findViewById(R.id.phone_number_input_clean_btn);
        phoneInput.addTextChangedListener(new InputTextWatcher(cleanPhone));
        cleanPhone.setOnClickListener(this);

        codeInput = (MEditText) this.findViewById(R.id.code_input_view);
        // The code field has no clear button, so its watcher gets null and only runs checkSubmit.
        codeInput.addTextChangedListener(new InputTextWatcher(null));
        cardPhoto = (IFrescoImageView)this.findViewById(R.id.card_photo);
        cardPhoto.setOnClickListener(this);

        examplePic = (FrescoImageView)this.findViewById(R.id.example_image);
        examplePic.setImageURI(Uri.parse("res:///2130837893"));

        loadingBox = (RelativeLayout)this.findViewById(R.id.loading_box);
        loadingImage = (ImageView)this.findViewById(R.id.loading_pic_view);
        // The loading image's background must be an AnimationDrawable; it is started and stopped
        // whenever the upload overlay is shown or hidden.
        uploadAni = (AnimationDrawable)loadingImage.getBackground();

        requestCodeBtn = (Button)this.findViewById(R.id.authentication_request_code_btn);
        // Stays disabled until the phone field holds more than five characters after trimming.
        requestCodeBtn.setEnabled(false);
        requestCodeBtn.setOnClickListener(this);

        // Starts ticking at once; while maxTime is 60 and isCountDownEnd is true, each tick
        // changes nothing.
        countDown();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the background containers hide the keyboard, using nameInput's window token
        // for the whole window; returning false lets the touch go on to normal handling.
        switch (v.getId()) {
            case R.id.root_view:
            case R.id.info_box:
            case R.id.photo_box:
            case R.id.notice_view:
                hideSoftInput(nameInput);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (!isSubmit) {
                    submit();
                }
                break;
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            case R.id.phone_number_input_clean_btn:
                phoneInput.setText("");
                break;
            case R.id.name_input_clean_btn:
                nameInput.setText("");
                break;
            case R.id.card_number_input_clean_btn:
                cardInput.setText("");
                break;
            case R.id.region_list_link:
                Intent intent = new Intent(this, UICountryCodePicker.class);
                startActivityForResult(intent, REQUEST_GET_REGION_CODE);
                break;
            case R.id.authentication_request_code_btn:
                requestCode();
                // Focus moves to the code field so the user can type the code as soon as it
                // arrives.
                codeInput.requestFocus();
                break;
            case R.id.card_photo:
                goPickPhoto();
                break;
        }
    }

    private final void requestCode() {
        // The countdown length is reset here, but counting begins only when the success callback
        // posts COUNT_DOWN_HANDLE_STATE.
        maxTime = 60;
        if (checkParam == null) {
            checkParam = OKHttpParam.builder();
        }
        checkParam.put("phone", phoneInput.getText().toString());
        checkParam.put("type", "login");
        // Under the key "code" this request sends the region code, not the SMS code.
        checkParam.put("code", regionCode);
        // On error the button is re-enabled below; on success it stays disabled until the
        // countdown ends and handleMsg checks the phone length again.
        requestCodeBtn.setEnabled(false);

        OKHttp.post("https://api.example/?svc=account&cmd=phonesms", checkParam.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {

            @Override
            public void onSuccess(Object result) {
                OKHttpResponseModel okHttpResponse = (OKHttpResponseModel) result;
                KKYUtil.log("验证手机结果：" + okHttpResponse.getResponseStr());
                // The flag is changed through the handler, so handleMsg makes the change.
                handler.sendEmptyMessage(COUNT_DOWN_HANDLE_STATE);
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
                requestCodeBtn.setEnabled(true);
            }
        });
    }

    /**
     * Creates a daemon Timer and its task on the first call, then schedules the task at once and
     * every 1000 ms after that. The task only posts COUNT_DOWN_HANDLE, so all button changes run
     * in handleMsg.
     */
    private final void countDown() {
        if(timer == null) {
            timer = new Timer(true);
        }
        if(task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(COUNT_DOWN_HANDLE);
                }
            };
        }
        timer.schedule(task, 0, 1000); //1s
    }

    @Override
    public void handleMsg(Message msg) {
        // Trace: after a successful request, maxTime is 60 and isCountDownEnd is false, so ticks
        // show 59S, 58S down to 0S. The 61st tick sees 0, restores the title, resets maxTime to 60
        // and sets isCountDownEnd to true.
        switch (msg.what) {
            case COUNT_DOWN_HANDLE:
                if (maxTime > 0) {
                    if (!isCountDownEnd) {
                        maxTime--;
                        requestCodeBtn.setText(maxTime + "S");
                    }
                } else {
                    // Drops every pending message on the handler, including ticks that were
                    // already queued.
                    handler.removeCallbacksAndMessages(null);
                    maxTime = 60;
                    requestCodeBtn.setText(this.getString(R.string.ui_register_request_code_title));
                    // The same more-than-five-trimmed-characters rule as the phone watcher decides
                    // whether the button comes back enabled.
                    if (TextUtils.getTrimmedLength(phoneInput.getText()) > 5) {
                        if (!requestCodeBtn.isEnabled()) {
                            requestCodeBtn.setEnabled(true);
                        }
                    } else {
                        if (requestCodeBtn.isEnabled()) {
                            requestCodeBtn.setEnabled(false);
                        }
                    }
                    isCountDownEnd = true;
                }
                break;
            case COUNT_DOWN_HANDLE_STATE:
                isCountDownEnd = false;
                break;
        }
    }

    /**
     * Builds the photo options dialog once, widens its window to the screen width, and reuses it
     * on later taps.
     */
    private void goPickPhoto() {
        if (photoMenus == null) {
            photoMenus = new PhotoOptionMenus(this);
            photoMenus.setOwnerActivity(this);
            photoMenus.getWindow().getAttributes().width = (int)KKYApp.screenWidth;
        }
        photoMenus.show();
    }

    /**
     * Shared by all four text fields; view is the field's clear button, or null for the code
     * field. Every change, with or without a button, ends in checkSubmit.
     */
    class InputTextWatcher implements TextWatcher {

        private View view;

        InputTextWatcher(View view){
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view != null) {
                // The clear button is INVISIBLE rather than GONE when the field is empty, so the
                // layout keeps its space.
                if (TextUtils.isEmpty(s)) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                switch (view.getId()) {
                    case R.id.phone_number_input_clean_btn:
                        // While a countdown runs, typing never enables the code button. Otherwise,
                        // for example, a sixth trimmed character enables it and deleting back to
                        // five disables it.
                        if (isCountDownEnd) {
                            if (TextUtils.getTrimmedLength(s) > 5) {
                                if (!requestCodeBtn.isEnabled()) {
                                    requestCodeBtn.setEnabled(true);
                                }
                            } else {
                                if (requestCodeBtn.isEnabled()) {
                                    requestCodeBtn.setEnabled(false);
                                }
                            }
                        }
                        break;
                }
            }
            checkSubmit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Enables submit only when the name is non-empty, the card number has at least one trimmed
     * character, the phone has more than five, the code has more than three, and imageKey is set.
     * For example, a four-digit code passes but a three-digit one does not. The name check does
     * not trim, so a name of only spaces counts.
     */
    private void checkSubmit() {
        boolean nameState, cardState, phoneState, picState, codeState;
        nameState = !TextUtils.isEmpty(nameInput.getText());
        int cardLength = TextUtils.getTrimmedLength(cardInput.getText());
        cardState = cardLength > 0;
        phoneState = TextUtils.getTrimmedLength(phoneInput.getText()) > 5;
        codeState = TextUtils.getTrimmedLength(codeInput.getText()) > 3;
        picState = !TextUtils.isEmpty(imageKey);
        if (nameState && cardState && phoneState && picState && codeState) {
            if (!submitBtn.isEnabled()) {
                submitBtn.setEnabled(true);
            }
        } else {
            if (submitBtn.isEnabled()) {
                submitBtn.setEnabled(false);
            }
        }
    }

    private void submit() {
        // After one success, every later call returns at once.
        if (isSubmitSuccess) {
            return ;
        }
        // Also checked here, so that a tap without a photo shows a message explaining what is
        // missing.
        if (imageKey == null || "".equals(imageKey)) {
            mainView.showTopMsg(this.getString(R.string.authentication_card_pic_required));
            return ;
        }
        if (param == null) {
            param = OKHttpParam.builder(false);
        }
        param.put("name", nameInput.getText().toString().trim());
        // The region code is joined straight onto the trimmed number, with no separator.
        param.put("phone", regionCode + phoneInput.getText().toString().trim());
        param.put("idcard", cardInput.getText().toString().trim());
        // The code is sent untrimmed, unlike the other fields.
        param.put("code", codeInput.getText().toString());
        param.put("idcard_img", imageKey);
        // Set before posting; both callbacks reset it so that submit can be tapped again.
        isSubmit = true;
        OKHttp.post("https://api.example/?svc=user&cmd=application", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {

            @Override
            public void onSuccess(Object result) {
                OKHttpResponseModel okHttpResponse = (OKHttpResponseModel) result;
                KKYUtil.log("认证结果：" + okHttpResponse.getResponseStr());
                isSubmit = false;
                // Stores verify state "1" in the cached user info, and sets isSubmitSuccess before
                // finish() so the caller receives -1.
                MySelfInfo.getInstance().updateCacheString(UserAuthentication.this, "user_verify_state", "1");
                isSubmitSuccess = true;
                finish();
            }

            @Override
            public void onErr(String errMsg) {
                isSubmit = false;
                isSubmitSuccess = false;
                mainView.showTopMsg(errMsg);
            }
        });
    }

    protected void hideSoftInput(View input) {
        if (input != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) this.getSystemService("input_method");
            imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the photo result; only a result that carries a data URI is turned into
        // a file path and uploaded.
        if (requestCode == 1 && resultCode == this.RESULT_OK) {
            if (data != null && data.getData() != null) {
                photoPath = KKYUtil.getPath(this, data.getData());
                KKYUtil.log(TAG, "拍照图片路径=" + photoPath);
                uploadPic();
            }
        }
        if (requestCode == REQUEST_GET_REGION_CODE && resultCode == RESULT_OK) {
            // The picker returns the code and the country name as the extras "selected_code" and
            // "selected_country".
            regionCode = data.getStringExtra("selected_code");
            String regionInfo = data.getStringExtra("selected_country") + "(" + regionCode + ")";
            regionView.setText(regionInfo);
        }
    }

    /**
     * Shows the loading overlay and starts its animation if the overlay is hidden, then uploads
     * photoPath; the upload callbacks hide it again.
     */
    public void uploadPic() {
        if (loadingBox.getVisibility() == View.GONE) {
            loadingBox.setVisibility(View.VISIBLE);
            uploadAni.start();
        }
        this.uploadPhoto(photoPath);
    }

    /**
     * Each call makes a new UploadPhotoTask that uploads the file under the type "idcard". Success
     * stores the key, shows the image with Glide and rechecks submit. Cancel and failure only hide
     * the overlay and show the failure message, so any earlier imageKey is kept.
     */
    private void uploadPhoto(String path) {
        uploader = new UploadPhotoTask(new UploadUIHandler() {
            @Override
            public void onUploadSuccess(String key, String url) {
                KKYUtil.log("ImageKey:" + key);
                KKYUtil.log("Ulr:" + url);
                String title_url = "";
                if(!TextUtils.isEmpty(url)) {
                    // String.replace changes every occurrence of "file" in the URL, not only the
                    // first; if url is empty, Glide is given "".
                    title_url = url.replace("file", "costj");
                }
                UserAuthentication.this.imageKey = key;
                L.e(key + "<>" + title_url);
                Glide.with(UserAuthentication.this).load(title_url).into(cardPhoto);
                if(loadingBox.getVisibility() == View.VISIBLE) {
                    loadingBox.setVisibility(View.GONE);
                    uploadAni.stop();
                }
                checkSubmit();
            }

            @Override
            public void onUploadCancel() {
                loadingBox.setVisibility(View.GONE);
                uploadAni.stop();
                mainView.showTopMsg(getString(R.string.ui_upload_failed));
            }

            @Override
            public void onUploadFailed(int reason, String info) {
                loadingBox.setVisibility(View.GONE);
                uploadAni.stop();
                mainView.showTopMsg(getString(R.string.ui_upload_failed));
            }
        });

        uploader.executeUpload(path, "idcard");
    }

    @Override
    public void onUploadProcess(int percent) {

    }

    /**
     * On errCode 0 this stores the key, shows the returned URL in cardPhoto and rechecks submit;
     * any other code only hides the overlay.
     */
    @Override
    public void onUploadResult(int errCode, UploadResultInfo result) {
        if(errCode == 0) {
            KKYUtil.log("图片上传成功：" + result.getKey());
            imageKey = result.getKey();
            cardPhoto.setImageURI(Uri.parse(result.getUrl()));
            checkSubmit();
        }
        if(loadingBox.getVisibility() == View.VISIBLE) {
            loadingBox.setVisibility(View.GONE);
            uploadAni.stop();
        }
    }

    @Override
    public void onUploadResult(int errCode, String msg) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the ticks, which would otherwise keep posting to the handler
        // after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // -1 is RESULT_OK; any other exit leaves the default result untouched.
        if (isSubmitSuccess) {
            setResult(-1);
        }
        super.finish();
    }
}
