/*
 * Shows the registration details of one store, fetched for the "id" extra when init runs. Once
 * those details have loaded, it lets the user open the dialer with the store's phone number.
 */
package com.privavio.app.view.activitys.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.store.entity.StoreDetail;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 店铺详情页
 */
public class Act_Store_Detail extends HuobaoBaseActivity {
    private String id;
    @ViewInject(R.id.tv_storename)
    private TextView tv_storename;
    @ViewInject(R.id.tv_store_chanpin)
    private TextView tv_store_chanpin;
    @ViewInject(R.id.tv_store_createtime)
    private TextView tv_store_createtime;
    @ViewInject(R.id.tv_store_dengji)
    private TextView tv_store_dengji;
    @ViewInject(R.id.tv_store_tel)
    private TextView tv_store_tel;
    @ViewInject(R.id.tv_store_username)
    private TextView tv_store_username;
    @ViewInject(R.id.tv_store_address)
    private TextView tv_store_address;
    @ViewInject(R.id.tv_store_number)
    private TextView tv_store_number;
    @ViewInject(R.id.imgView)
    private ImageView imgView;

    private void initView() {
    }

    protected void showDetail(StoreDetail storeDetail) {
        // phone stays null until this runs, so onTelClick does nothing before the details arrive.
        phone = storeDetail.tel;
        tv_store_username.setText(storeDetail.user_name);
        tv_store_address.setText(storeDetail.address);
        tv_store_tel.setText(storeDetail.tel);
        tv_store_number.setText(storeDetail.goods_count);
        tv_store_chanpin.setText(storeDetail.industry);
        tv_store_dengji.setText(storeDetail.sgrade);
        tv_store_createtime.setText(storeDetail.add_time);
        tv_storename.setText(storeDetail.store_name);
        ImageUtils.loadimg(imgView, storeDetail.credit_image);
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_store_detail;
    }

    @Override
    protected String getTitleText() {
        return "店铺详情";
    }

    @Override
    protected void init() {
        id = getIntent().getStringExtra("id");
        getStoreDetail();

    }

    private void getStoreDetail() {
        Map<String, String> params = HttpUtil.getParams("app", "store", "act", "details", "id", id);
        Http.getInstant().sendRequest(context, params, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // The detail record sits under "retval" in the response.
                StoreDetail detail = JSON.parseObject(jsonObject.getString("retval"), StoreDetail.class);
                showDetail(detail);
            }

            // Errors are ignored; the fields keep their layout defaults and phone stays null.
            @Override
            public void onHttpError(String error) {
            }
        });
    }

    private String phone = null;

    public void onTelClick(View v) {
        if (phone != null) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
    }
}
