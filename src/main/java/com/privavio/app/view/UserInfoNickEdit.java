/*
 * Lets the user edit a nickname handed in by the launching Intent and posts it as the "nickname"
 * field of a user update request. onCreate reads the extra and calls init, which looks up
 * mainView, wires the back, submit and clear buttons, fills the input and shows how many of 16
 * characters remain. onTextChanged keeps that counter and the clear button in step with the
 * trimmed text. A successful post finishes with RESULT_OK and the posted text under
 * RESULT_PARAM_USER_NICK, while errors appear as a top message on mainView.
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

public class UserInfoNickEdit extends UIBase implements View.OnClickListener, TextWatcher {

    public static final String TAG = "UserInfoNickEdit";

    public static final String RESULT_PARAM_USER_NICK = "result_param_user_nick";

    public static final String EXTRA_PARAM_USER_NICK = "extra_param_user_nick";

    /**
     * Base for the remaining-character counter; input is not cut off at this length by the shown
     * code.
     */
    private int maxLength = 16;

    private EditText mInput;
    private ImageButton clear;
    private TextView countView;
    private Button ok;

    /**
     * Starting value from EXTRA_PARAM_USER_NICK, null if the caller sent none.
     */
    private String nick;

    private WindowLayout mainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_edit_nick);
        nick = getIntent().getStringExtra(EXTRA_PARAM_USER_NICK);
        init();
    }

    private void init(){
        // Looked up here, before any request can start, because onErr shows its message through
        // mainView.
        mainView = (WindowLayout) findViewById(R.id.root_view);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        ok = (Button) findViewById(R.id.top_bar_submit_btn);
        ok.setOnClickListener(this);
        clear = (ImageButton) findViewById(R.id.clear_nick_input_btn);
        clear.setOnClickListener(this);

        // The clear button starts hidden, but still takes up its space, when there is no starting
        // nickname.
        if(nick == null || "".equals(nick)){
            clear.setVisibility(View.INVISIBLE);
        }else{
            clear.setVisibility(View.VISIBLE);
        }
        mInput = (EditText) findViewById(R.id.nick_input);
        // Set before the watcher is attached, so the initial value does not call onTextChanged
        // while countView is still null.
        mInput.setText(nick);
        // Cursor at the end of the text, capped at position 16.
        mInput.setSelection(Math.min(16,nick == null ? 0 : nick.length()));
        mInput.addTextChangedListener(this);

        countView = (TextView)findViewById(R.id.input_msg_view);
        // "Alex" (4 characters) shows 16 - 4 = 12; a missing extra leaves the layout's own text.
        if(nick!=null){
            int c = maxLength - nick.length();
            countView.setText("" + c);
        }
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
            case R.id.clear_nick_input_btn:
                // Emptying the field fires onTextChanged, which puts the counter back to 16.
                mInput.setText(null);
                clear.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void submit() {
        // Only zero-length input is rejected; a nickname of only spaces is posted.
        if (TextUtils.isEmpty(mInput.getText())) {
            return;
        }
        // Disabled before the request is built so repeat taps cannot send twice; both callbacks
        // re-enable it.
        ok.setClickable(false);
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        // Kept final so the callback hands back exactly the posted text.
        final String nickname = mInput.getText().toString();
        param.put("nickname",nickname);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                ok.setClickable(true);
                Intent resultData = new Intent();
                resultData.putExtra(RESULT_PARAM_USER_NICK, nickname);
                setResult(RESULT_OK, resultData);
                finish();
            }
            @Override
            public void onErr(String errMsg) {
                ok.setClickable(true);
                mainView.showTopMsg(errMsg);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Surrounding whitespace is not counted: " Ann " gives 3 and a counter of 13. Past 16
        // characters c is negative, so the counter keeps its last shown value.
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
