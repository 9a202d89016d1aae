/*
 * Edits the user's intro text handed in through EXTRA_PARAM_INTRO_KEY and posts it as the "intro"
 * field of a user update request. init fills the input and shows a countdown from 32, which
 * onTextChanged refreshes on every edit. submit posts the current text with the submit button
 * disabled until a reply comes back. Success finishes with RESULT_OK and the posted text under
 * RESULT_PARAM_INTRO, while an error is shown as a top message on mainView.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.view.custom.WindowLayout;

public class UserInfoIntroEdit extends UIBase implements View.OnClickListener,TextWatcher {

    public static final String TAG = "UserInfoIntroEdit";

    public static final String RESULT_PARAM_INTRO = "result_param_intro";

    public static final String EXTRA_PARAM_INTRO_KEY = "extra_param_intro_key";

    /**
     * Base for the counter and cap on the initial cursor position; the shown code does not limit
     * input to it.
     */
    private int mCount = 32;

    private EditText mInput;

    private TextView countMsg;

    private Button ok;

    private WindowLayout mainView;

    private String intro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_intro_edit);
        mainView = (WindowLayout) findViewById(R.id.user_info_intro_edit);
        intro = getIntent().getStringExtra(EXTRA_PARAM_INTRO_KEY);
        init();
    }

    private void init(){
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        ok = (Button) findViewById(R.id.top_bar_submit_btn);
        ok.setOnClickListener(this);


        countMsg = (TextView)findViewById(R.id.input_msg_view);
        // A null or empty intro leaves the counter at the layout's own text; "hello" (5
        // characters) shows 32 - 5 = 27.
        if(intro!=null && !"".equals(intro)){
            int count = mCount - intro.length();
            countMsg.setText("" + count);
        }

        mInput = (EditText) findViewById(R.id.intro_input);
        // Filled before the watcher is attached, so setting the initial value does not trigger
        // onTextChanged.
        mInput.setText(intro);
        // The cursor goes to the end of the text but no further than position 32.
        mInput.setSelection(Math.min(mCount,intro == null ? 0 : intro.length()));
        mInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                setResult(RESULT_CANCELED, null);
                onBackPressed();
                break;
            case R.id.top_bar_submit_btn:
                this.submit();
                break;
        }
    }

    public void submit() {
        // There is no emptiness check here, so an empty input is posted as well.
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        // This local copy hides the field of the same name, and the callback returns exactly the
        // text that was posted.
        final String intro = mInput.getText().toString();
        param.put("intro",intro);
        // Disabled while the request is pending; both callbacks turn it back on.
        ok.setClickable(false);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                ok.setClickable(true);
                Intent resultData = new Intent();
                resultData.putExtra(RESULT_PARAM_INTRO, intro);
                setResult(RESULT_OK, resultData);
                finish();
            }
            @Override
            public void onErr(String errMsg) {
                ok.setClickable(true);
                // mainView is found in onCreate, so it is set before any response can arrive.
                mainView.showTopMsg(errMsg);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts raw characters, spaces included, with no lower bound: 40 characters show 32 - 40
        // = -8.
        countMsg.setText("" + (mCount - s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
