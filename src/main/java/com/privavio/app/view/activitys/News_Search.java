/*
 * Loads hot keywords into a grid on start, then passes either a tapped keyword or the trimmed
 * search-box text to SkipUtils.skipToNewsSearchList to show results. Picking a grid keyword also
 * finishes this screen, while a typed search leaves it on the back stack.
 */
package com.privavio.app.view.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_SearchKey;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.utils.SkipUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class News_Search extends HuobaoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.edt_search)
    private EditText edt_search;

    @ViewInject(R.id.search_img)
    private ImageView search_img;

    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * Holds the hot keywords shown in the grid and is filled once by getData.
     */
    private Adapter_SearchKey adapter;

    @Override
    protected void init() {
        search_img.setOnClickListener(this);
        gridview.setOnItemClickListener(this);
        mAbTitleBar.setVisibility(View.GONE);
        adapter = new Adapter_SearchKey(context);
        gridview.setAdapter(adapter);
        getData();
    }


    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_news_search;
    }

    public void onBackClick(View view) {
        finish();
    }

    private void getData() {
        Map<String, String> map = HttpUtil.getParams("app", "search",
                "act", "hotkeywords");

        Http.getInstant().sendRequest(context, map, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                // The response is a JSON object whose retval field holds a JSON array of strings,
                // each one keyword appended to the grid.
                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("retval");
                List<String> list = JSON.parseArray(data, String.class);
                adapter.addAll(list);

            }

            // Errors are ignored, leaving the grid empty.
            @Override
            public void onHttpError(String error) {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The tapped keyword is the only search argument passed; the other five go as null.
        String str = adapter.getItem(position);
        SkipUtils.skipToNewsSearchList(context, null, str, null, null, null,
                null);
        // Finishing here removes this screen from the back stack once the results open.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_img:
                // Trimming makes a box holding only spaces count as empty, which shows the toast
                // instead of searching.
                String key = edt_search.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    SkipUtils.skipToNewsSearchList(context, null, key, null, null, null,
                            null);
                } else {
                    Toast.makeText(News_Search.this, "请输入要查询单额关键字", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

}
