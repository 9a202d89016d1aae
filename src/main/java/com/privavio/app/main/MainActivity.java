/*
 * Builds a five-tab bottom bar whose tabs swap text colour and icon between selected and normal
 * looks. initView adds tabs 0 to 4 in order, each built by getTabView from the parallel
 * bottomTexts and bottomImgs arrays. Only tab 0 starts with the selected colour and icon. The tab
 * listener then calls changeTabSelect or changeTabNormal, which find the tab by its label text.
 * Labels in bottomTexts must match the strings compared there, or a tab gets the wrong icon.
 */
package com.privavio.app.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;

public class MainActivity extends AppCompatActivity {

    private TabLayout main_tablayout;
    /**
     * Indexed in step with bottomImgs. Only index 0 holds a selected drawable, matching the first
     * added tab being the selected one.
     */
    private String[] bottomTexts = new String[]{"首页", "品牌", "直播", "商圈", "我的"};
    private int[] bottomImgs = new int[]{R.drawable.tab_home_selected, R.drawable.tab_brand_normal, R.drawable.tab_video_normal
            , R.drawable.tab_community_normal, R.drawable.tab_mine_normal};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();

    }



    private void initView() {
        main_tablayout = (TabLayout) findViewById(R.id.main_tablayout);
        // Add order fixes each tab's position; getTabView indexes both arrays, so positions must
        // stay within 0 to 4.
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(0)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(1)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(2)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(3)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(4)));

        // Set after the tabs are added, so the first tab's initial selection fires no callback;
        // getTabView presets tab 0's selected look for that reason.
        main_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            // Nothing to change, since the tab already shows its selected look.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 获取Tab
     */
    private View getTabView(int position) {
        // Inflated with a null parent; TabLayout attaches it through setCustomView.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_bottom_item, null);
        TextView txt_title = (TextView) view.findViewById(R.id.main_bottom_item_tv);
        if (position == 0) {
            txt_title.setTextColor(getResources().getColor(R.color.home_sel_color));
        } else {
            txt_title.setTextColor(getResources().getColor(R.color.home_normal_color));
        }
        txt_title.setText(bottomTexts[position]);
        ImageView img_title = (ImageView) view.findViewById(R.id.main_bottom_item_imgv);
        img_title.setImageResource(bottomImgs[position]);
        return view;
    }

    /**
     * The tab is found by its label, and any unmatched text falls to the last branch. For example
     * "商圈" gets tab_community_selected, but a renamed label would show the "我的" icon instead.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.main_bottom_item_imgv);
        TextView txt_title = (TextView) view.findViewById(R.id.main_bottom_item_tv);
        txt_title.setTextColor(getResources().getColor(R.color.home_sel_color));
        if (txt_title.getText().toString().equals("首页")) {
            img_title.setImageResource(R.drawable.tab_home_selected);
        } else if (txt_title.getText().toString().equals("品牌")) {
            img_title.setImageResource(R.drawable.tab_brand_selected);
        } else if (txt_title.getText().toString().equals("直播")) {
            img_title.setImageResource(R.drawable.tab_video_selected);
        } else if (txt_title.getText().toString().equals("商圈")) {
            img_title.setImageResource(R.drawable.tab_community_selected);
        } else {
            img_title.setImageResource(R.drawable.tab_mine_selected);
        }

    }

    /**
     * Mirrors changeTabSelect with the normal colour and icons, using the same label matching and
     * the same last-branch fallback.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.main_bottom_item_imgv);
        TextView txt_title = (TextView) view.findViewById(R.id.main_bottom_item_tv);
        txt_title.setTextColor(getResources().getColor(R.color.home_normal_color));

        if (txt_title.getText().toString().equals("首页")) {
            img_title.setImageResource(R.drawable.tab_home_normal);
        } else if (txt_title.getText().toString().equals("品牌")) {
            img_title.setImageResource(R.drawable.tab_brand_normal);
        } else if (txt_title.getText().toString().equals("直播")) {
            img_title.setImageResource(R.drawable.tab_video_normal);
        } else if (txt_title.getText().toString().equals("商圈")) {
            img_title.setImageResource(R.drawable.tab_community_normal);
        } else {
            img_title.setImageResource(R.drawable.tab_mine_normal);
        }
    }

}
