/*
 * Builds a detail pane from the two arguments that getInstant packs into the fragment: a list of
 * Detailprops and an HTML string. onCreateContentView reads both back from getArguments(). It
 * renders the HTML in a WebView and adds one key/value row per Detailprops to a TableLayout. It
 * then posts showContentView() so the content is revealed after the root view has been returned.
 * The fragment must be created through getInstant, and the list must be non-null because it is
 * iterated without a check.
 */
package com.privavio.app.view.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.huobao.zhangying.R;
import com.privavio.app.snapscrollview.McoyScrollView;
import com.privavio.app.view.activitys.store.entity.Detailprops;

import java.io.Serializable;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class Tuwen_shuxing_Fragment extends AbFragment{

    private List<Detailprops> props;
    private String               description;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler              handler = new Handler();
    /**
     * Public so other code can reach the McoyScrollView; it stays null until onCreateContentView
     * has run.
     */
    public McoyScrollView        scrollView;

    public static Tuwen_shuxing_Fragment getInstant(List<Detailprops> list, String data) {
        Tuwen_shuxing_Fragment fragment = new Tuwen_shuxing_Fragment();
        Bundle bundle = new Bundle();
        // The cast needs the list's runtime class to be Serializable (an ArrayList, for example);
        // any other class throws ClassCastException here.
        bundle.putSerializable("data", (Serializable) list);
        bundle.putString("description", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_shuxing, null);
        props = (List<Detailprops>) getArguments().getSerializable("data");
        description = getArguments().getString("description");
        scrollView = (McoyScrollView) root.findViewById(R.id.scrollview);
        TableLayout tab = (TableLayout) root.findViewById(R.id.tablayout);
        WebView webView = (WebView) root.findViewById(R.id.touchwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        LogUtil.e(description);
        // Uses an empty base URL and a null history URL, so the HTML string is the whole page,
        // decoded as utf-8.
        webView.loadDataWithBaseURL("", description, "text/html", "utf-8", null);
        // Inflates one item_tabrow per property, in list order; name goes to the key column and
        // value to the value column.
        for (Detailprops detailprops : props) {
            View tabrow = inflater.inflate(R.layout.item_tabrow, null);
            TextView key = (TextView) tabrow.findViewById(R.id.tv_key);
            TextView value = (TextView) tabrow.findViewById(R.id.tv_value);
            key.setText(detailprops.name);
            value.setText(detailprops.value);
            tab.addView(tabrow);
        }
        // Posted rather than called directly, so showContentView runs on a later pass of the
        // handler's looper, after this method has returned root.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showContentView();
            }
        });
        return root;
    }

}
