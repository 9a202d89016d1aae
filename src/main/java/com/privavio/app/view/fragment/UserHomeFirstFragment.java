/*
 * Shows the first tab of a user's home page: avatars of the top three rank entries, plus the
 * user's birthday, address, job and intro. Content arrives through update, which wraps it in a
 * message to the fragment's handler; handleMsg then passes it to refreshContent, so the views are
 * written on the handler's thread. Tapping any of the three avatars or the rank link opens
 * RoomFansRank for the loaded user, and does nothing until content has been delivered.
 */
package com.privavio.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.UserHomeContent;
import com.privavio.app.model.UserHomeInfo;
import com.privavio.app.model.UserHomeRank;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomFansRank;
import com.privavio.app.view.custom.FrescoImageView;

import java.util.List;

public class UserHomeFirstFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG                       = "UserHomeFirstFragment";

    /**
     * Stores lastPageName in the arguments bundle under "fragment_temp_arg".
     */
    public static UserHomeFirstFragment builder(String lastPageName) {
        UserHomeFirstFragment t = new UserHomeFirstFragment();
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", lastPageName);
        t.setArguments(b);
        return t;
    }

    private FrescoImageView userNo1;
    private FrescoImageView userNo2;
    private FrescoImageView userNo3;
    private TextView ageView;
    private TextView addressView;
    private TextView jobView;
    private TextView introContentView;
    /**
     * Null until the first refreshContent, so onClick does nothing before content is delivered.
     */
    private UserHomeInfo mUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_home_first_fragment, null);
        // init must run after inflation because it looks up every view inside rootView.
        init();
        return rootView;
    }

    private void init() {
        rootView.findViewById(R.id.user_home_open_cost_rank_link).setOnClickListener(this);
        userNo1 = (FrescoImageView) rootView.findViewById(R.id.user_no1_view);
        userNo2 = (FrescoImageView) rootView.findViewById(R.id.user_no2_view);
        userNo3 = (FrescoImageView) rootView.findViewById(R.id.user_no3_view);
        userNo1.setOnClickListener(this);
        userNo2.setOnClickListener(this);
        userNo3.setOnClickListener(this);
        ageView = (TextView) rootView.findViewById(R.id.user_home_age_view);
        addressView = (TextView) rootView.findViewById(R.id.user_home_address_view);
        jobView = (TextView) rootView.findViewById(R.id.user_home_job_view);
        introContentView = (TextView) rootView.findViewById(R.id.user_home_intro_view);
    }

    @Override
    public void onClick(View v) {
        // All four views lead to the same screen for the page's user, whichever avatar was tapped.
        switch (v.getId()) {
            case R.id.user_no1_view:
            case R.id.user_no2_view:
            case R.id.user_no3_view:
            case R.id.user_home_open_cost_rank_link:
                // go fans rank
                if (mUser != null) {
                    Intent rank = new Intent(getActivity(), RoomFansRank.class);
                    KKYUtil.log("总票数收入：" + mUser.getTotal_income());
                    rank.putExtra("extra_param_user_id", mUser.getUid());
                    // The user's total income is passed as the ticket count for the rank screen.
                    rank.putExtra("extra_param_user_tickets", mUser.getTotal_income());
                    startActivity(rank);
                }
                break;
        }
    }

    /**
     * Message code used to pass UserHomeContent from update to refreshContent through the handler.
     */
    private static final int HANDLE_UPDATE_UI = 0X234;

    @Override
    public void handleMsg(Message msg) {
        // The base class gets the message first, and this class then handles only its own code.
        super.handleMsg(msg);
        switch (msg.what) {
            case HANDLE_UPDATE_UI:
                refreshContent((UserHomeContent) msg.obj);
                break;
        }
    }

    /**
     * Can be called from any thread: the content is posted to the handler, and views are only
     * touched in handleMsg.
     */
    public void update(UserHomeContent content) {
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_UPDATE_UI;
        msg.obj = content;
        handler.sendMessage(msg);
    }

    /**
     * Fills the three avatar slots from the rank list and the text views from the user info; slots
     * beyond the list size keep their earlier image and tag.
     */
    private void refreshContent(UserHomeContent content) {
        mUser = content.getInfo();
        List<UserHomeRank> top = content.getRank();
        if (top != null && top.size() > 0) {
            // 显示高贵排行前三名
            switch (Math.min(top.size(), 3)) {
                case 1:
                    userNo1.setImageURI(Uri.parse(top.get(0).getAvatar()));
                    // Each avatar's tag holds that rank entry's uid.
                    userNo1.setTag(top.get(0).getUid());
                    break;
                case 2:
                    userNo1.setImageURI(Uri.parse(top.get(0).getAvatar()));
                    userNo1.setTag(top.get(0).getUid());
                    userNo2.setImageURI(Uri.parse(top.get(1).getAvatar()));
                    userNo2.setTag(top.get(1).getUid());
                    break;
                case 3:
                    userNo1.setImageURI(Uri.parse(top.get(0).getAvatar()));
                    userNo1.setTag(top.get(0).getUid());
                    userNo2.setImageURI(Uri.parse(top.get(1).getAvatar()));
                    userNo2.setTag(top.get(1).getUid());
                    userNo3.setImageURI(Uri.parse(top.get(2).getAvatar()));
                    userNo3.setTag(top.get(2).getUid());
                    break;
            }
        }

        ageView.setText(mUser.getBirthday());
        addressView.setText(mUser.getAddress());
        jobView.setText(mUser.getJob());
        String intro = mUser.getIntro();
        // A null or empty intro is replaced by the default text from resources.
        if (intro == null || "".equals(intro)) {
            // 默认值
            intro = getString(R.string.default_intro_content);
        }
        introContentView.setText(intro);
    }

}
