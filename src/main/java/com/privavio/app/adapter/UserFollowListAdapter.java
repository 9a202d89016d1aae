/*
 * Shows a follow list and, when the list belongs to the user, lets each row unfollow or follow
 * again through a relation button drawn with one of three icons. getView stores each row's
 * position in its content so onClick can find the entry from the button tag. onClick changes the
 * relationship locally and redraws, and attentionChange posts a follow-count event and sends the
 * matching request. A failed request restores the old relationship and count without showing any
 * message.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.UserFollowViewHolder;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.list.UserAttentionContent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserFollowListAdapter extends BaseAdapter<UserAttentionContent> implements View.OnClickListener{

    public static final String TAG = "UserAttentionListAdapter";

    /**
     * Created on first use and then reused; the uid is put again before every request.
     */
    private OKHttpParam attentionParam;

    /**
     * When false, getView leaves the relation button untouched, so it keeps the layout's default
     * visibility.
     */
    private boolean isMyFollow = true;

    public UserFollowListAdapter(Context context, List<UserAttentionContent> data, boolean isMine) {
        super(context, data);
        isMyFollow = isMine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserAttentionContent content = data.get(position);
        // The position is saved on the content so onClick can find the entry in data again from
        // the button tag.
        content.setPosition(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_follow_list_item_view, null);
            UserFollowViewHolder holder = new UserFollowViewHolder(convertView);
            convertView.setTag(holder);
        }
        UserFollowViewHolder holder = (UserFollowViewHolder) convertView.getTag();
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

        // The relation button is shown and wired only for the user's own follow list.
        if(isMyFollow) {
            //我的关注
            if(holder.checkBtn.getVisibility() != View.VISIBLE) {
                holder.checkBtn.setVisibility(View.VISIBLE);
            }

            holder.checkBtn.setTag(content);
            holder.checkBtn.setOnClickListener(this);

            // Three icons: relationship 2, relationship 1, and any other value.
            if(content.getRelationship() == 2) {
                holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_2);
            } else if(content.getRelationship() == 1) {
                holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_1);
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
        if(v.getTag() != null && v.getTag() instanceof UserAttentionContent) {
            int position = ((UserAttentionContent)v.getTag()).getPosition();
            UserAttentionContent attention = data.get(position);
            boolean isAttention;
            final int relationship = attention.getRelationship();
            // Both 1 and 2 count as followed, so either one leads to unfollow and 0, while
            // anything else becomes 1. For example, 2 turns into 0 with the unfollow command, and
            // 0 turns into 1 with the follow command; the old value is kept for rollback.
            if(attention.getRelationship() == 1 || attention.getRelationship() == 2) {
                //取消关注
                isAttention = true;
            } else {
                //关注
                isAttention = false;
            }

            if(isAttention) {
                attention.setRelationship(0);
            } else {
                attention.setRelationship(1);
            }
            // The row is updated before the request is sent. A failed request restores the earlier
            // state.
            attentionChange(attention.getUid(), isAttention, attention, relationship);
            notifyDataSetChanged();
        }
    }


    private void attentionChange(String uid, final boolean isAttention, final UserAttentionContent attention, final int oldRelationship) {
        // Posts true for a follow and false for an unfollow so the shown count changes right away;
        // onErr posts the opposite value.
        EventBus.getDefault().post(new OnRefreshFollowCount(!isAttention));
        if (attentionParam == null) {
            attentionParam = OKHttpParam.builder(false);
        }
        attentionParam.put("uid", uid);
        String url;
        // isAttention true means the entry was followed, so the unfollow command is used.
        if (isAttention) {
            url = "http://app-server.example/?svc=user&cmd=cancel_follow";
        } else {
            url = "http://app-server.example/?svc=user&cmd=add_follow";
        }
        // Success needs no work because the row was updated before the request was sent.
        OKHttp.post(url, attentionParam.jsonParam(), TAG, new OKHttpUIHandler<OKHttpResponseModel>(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {

            }
            @Override
            public void onErr(String errMsg) {
                // Restores the value captured before the change, reverses the count event, and
                // redraws the list; unlike the fans list, no toast is shown.
                attention.setRelationship(oldRelationship);
                EventBus.getDefault().post(new OnRefreshFollowCount(isAttention));
                notifyDataSetChanged();
            }
        });
    }
}
