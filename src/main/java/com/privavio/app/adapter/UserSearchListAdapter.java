/*
 * Shows user search results, each row with a relation button that follows or unfollows that user.
 * The button is hidden on the current user's own entry. getView stores each row's position in its
 * content so onClick can find the entry from the button tag; onClick changes the relationship
 * locally and redraws, and attentionChange posts a follow-count event and sends the request. A
 * failed request puts back the old relationship and count.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.SearchResultViewHolder;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.list.SearchResultContent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserSearchListAdapter extends BaseAdapter<SearchResultContent> implements View.OnClickListener{


    public static final String TAG = "UserSearchListAdapter";

    /**
     * Created on first use and then reused; the uid is put again for each request.
     */
    private OKHttpParam attentionParam;

    public UserSearchListAdapter(Context context, List<SearchResultContent> data) {
        super(context, data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultContent content = data.get(position);
        // The position is saved on the content so onClick can index data from the tapped button's
        // tag.
        content.setPosition(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_search_result_list_item_view, null);
            SearchResultViewHolder holder = new SearchResultViewHolder(convertView);
            convertView.setTag(holder);
        }
        SearchResultViewHolder holder = (SearchResultViewHolder) convertView.getTag();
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

        // A null or empty intro collapses the view with GONE; a recycled row that gets a non-empty
        // intro makes the view visible again.
        if(content.getIntro() != null && !"".equals(content.getIntro())) {
            if(holder.introView.getVisibility() != View.VISIBLE) {
                holder.introView.setVisibility(View.VISIBLE);
            }
            holder.introView.setText(content.getIntro());
        } else if(holder.introView.getVisibility() == View.VISIBLE) {
            holder.introView.setVisibility(View.GONE);
        }

        // Every result row wires the button, including the user's own row, where the button is
        // hidden below.
        holder.checkBtn.setTag(content);
        holder.checkBtn.setOnClickListener(this);

        //相互关系
        if(content.getRelationship() == 2) {
            holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_2);
        } else if(content.getRelationship() == 1) {
            holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_1);
        } else {
            holder.checkBtn.setImageResource(R.mipmap.list_relation_icon_0);
        }

        //隐藏关注按钮
        if(MySelfInfo.getInstance().getId().equals(content.getUid())) {
            holder.checkBtn.setVisibility(View.INVISIBLE);
        } else {
            if(holder.checkBtn.getVisibility() != View.VISIBLE) {
                holder.checkBtn.setVisibility(View.VISIBLE);
            }
        }

        // The divider is shown first so a recycled former last row gets it back; only the final
        // position hides it.
        holder.showDivider();
        if(data.size() > 0 && position == data.size() - 1) {
            holder.hideDivider();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null && v.getTag() instanceof SearchResultContent) {
            int position = ((SearchResultContent)v.getTag()).getPosition();
            SearchResultContent result = data.get(position);

            int relationship = result.getRelationship();
            boolean isAttention;
            // Both 1 and 2 count as followed and become 0 with an unfollow, while anything else
            // becomes 1 with a follow. For example, 1 turns into 0, the unfollow command is sent,
            // and 1 is kept for rollback.
            if(relationship == 1 || relationship == 2) {
                result.setRelationship(0);
                isAttention = true;
            } else {
                result.setRelationship(1);
                isAttention = false;
            }

            // Local state and the redraw happen before the server answers. On failure the
            // previous state is restored.
            attentionChange(result.getUid(), isAttention, result, relationship);
            notifyDataSetChanged();
        }
    }


    private void attentionChange(String uid, final boolean isAttention, final SearchResultContent result, final int oldRelationship) {
        // Posts true for a follow and false for an unfollow so listeners update the count at once;
        // onErr posts the opposite value.
        EventBus.getDefault().post(new OnRefreshFollowCount(!isAttention));
        if (attentionParam == null) {
            attentionParam = OKHttpParam.builder(false);
        }
        attentionParam.put("uid", uid);
        String url;
        // isAttention true means the result was followed, so the unfollow command is chosen.
        if (isAttention) {
            url = "http://app-server.example/?svc=user&cmd=cancel_follow";
        } else {
            url = "http://app-server.example/?svc=user&cmd=add_follow";
        }
        // Success needs no work because the row already reflects the change.
        OKHttp.post(url, attentionParam.jsonParam(), TAG, new OKHttpUIHandler<OKHttpResponseModel>(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {

            }
            @Override
            public void onErr(String errMsg) {
                // Puts back the value captured before the change, reverses the count event, and
                // redraws the list.
                result.setRelationship(oldRelationship);
                EventBus.getDefault().post(new OnRefreshFollowCount(isAttention));
                notifyDataSetChanged();
            }
        });
    }
}
