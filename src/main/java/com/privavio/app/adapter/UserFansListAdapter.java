/*
 * Shows a fans list and, when the list belongs to the user, lets each row follow back or unfollow
 * through a relation button. getView stores each row's position in its content so onClick can find
 * the entry again from the button tag. onClick flips the relationship locally, redraws, and calls
 * attentionChange, which posts a follow-count event and sends the follow or unfollow request. If
 * the request fails, the old relationship and count are restored and the error text is shown in a
 * toast.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.UserFansViewHolder;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.list.UserFansContent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserFansListAdapter extends BaseAdapter<UserFansContent> implements View.OnClickListener{

    public static final String TAG = "UserAttentionListAdapter";
    /**
     * Created on first use and then reused; each request puts the current uid into it again before
     * posting.
     */
    private OKHttpParam attentionParam;
    /**
     * When false, getView never sets up the relation button, so its visibility stays as the layout
     * defines it.
     */
    private boolean isMyFans = true;

    public UserFansListAdapter(Context context, List<UserFansContent> data, boolean isMine) {
        super(context, data);
        isMyFans = isMine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserFansContent content = data.get(position);
        // The position is saved on the content so onClick can map the tapped button back to its
        // index in data.
        content.setPosition(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_fans_list_item_view, null);
            UserFansViewHolder holder = new UserFansViewHolder(convertView);
            convertView.setTag(holder);
        }
        UserFansViewHolder holder = (UserFansViewHolder) convertView.getTag();
        holder.setContent(content);
        holder.headView.setImageURI(Uri.parse(content.getAvatar()));
        holder.nickView.setText(content.getNickname());
        String sex = content.getSex();
        if("1".equals(sex)) {
            //男
            holder.sexView.setImageResource(R.mipmap.user_sex_icon_male);
        } else {
            //女
            holder.sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }
        if(!"".equals(content.getLvl())) {
            holder.lv.setVisibility(View.VISIBLE);
            holder.lv.setImageURI(Uri.parse("asset:///lvIcons/" + content.getLvl() + ".png"));
        } else {
            holder.lv.setVisibility(View.INVISIBLE);
        }
        holder.setIntroViewText(content.getIntro());


        // The relation button is shown and wired only for the user's own fans list.
        if(isMyFans) {
            //我的粉丝
            if(holder.checkBtn.getVisibility() != View.VISIBLE) {
                holder.checkBtn.setVisibility(View.VISIBLE);
            }

            holder.checkBtn.setTag(content);
            holder.checkBtn.setOnClickListener(this);

            // Relationship 2 shows one icon; every other value, including 1, shows the other.
            if(content.getRelationship() == 2) {
                holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_2);
            } else {
                holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_0);
            }
        }

        holder.showDivider();
        if(data.size() > 0 && position == data.size() - 1) {
            holder.hideDivider();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null && v.getTag() instanceof UserFansContent) {
            int position = ((UserFansContent)v.getTag()).getPosition();
            UserFansContent fans = data.get(position);

            boolean isAttention;
            final int relationship = fans.getRelationship();

            // Here 2 is the followed state: 2 becomes 0 and the request unfollows (isAttention
            // true), while any other value becomes 2 and the request follows. For example, 0 turns
            // into 2, the follow command is sent, and 0 is kept for rollback.
            if(fans.getRelationship() == 2) {
                fans.setRelationship(0);
                isAttention = true;
            } else {
                isAttention = false;
                fans.setRelationship(2);
            }

            // The local state changes before the request. If the request fails, the row goes back
            // to its earlier state.
            attentionChange(fans.getUid(), isAttention, fans, relationship);
            notifyDataSetChanged();
        }
    }


    private void attentionChange(String uid, final boolean isAttention, final UserFansContent fans, final int oldRelationship) {
        // The event carries true when following and false when unfollowing, so listeners adjust
        // the count before the server answers; onErr posts the opposite value to undo it.
        EventBus.getDefault().post(new OnRefreshFollowCount(!isAttention));
        if (attentionParam == null) {
            attentionParam = OKHttpParam.builder(false);
        }
        attentionParam.put("uid", uid);
        String url;
        // isAttention true means the row was followed, so the unfollow command is chosen.
        if (isAttention) {
            url = "http://app-server.example/?svc=user&cmd=cancel_follow";
        } else {
            url = "http://app-server.example/?svc=user&cmd=add_follow";
        }
        // Success needs no work because the row already shows the new state.
        OKHttp.post(url, attentionParam.jsonParam(), TAG, new OKHttpUIHandler<OKHttpResponseModel>(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {

            }
            @Override
            public void onErr(String errMsg) {
                // Rollback restores the value captured before the flip, posts the reverse count
                // event, redraws, and shows the server's message.
                fans.setRelationship(oldRelationship);
                EventBus.getDefault().post(new OnRefreshFollowCount(isAttention));
                notifyDataSetChanged();
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
