/*
 * Binds NewsEntity posts to rows with text, counts, an avatar, an image grid, a follow label and a
 * favour icon. Tapping follow or favour calls changeFollow or changeFavor3, which send the toggled
 * state to the server. Only on success does refreshData swap in a copy with that flag flipped and
 * redraw, so labels change only after the server accepts. The follow label and favour icon are
 * recomputed from relationship and isfavor on every bind, so the list is their only state.
 * changeFavor and changeFavor2 send the same favour request through two other HTTP clients and do
 * not touch the list.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.ShareContent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.net.MyCallBack;
import com.privavio.app.utils.net.XUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class MyPostAdapter extends CommonBaseAdapter<NewsEntity> {

    public MyPostAdapter(List datas, Context mContext) {
        super(datas, mContext);
    }

    /**
     * Position is final because the follow and favour listeners pass it to refreshData, which
     * reinserts the updated entity where the old one now stands.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are found once per inflated row and cached in the tag; a recycled row reuses its
        // holder, so each view below is reset on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_post_layout, null);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
            holder.user_name_view = (TextView) convertView.findViewById(R.id.user_name_view);
            holder.user_time_view = (TextView) convertView.findViewById(R.id.user_time_view);
            holder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
            holder.divider_view = (View) convertView.findViewById(R.id.divider_view);
            holder.user_img = (FrescoImageView) convertView.findViewById(R.id.user_img);
            holder.re_discuss_view = (RelativeLayout) convertView.findViewById(R.id.re_discuss_view);
            holder.re_favor_view = (RelativeLayout) convertView.findViewById(R.id.re_favor_view);
            holder.re_share_view = (RelativeLayout) convertView.findViewById(R.id.re_share_view);
            holder.favor_view = (TextView) convertView.findViewById(R.id.favor_view);
            holder.grid_view = (NoScrollGridView) convertView.findViewById(R.id.grid_view);
            holder.user_follow_view = (TextView) convertView.findViewById(R.id.user_follow_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both are final because the click listeners created below capture them.
        final NewsEntity entity = datas.get(position);
        final List<String> imgs = entity.getImages();

        holder.title_tv.setText(entity.getProfile());
        holder.type_tv.setText(entity.getGname());
        holder.user_name_view.setText(entity.getUser_name());
        holder.user_time_view.setText(entity.getCreate_time());
        // Counts get the suffixes for comments and reads.
        holder.num_discuss_tv.setText(entity.getComments() + "评论");
        holder.num_read_tv.setText(entity.getViews() + "阅读");

        // Hides the divider under the last row only. With 5 items, position 4 gives 4 + 1 == 5, so
        // the divider is gone; positions 0 to 3 show it.
        if(position + 1 == datas.size()){
            holder.divider_view.setVisibility(View.GONE);
        }else{
            holder.divider_view.setVisibility(View.VISIBLE);
        }

        // A new GridViewAdapter over a copy of the image list is set on every bind, so a recycled
        // row never keeps the previous post's images. With null or empty images the grid is
        // hidden.
        if (imgs != null && imgs.size() > 0) {
            List<String> imgList = new ArrayList<>();
            imgList.addAll(imgs);
            holder.grid_view.setVisibility(View.VISIBLE);
            GridViewAdapter gridViewAdapter = new GridViewAdapter(imgList,context);
            holder.grid_view.setAdapter(gridViewAdapter);

        }else{
            holder.grid_view.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(entity.getAvatar())){
            holder.user_img.setImageURI(Uri.parse("res:///2130837615"));
        }else {
            holder.user_img.setImageURI(Uri.parse(entity.getAvatar()));
        }

        // Only relationship "0" shows the follow prompt; null, empty or any other value shows the
        // followed label. changeFollow uses the same test to choose between adding and cancelling.
        if(!TextUtils.isEmpty(entity.getRelationship()) && "0".equals(entity.getRelationship())){
            holder.user_follow_view.setText("+关注");
        }else{
            holder.user_follow_view.setText("已关注");
        }

        holder.user_follow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFollow(entity,position);
            }
        });

        holder.re_share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Only isfavor "1" gets the selected icon. setBounds is needed because
        // setCompoundDrawables draws a drawable with its own bounds, and bounds left at zero would
        // draw nothing.
        if(!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())){
            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.hb_icon_favor_sel);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.favor_view.setCompoundDrawables(drawableLeft, null, null, null);
        }else{
            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.hb_icon_favor);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.favor_view.setCompoundDrawables(drawableLeft, null, null, null);
        }

        holder.re_favor_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFavor3(entity,position);
            }
        });

        return convertView;
    }

    /**
     * Builds share data from the post: title, profile as summary, the first image or an empty
     * string when there are none, and url as target.
     */
    private ShareContent shareContent(NewsEntity entity) {
        ShareContent shareContent = new ShareContent(context);
        shareContent.setTitle(entity.getTitle());
        shareContent.setSummary(entity.getProfile());


        if(entity.getImages() != null && entity.getImages().size() > 0) {
            shareContent.setImageUrl(entity.getImages().get(0));
        }else{
            shareContent.setImageUrl("");
        }

        shareContent.setTargetUrl(entity.getUrl());

        return shareContent;
    }

    /**
     * Replaces the entity with a field-by-field copy where it now stands. Flag 1 flips isfavor,
     * flag 2 flips relationship, and any other flag copies both unchanged. An entity that is no
     * longer listed, because an earlier answer already replaced it, is left alone.
     */
    private void refreshData(NewsEntity oldEntity, int position,int flag) {
        int index = datas.indexOf(oldEntity);
        if (index < 0) {
            return;
        }
        // The old entity leaves the list before the copy is built, and the copy goes back at the
        // same index.
        datas.remove(index);
        // Any NewsEntity field not copied below is lost in the replacement, so a field added to
        // NewsEntity must also be copied here.
        NewsEntity entity = new NewsEntity();
        entity.setTitle(oldEntity.getTitle());
        entity.setAccount(oldEntity.getAccount());
        entity.setAvatar(oldEntity.getAvatar());
        entity.setCreate_time(oldEntity.getCreate_time());
        entity.setComments(oldEntity.getComments());
        entity.setFavors(oldEntity.getFavors());
        entity.setGid(oldEntity.getGid());

        entity.setGname(oldEntity.getGname());
        entity.setImages(oldEntity.getImages());
        if(flag == 1){
            // Example: isfavor "1" becomes "0", while null, empty or "0" becomes "1", matching the
            // flag changeFavor3 sent.
            if(!TextUtils.isEmpty(oldEntity.getIsfavor()) && "1".equals(oldEntity.getIsfavor())){
                entity.setIsfavor("0");
            }else {
                entity.setIsfavor("1");
            }
        }else {
            entity.setIsfavor(oldEntity.getIsfavor());
        }
        entity.setLive(oldEntity.getLive());
        entity.setNickname(oldEntity.getNickname());
        entity.setPid(oldEntity.getPid());
        entity.setProfile(oldEntity.getProfile());

        if(flag == 2){
            // Example: relationship "0" becomes "1"; any other value, null included, becomes "0".
            if(!TextUtils.isEmpty(oldEntity.getRelationship()) && "0".equals(oldEntity.getRelationship())) {
                entity.setRelationship("1");
            }else{
                entity.setRelationship("0");
            }
        }else {
            entity.setRelationship(oldEntity.getRelationship());
        }

        entity.setSourcetype(oldEntity.getSourcetype());
        entity.setUrl(oldEntity.getUrl());
        entity.setUser_id(oldEntity.getUser_id());
        entity.setUser_name(oldEntity.getUser_name());
        entity.setView_mode(oldEntity.getView_mode());
        entity.setViews(oldEntity.getViews());

        // Reinserting at the old index keeps row order, and notifyDataSetChanged rebinds the rows
        // so the label and icon follow the new flag.
        datas.add(index, entity);
        notifyDataSetChanged();
    }


    /**
     * Holds the row views found once at inflate time.
     */
    public class ViewHolder {
        private TextView title_tv;
        private TextView type_tv;
        private TextView num_discuss_tv;
        private TextView num_read_tv,user_follow_view;
        private RelativeLayout re_discuss_view, re_favor_view, re_share_view;
        private TextView favor_view;
        private TextView user_name_view, user_time_view;
        private View divider_view;
        private FrescoImageView user_img;
        private NoScrollGridView grid_view;

    }


    /**
     * Flips the current isfavor flag the same way as changeFavor3 but sends the post's gid as id
     * through Http. The answer is only parsed and logged, and the list and icon stay as they were.
     */
    private void changeFavor2(final NewsEntity entity) {
        String favor_new;

        if (!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())) {
            favor_new = "0";
        } else {
            favor_new = "1";
        }

        String url = "http://api.example/?svc=post_topic&cmd=favor";
        Map<String, String> map = new HashMap<>();
        map.put("isadd", favor_new);
        map.put("id", entity.getGid());
        Http.getInstant().sendRequest(context, false, url, map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                try {
                    new JSONObject(result);
                    L.e(result + "<< result ");
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpError(String error) {
                L.e(error + "<< error ");
            }
        });

    }

    /**
     * Sends the same flipped flag with gid through XUtil. A reply that is not JSON shows the parse
     * message in a toast; no answer changes the list.
     */
    private void changeFavor(final NewsEntity entity) {
        String favor_new;
        if (!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())) {
            favor_new = "0";
        } else {
            favor_new = "1";
        }


        String url = "http://api.example/?svc=post_topic&cmd=favor";
        Map<String, Object> map = new HashMap<>();
        map.put("isadd", favor_new);
        map.put("id", entity.getGid());

        XUtil.Post(url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    new JSONObject(result);
                    L.e(result + "<<changeFavor");

                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e(" changeFavor ex:" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);

            }

            @Override
            public void onFinished() {
                super.onFinished();
                L.e(" finish  changeFavor");

            }
        });
    }

    /**
     * Sends isadd as the flipped favour flag: isfavor "1" sends "0", and anything else, null
     * included, sends "1". Unlike changeFavor and changeFavor2, the id sent here is the post's
     * pid.
     */
    private final void changeFavor3(final NewsEntity entity,final int position) {
        String favor_new;
        if (!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())) {
            favor_new = "0";
        } else {
            favor_new = "1";
        }


        String url = "http://api.example/?svc=post_topic&cmd=favor";

        OKHttpParam okHttpParam = OKHttpParam.builder();
        okHttpParam.put("isadd", favor_new);
        okHttpParam.put("id", entity.getPid());
        OKHttp.post(url, okHttpParam.jsonParam(), "GifHeaderParser", new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object data) {
                // Only a success answer flips isfavor locally, through refreshData with flag 1; an
                // error is logged and the icon stays as it was.
                refreshData(entity,position,1);
            }

            @Override
            public void onErr(String errMsg) {

                KKYUtil.log("favor errMsg >> " + errMsg);
            }
        });
    }


    /**
     * relationship "0" picks the add-follow command and anything else the cancel-follow command,
     * matching the label getView shows. The uid sent is the post's user_id.
     */
    private final void changeFollow(final NewsEntity entity,final int position) {
        String url;
        if(!TextUtils.isEmpty(entity.getRelationship()) && "0".equals(entity.getRelationship())){
            url = "http://api.example/?svc=user&cmd=add_follow";
        }else{
            url = "http://api.example/?svc=user&cmd=cancel_follow";
        }


        OKHttpParam okHttpParam = OKHttpParam.builder();
        okHttpParam.put("uid", entity.getUser_id());
        OKHttp.post(url, okHttpParam.jsonParam(), "GifHeaderParser", new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object data) {
                // Flag 2 flips relationship, so the label changes only after the server confirms.
                refreshData(entity,position,2);
            }

            @Override
            public void onErr(String errMsg) {

                KKYUtil.log("favor errMsg >> " + errMsg);
            }
        });
    }

}
