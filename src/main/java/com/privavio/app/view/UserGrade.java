/*
 * Shows the logged-in user's level and experience progress. onCreate loads the cached self info
 * first, because request() sends that user's id. On success, the level line and an experience line
 * are built with colored spans, and the progress bar is set to current out of total experience. A
 * failed request changes nothing, and non-numeric experience values leave the text and bar at
 * their layout defaults.
 */
package com.privavio.app.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.response.UserGradeModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;

/**
 * 用户等级界面
 */
public class UserGrade extends UIBase implements View.OnClickListener {

    public static final String TAG = "UserGrade";
    private static final ForegroundColorSpan SPAN = new ForegroundColorSpan(Color.parseColor("#ff24a8df"));
    /**
     * Setting one span object twice on the same Spannable moves it rather than adding a second
     * range, so the experience line needs this second instance of the same color.
     */
    private static final ForegroundColorSpan SPAN1 = new ForegroundColorSpan(Color.parseColor("#ff24a8df"));

    private TextView lvTitle;
    private ProgressBar lvPro;
    private TextView lvTxt;

    private int currentValue = 0;
    private int totalValue = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_grade);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        lvPro = (ProgressBar) findViewById(R.id.live_lv_progress_bar);
        lvTxt = (TextView) findViewById(R.id.live_lv_progress_bar_txt);
        lvTitle = (TextView) findViewById(R.id.level_info);
        //获取用户信息
        MySelfInfo.getInstance().getCache(this);
        //请求用户等级
        request();
    }

    private void request() {
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("uid", MySelfInfo.getInstance().getId());
        OKHttp.post("http://api.example/?svc=user&cmd=exp", param.jsonParam(), TAG, new OKHttpUIHandler(UserGradeModel.class) {
            @Override
            public void onSuccess(Object model) {
                UserGradeModel m = (UserGradeModel) model;
                KKYUtil.log("用户中心等级：" + m.getResponseStr());
                String currentLev = getString(R.string.ui_level_label);
                SpannableStringBuilder title = new SpannableStringBuilder(currentLev);
                String lev = m.getData().getLvl();
                title.append(lev);
                // The color starts two characters before the end of the label and runs to the end.
                // Example: with a 6-character label and level "12", characters 4 through 7 are
                // colored. The label must have at least two characters, or the start becomes
                // negative.
                title.setSpan(SPAN, (currentLev.length() - 2), title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                lvTitle.setText(title);
                try {
                    currentValue = Integer.parseInt(m.getData().getExp());
                    totalValue = Integer.parseInt(m.getData().getTotal());
                    String p = "" + currentValue;
                    String q = "" + totalValue;
                    String t = getString(R.string.ui_level_next_label);
                    String r = getString(R.string.ui_level_exp_label);
                    SpannableStringBuilder exp = new SpannableStringBuilder();
                    exp.clear();
                    // Builds the text as exp label, current value, a space, next label, then
                    // total.
                    exp.append(r).append(p).append(" ").append(t).append(q);
                    // Colors only the current value. Example: with a 4-character label and value
                    // "120", the range is [4, 7).
                    exp.setSpan(SPAN, r.length(), (r.length() + p.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The +1 skips the space, so the color covers only the total. Example: with r
                    // of 4, p of 3 and t of 5 characters, the range starts at 13 and runs to the
                    // end.
                    exp.setSpan(SPAN1, (r.length() + p.length() + t.length() + 1), exp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lvTxt.setText(exp);
                    // The max is set before the progress so that the progress is not clamped to
                    // the previous max.
                    lvPro.setMax(totalValue);
                    lvPro.setProgress(currentValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                //请求失败
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
        }
    }

}
