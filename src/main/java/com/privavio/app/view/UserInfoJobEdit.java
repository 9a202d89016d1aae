/*
 * Lets the user edit a job title handed in by the launching Intent and posts it as the "job" field
 * of a user update request. onCreate reads the extra and calls init, which wires the back, submit
 * and clear buttons, fills the input and shows how many of 16 characters remain. onTextChanged
 * keeps that counter and the clear button in step with the trimmed text on each edit. A successful
 * post finishes with RESULT_OK and the posted text under RESULT_PARAM_USER_JOB; failures show an
 * alert and leave the screen open.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.view.custom.WindowLayout;

public class UserInfoJobEdit extends UIBase implements View.OnClickListener, TextWatcher {

    public static final String TAG = "UserInfoJobEdit";

    public static final String RESULT_PARAM_USER_JOB = "result_param_user_job";

    public static final String EXTRA_PARAM_USER_JOB = "extra_param_user_job";

    /**
     * Base for the remaining-character counter; the shown code does not stop input beyond it.
     */
    private int maxLength = 16;

    private EditText mInput;
    private ImageButton clear;
    private TextView countView;
    private Button ok;
    private String job;
    private WindowLayout mainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_job_edit);
        mainView = (WindowLayout) findViewById(R.id.user_info_job_edit);
        job = getIntent().getStringExtra(EXTRA_PARAM_USER_JOB);
        init();
    }

    private void init(){
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        ok = (Button) findViewById(R.id.top_bar_submit_btn);
        ok.setOnClickListener(this);

        clear = (ImageButton) findViewById(R.id.clear_job_input_btn);
        clear.setOnClickListener(this);
        // The clear button starts hidden, keeping its layout space, whenever there is no starting
        // text.
        if(null == job || "".equals(job)){
            clear.setVisibility(View.INVISIBLE);
        }else{
            clear.setVisibility(View.VISIBLE);
        }

        mInput = (EditText) findViewById(R.id.job_input);
        // Set before addTextChangedListener, so the initial value does not fire onTextChanged
        // while countView is still unassigned.
        mInput.setText(job);
        // Puts the cursor at the end of the text, capped at position 16, the same as maxLength.
        mInput.setSelection(Math.min(16,job == null ? 0 : job.length()));
        mInput.addTextChangedListener(this);
        countView = (TextView) findViewById(R.id.input_msg_view);

        // "Teacher" (7 characters) shows 16 - 7 = 9; with no extra the counter keeps the layout's
        // own text.
        if(job!=null){
            int c = maxLength - job.length();
            countView.setText("" + c);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                // The result is set before leaving so the caller reads a cancel.
                setResult(RESULT_CANCELED, null);
                onBackPressed();
                break;
            case R.id.top_bar_submit_btn:
                this.submit();
                break;
            case R.id.clear_job_input_btn:
                // setText(null) fires onTextChanged, which also puts the counter back to 16.
                mInput.setText(null);
                clear.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void submit() {
        // Only zero-length input stops the request; whitespace-only text is posted.
        if (TextUtils.isEmpty(mInput.getText())) {
            return;
        }
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        // Kept final so the callback returns exactly the text that was posted, even if the field
        // changes during the request.
        final String job = mInput.getText().toString();
        param.put("job",job);
        // Blocks a second request while this one is pending; both callbacks re-enable the button.
        ok.setClickable(false);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                ok.setClickable(true);
                Intent resultData = new Intent();
                resultData.putExtra(RESULT_PARAM_USER_JOB, job);
                setResult(RESULT_OK, resultData);
                finish();
            }
            @Override
            public void onErr(String errMsg) {
                ok.setClickable(true);
                alert(errMsg,null);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed length: " dev " counts as 3, giving 13. At 20 characters c is -4, so the counter
        // stays at whatever it last showed.
        int length = TextUtils.getTrimmedLength(s);
        int c = maxLength - length;
        if(c > -1){
            countView.setText("" + c);
        }
        // Text of only spaces has trimmed length 0 and hides the clear button.
        if(length > 0){
            if(clear.getVisibility() != View.VISIBLE){
                clear.setVisibility(View.VISIBLE);
            }
        }else{
            if(clear.getVisibility() == View.VISIBLE){
                clear.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
