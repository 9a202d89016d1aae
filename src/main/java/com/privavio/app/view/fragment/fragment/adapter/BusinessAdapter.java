/*
 * Binds NewsEntity items to business__item_layout rows and turns follow and favor taps into POST
 * requests. When a request succeeds, the tapped item is rebuilt. getView fills a ViewHolder-cached
 * row and attaches listeners that capture the item and its row index. changeFollow and
 * changeFavor3 pick their request from the item's current relationship or isfavor value; on
 * success they call refreshData, which swaps in a copy with that one value flipped and calls
 * notifyDataSetChanged. Share taps go to the Main given to the constructor, and comment taps open
 * CommentDetailActivity. The datas list handed to CommonBaseAdapter is changed in place.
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
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.CommentDetailActivity;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class BusinessAdapter extends CommonBaseAdapter<NewsEntity> {

    /**
     * Serves as both receiver and first argument of shareShow on share taps; it is whatever the
     * constructor was given.
     */
    private Main main = null;

    /**
     * Takes a raw List, but getView reads each element as a NewsEntity, so every element must be
     * one.
     */
    public BusinessAdapter(List datas, Context mContext,Main main) {
        super(datas, mContext);
        this.main = main;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its views only for a fresh row; recycled rows get the same
        // ViewHolder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.business__item_layout, null);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
            holder.user_name_view = (TextView) convertView.findViewById(R.id.user_name_view);
            holder.user_time_view = (TextView) convertView.findViewById(R.id.user_time_view);
            holder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
            holder.divider_view = convertView.findViewById(R.id.divider_view);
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
        // The listeners below capture entity and position, so a tap acts on the item and index
        // bound at this moment.
        final NewsEntity entity = datas.get(position);
        List<String> imgs = entity.getImages();
        holder.title_tv.setText(entity.getProfile());
        holder.type_tv.setText(entity.getGname());
        holder.user_name_view.setText(entity.getUser_name());
        holder.user_time_view.setText(entity.getCreate_time());
        // Shows the count followed by a fixed suffix, for example 12 becomes "12评论".
        holder.num_discuss_tv.setText(entity.getComments()+"评论");
        holder.num_read_tv.setText(entity.getViews()+"阅读");
        // Only the last row hides its divider. Other rows must set VISIBLE again, because a
        // recycled view may still be GONE from an earlier last-row bind.
        if (position + 1 == datas.size()) {
            holder.divider_view.setVisibility(View.GONE);
        } else {
            holder.divider_view.setVisibility(View.VISIBLE);
        }
        // On every bind, a new GridViewAdapter is set over a copy of the image list; a null or
        // empty list hides the grid.
        if (imgs != null && imgs.size() > 0) {
            List<String> list = new ArrayList<>();
            list.addAll(imgs);
            holder.grid_view.setVisibility(View.VISIBLE);
            GridViewAdapter gridViewAdapter = new GridViewAdapter(list, context);
            holder.grid_view.setAdapter(gridViewAdapter);
        } else {
            holder.grid_view.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(entity.getAvatar())) {
            holder.user_img.setImageURI(Uri.parse("res:///2130837615"));
        } else {
            holder.user_img.setImageURI(Uri.parse(entity.getAvatar()));
        }
        // Only relationship "0" shows the "+关注" prompt. Null, empty and any other value show
        // "已关注".
        if(!TextUtils.isEmpty(entity.getRelationship()) && "0".equals(entity.getRelationship())){
            holder.user_follow_view.setText("+关注");
        }else{
            holder.user_follow_view.setText("已关注");
        }
        // The listener is replaced on each bind, so a recycled row never acts on the item it
        // showed before.
        holder.user_follow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeFollow(entity,position);

            }
        });
        //分享到,
        holder.re_share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share uses the first image URL, or an empty string when there are no images.
                // The target id comes from getPid.
                ShareContent shareContent = new ShareContent(context);
                shareContent.setTitle(entity.getTitle());
                shareContent.setSummary(entity.getProfile());
                if(entity.getImages()!=null && entity.getImages().size()>0){
                    shareContent.setImageUrl(entity.getImages().get(0));
                }else{
                    shareContent.setImageUrl("");
                }
                shareContent.setTargetUrl("http://api.example/?svc=share&cmd=news&id="+entity.getPid());
                main.shareShow(main,shareContent);
            }
        });
        // Only isfavor "1" selects the highlighted icon. setBounds is required because
        // setCompoundDrawables draws with the drawable's current bounds, not its intrinsic size.
        if(!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor()) ){//已经收藏
            Drawable drawable = context.getResources().getDrawable(R.drawable.hb_icon_favor_sel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.favor_view.setCompoundDrawables(drawable, null, null, null);
        }else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.hb_icon_favor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.favor_view.setCompoundDrawables(drawable, null, null, null);
        }
        //点赞
        holder.re_favor_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon does not change on tap; it changes only after the server reports
                // success and refreshData rebinds the row.
                changeFavor3(entity,position);
            }
        });

        //评论
        holder.re_discuss_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's pid and gid to the comment detail screen.
                CommentDetailActivity.startActivity(context,entity.getPid(),entity.getGid());
            }
        });
        return convertView;
    }
    /**
     * The flag chooses what to flip: 1 flips isfavor, 2 flips relationship, and any other value
     * copies both unchanged. For example, with flag 1, isfavor "1" becomes "0", while null or "0"
     * becomes "1".
     */
    private void refreshData(NewsEntity entity,int position,int flag){
        // Removes the first element equal to entity, so the list is one shorter until the add
        // below. If entity was already replaced, the current row at position is used instead, and
        // the flipped state is still taken from entity.
        String isfavor = entity.getIsfavor();
        String relationship = entity.getRelationship();
        if (!datas.remove(entity)) {
            entity = datas.remove(position);
        }
        // The replacement is filled field by field from entity, so views bound to the new object
        // pick up the changed flag.
        NewsEntity newEntity = new NewsEntity();
        newEntity.setTitle(entity.getTitle());
        newEntity.setAccount(entity.getAccount());
        newEntity.setAvatar(entity.getAvatar());
        newEntity.setCreate_time(entity.getCreate_time());
        newEntity.setComments(entity.getComments());
        newEntity.setFavors(entity.getFavors());
        newEntity.setGid(entity.getGid());
        newEntity.setGname(entity.getGname());
        newEntity.setImages(entity.getImages());
        if(flag == 1){
            if (!TextUtils.isEmpty(isfavor) && "1".equals(isfavor)) {
                newEntity.setIsfavor("0");
            } else {
                newEntity.setIsfavor("1");
            }
        }else{
            newEntity.setIsfavor(entity.getIsfavor());
        }
        newEntity.setLive(entity.getLive());
        newEntity.setNickname(entity.getNickname());
        newEntity.setPid(entity.getPid());
        newEntity.setProfile(entity.getProfile());
        // With flag 2, relationship "0" becomes "1", and any other value, null included, becomes
        // "0". getView then shows "已关注" for anything but "0".
        if(flag == 2){
            if (!TextUtils.isEmpty(relationship) && "0".equals(relationship)) {
                newEntity.setRelationship("1");
            } else {
                newEntity.setRelationship("0");
            }
        }else{
            newEntity.setRelationship(entity.getRelationship());
        }
        newEntity.setSourcetype(entity.getSourcetype());
        newEntity.setUrl(entity.getUrl());
        newEntity.setUser_id(entity.getUser_id());
        newEntity.setUser_name(entity.getUser_name());
        newEntity.setView_mode(entity.getView_mode());
        newEntity.setViews(entity.getViews());
        // Puts the copy back at the original index, which restores the list's length after the
        // single removal. notifyDataSetChanged then rebinds the visible rows.
        datas.add(position,newEntity);
        notifyDataSetChanged();
    }
    /**
     * Holds one inflated row's view lookups; getView stores it as that row's tag.
     */
    public class ViewHolder {
        private TextView title_tv;//标题
        private TextView type_tv;
        private TextView num_discuss_tv;
        private TextView user_name_view;
        private TextView user_time_view;
        private TextView num_read_tv;
        private View divider_view;
        private FrescoImageView user_img;
        private RelativeLayout re_discuss_view;
        private RelativeLayout re_favor_view;
        private RelativeLayout re_share_view;
        private TextView favor_view;
        private NoScrollGridView grid_view;
        private TextView user_follow_view;
    }

    private void changeFavor2(final NewsEntity entity) {

        String favor_new = "";
        if(!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())){//已经收藏
           favor_new = "0";
        }else{
            favor_new = "1";
        }
        Map<String,String> map = new HashMap<>();
        map.put("isadd",favor_new);
        map.put("id",entity.getGid());
        String url = "http://api.example/?svc=post_topic&cmd=favor";
        Http.getInstant().sendRequest(context, false, url, map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    L.e(result+"<< result ");
                }catch (Exception e){

                }
            }

            @Override
            public void onHttpError(String error) {
                L.e(error+"<< error ");
            }
        });
    }
    private void changeFavor(final NewsEntity entity) {

        String favor_new = "";
        if(!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())){//已经收藏
           favor_new = "0";
        }else{
            favor_new = "1";
        }

        String url = "http://api.example/?svc=post_topic&cmd=favor";

        Map<String,Object> map = new HashMap<>();
        map.put("isadd",favor_new);
        map.put("id",entity.getGid());
        XUtil.Post(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try{
                  JSONObject jsonObject= new JSONObject(result);
                    L.e(result+"<<changeFavor");
                }catch (Exception e){
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e(" changeFavor ex:"+ex.getMessage());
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
     * Sends isadd as the opposite of the current state ("1" goes to "0", anything else goes to
     * "1") and sends getPid as id. Success flips isfavor through refreshData with flag 1. An error
     * is only logged, so the row keeps its old state.
     */
    private final void changeFavor3(final NewsEntity entity,final int index) {

        String favor_new = "";
        if(!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())){//已经收藏
           favor_new = "0";
        }else{
            favor_new = "1";
        }

        String url = "http://api.example/?svc=post_topic&cmd=favor";

        OKHttpParam param = OKHttpParam.builder();
        param.put("isadd",favor_new);
        param.put("id",entity.getPid());
        // OKHttpUIHandler receives the response with OKHttpResponseModel as its model class.
        // onSuccess ignores the model and only rebuilds the item.
        OKHttp.post(url, param.jsonParam(), "GifHeaderParser", new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                refreshData(entity,index,1);
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log("favor errMsg >> " + errMsg);
            }
        });

    }
    /**
     * Relationship "0" selects the add_follow command, and any other value selects cancel_follow;
     * the user id is sent as uid. Success flips relationship through refreshData with flag 2, and
     * an error is only logged.
     */
    private final  void changeFollow(final NewsEntity entity,final int index){
        String url = "";
        if(!TextUtils.isEmpty(entity.getRelationship()) && "0".equals(entity.getRelationship())){
            url = "http://api.example/?svc=user&cmd=add_follow";
        }else{
            url = "http://api.example/?svc=user&cmd=cancel_follow";
        }
        OKHttpParam param = OKHttpParam.builder();
        param.put("uid",entity.getUser_id());
        OKHttp.post(url, param.jsonParam(), "GifHeaderParser", new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                refreshData(entity,index,2);
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log("favor errMsg >> " + errMsg);
            }
        });
    }
}
