/*
 * Collects an enquiry about a goods item, made of a theme, name, phone and message, and sends it
 * to the server. The store_id and goodsId extras read in onCreate are sent with the form as sid
 * and id. The theme comes from a single-choice dialog. The submit button copies the three text
 * fields into strings, checkData checks them, and submitData builds the request map. On a
 * successful reply the server's retval text is shown and the screen closes.
 */
package com.privavio.app.view.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.view.UIBase;

import java.util.Arrays;
import java.util.Map;

public class DaiLiActivity extends UIBase implements View.OnClickListener{
    private RelativeLayout re_back;
    private TextView top_view;
    private RelativeLayout re_theme;
    private TextView theme_view;
    private EditText name_view;
    private EditText phone_view;
    private EditText msg_view;
    private Button submit_btn;
    private String themeStr;
    private AlertDialog alertDialog2;
    private String nameStr;
    private String phoneStr;
    private String msgStr;
    private OKHttpParam param;
    private String store_id;
    private String goodsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_li);
        store_id = getIntent().getStringExtra("store_id");
        goodsId = getIntent().getStringExtra("goodsId");
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        top_view = (TextView) findViewById(R.id.top_view);
        top_view.setText("咨询代理");
        re_theme = (RelativeLayout) findViewById(R.id.re_theme);
        re_theme.setOnClickListener(this);
        theme_view = (TextView) findViewById(R.id.theme_view);
        name_view = (EditText) findViewById(R.id.name_view);
        phone_view = (EditText) findViewById(R.id.phone_view);
        msg_view = (EditText) findViewById(R.id.msg_view);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_theme://主题选择
                showSingleAlertDialog();
                break;
            case R.id.submit_btn:
                 nameStr = name_view.getText().toString();
                 phoneStr = phone_view.getText().toString();
                 msgStr = msg_view.getText().toString();
                checkData();
                break;
        }
    }

    private void showSingleAlertDialog() {

        // The text of the chosen item is itself sent as the title.
        final String[] items = new String[]{"我想代理", "我想加盟", "我想经销", "我想购买", "我想合作", "我想了解", "我想咨询"};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("主题选择");
        // Check the current theme on each opening, or the first item if none is set yet, although
        // theme_view keeps its old text until an item is tapped. If the dialog is never opened, the
        // title is sent as null.
        int checked = Math.max(0, Arrays.asList(items).indexOf(themeStr));
        themeStr = items[checked];
        alertBuilder.setSingleChoiceItems(items, checked,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(DaiLiActivity.this, items[which], Toast.LENGTH_SHORT).show();
                // Each tap stores the theme and shows it at once; the confirm button only closes
                // the dialog.
                themeStr = items[which];
                theme_view.setText(themeStr);
            }
        });

        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                L.e(which + "<<<arg1");
                alertDialog2.dismiss();
            }
        });
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; a theme tapped before cancelling stays chosen.
                alertDialog2.dismiss();
            }
        });
        alertDialog2 = alertBuilder.create();
        alertDialog2.show();
    }

    private void checkData() {
        // Checks the fields in the order name, phone, message and reports only the first empty
        // one. Only emptiness is checked, not the format of the phone number.
        if(TextUtils.isEmpty(nameStr)) {
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(msgStr)) {
            Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
        } else {
            submitData();
        }
    }

    private void submitData() {
        L.e("store_id" + store_id);
        // Starts from the map that HttpUtil.getParams builds for these arguments and adds the form
        // fields.
        Map<String,String> map = HttpUtil.getParams("app","goods","act","message");
        map.put("title", themeStr);
        map.put("sid", store_id);
        map.put("id", goodsId);
        map.put("name", nameStr);
        map.put("mobile", phoneStr);
        map.put("content", msgStr);

        Http.getInstant().sendRequest(this, map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                // The reply is read as a JSON object, and its retval string is shown as the
                // message before the screen closes.
                JSONObject json = JSON.parseObject(result);
                Toast.makeText(DaiLiActivity.this, json.getString("retval"), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onHttpError(String errorMsg) {

            }
        });
    }
}
