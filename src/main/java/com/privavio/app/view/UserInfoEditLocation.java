/*
 * Lets the user edit an address string handed in by the launching Intent and posts it as the
 * "address" field of a user update request. onCreate reads the extra and calls init, which wires
 * the back, submit and clear buttons, fills the input and shows how many of 100 characters remain.
 * While the user types, onTextChanged keeps that counter and the clear button in step with the
 * trimmed text. A successful post finishes with RESULT_OK and the posted text under
 * RESULT_PARAM_USER_LC; the back button sets RESULT_CANCELED before calling onBackPressed.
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

public class UserInfoEditLocation extends UIBase implements View.OnClickListener, TextWatcher {

    public static final String TAG = "UserInfoEditLocation";

    public static final String RESULT_PARAM_USER_LC = "result_param_user_location";

    public static final String EXTRA_PARAM_USER_LC = "extra_param_user_location";

    /**
     * Drives only the remaining-character counter; nothing in this class stops the user typing
     * past it.
     */
    private int maxLength = 100;

    private EditText mInput;

    private ImageButton clear;

    private TextView countView;
    private Button ok;

    /**
     * Starting value from EXTRA_PARAM_USER_LC, null when the caller sent no such extra.
     */
    private String location;

    private WindowLayout mainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_location_edit);
        mainView = (WindowLayout) findViewById(R.id.user_info_lc_edit);
        location = getIntent().getStringExtra(EXTRA_PARAM_USER_LC);
        init();
    }

    private void init(){
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        ok = (Button) findViewById(R.id.top_bar_submit_btn);
        ok.setOnClickListener(this);

        clear = (ImageButton) findViewById(R.id.clear_lc_input_btn);
        clear.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the layout while there is nothing
        // to clear.
        if(location == null || "".equals(location)){
            clear.setVisibility(View.INVISIBLE);
        }else{
            clear.setVisibility(View.VISIBLE);
        }

        mInput = (EditText) findViewById(R.id.location_input);
        // The text is set before the watcher is attached, so filling in the initial value does not
        // fire onTextChanged while countView is still null.
        mInput.setText(location);
        mInput.setSelection(Math.min(16,location == null ? 0 : location.length()));
        mInput.addTextChangedListener(this);

        countView = (TextView)findViewById(R.id.input_msg_view);
        // With no extra the counter keeps the layout's own text; for "Beijing" (7 characters) it
        // shows 100 - 7 = 93.
        if(location!=null){
            int c = maxLength - location.length();
            countView.setText("" + c);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                // The result is set before leaving so the caller sees a cancel rather than a stale
                // result.
                setResult(RESULT_CANCELED, null);
                onBackPressed();
                break;
            case R.id.top_bar_submit_btn:
                this.submit();
                break;
            case R.id.clear_lc_input_btn:
                // setText(null) empties the field and fires onTextChanged, which also resets the
                // counter to 100.
                mInput.setText(null);
                clear.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void submit() {
        // Only zero-length input is rejected; text made of spaces passes this check and is posted.
        if (TextUtils.isEmpty(mInput.getText())) {
            return;
        }
        OKHttpParam param = OKHttpParam.builder(false);
        // The "platform" entry is dropped before the address is added, and the JSON body is built
        // from what remains.
        param.remove("platform");
        final String address = mInput.getText().toString();
        param.put("address", address);
        // Stops repeat taps from sending a second request while one is pending; both callbacks
        // turn it back on.
        ok.setClickable(false);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                ok.setClickable(true);
                Intent resultData = new Intent();
                // Returns the address that was sent, so the result holds what the server
                // accepted.
                resultData.putExtra(RESULT_PARAM_USER_LC, address);
                setResult(RESULT_OK, resultData);
                finish();
            }
            @Override
            public void onErr(String errMsg) {
                ok.setClickable(true);
                // The activity stays open with the text intact, so the user can correct it and
                // submit again.
                alert(errMsg,null);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Leading and trailing whitespace are not counted: "  ab " gives 2 and a counter of 98.
        // Past 100 characters c is negative, so the counter keeps its last shown value.
        int length = TextUtils.getTrimmedLength(s);
        int c = maxLength - length;
        if(c > -1) {
            countView.setText("" + c);
        }
        // Follows the trimmed length, so input of only spaces hides the clear button.
        if(length >0){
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
