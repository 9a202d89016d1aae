/*
 * Binds each CommentEntity in the inherited list to a row showing the comment text, date line and
 * title, plus a delete control. Tapping delete opens a confirm dialog. Only its positive button
 * posts the comment's cid to the drop command, and only a success answer removes the entity and
 * redraws the list. An error answer is just logged, so the row stays.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.CommentEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;

import java.util.List;

public class MyCommentAdapter extends CommonBaseAdapter<CommentEntity>{


    public MyCommentAdapter(List datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their views cached in a ViewHolder tag. Recycled rows reuse
        // that holder, so every view below must be set again on each call or it would show an
        // older comment.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mycomment_layout, null);
            holder.msg_view = (TextView)convertView.findViewById(R.id.msg_view);
            holder.time_view = (TextView)convertView.findViewById(R.id.time_view);
            holder.title_view = (TextView)convertView.findViewById(R.id.title_view);
            holder.del_tv = (TextView)convertView.findViewById(R.id.del_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The entity is final so the click listener, which is replaced on each bind, deletes the
        // comment this row shows now rather than one a recycled row held before.
        final CommentEntity commentEntity =  datas.get(position);
        holder.msg_view.setText(commentEntity.getComment());
        holder.time_view.setText(commentEntity.getDateline());
        holder.title_view.setText(commentEntity.getTitle());
        holder.del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(commentEntity);
            }
        });

        return convertView;
    }

    private void showDialog(final CommentEntity commentEntity) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("提示");
        // The message asks whether to delete the current comment; the buttons are cancel and
        // confirm.
        builder.setMessage("您确定删除当前评论吗？");

        // A null listener makes the negative button only dismiss the dialog.
        builder.setNegativeButton("取消", null);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                      deleteComment(commentEntity);
            }
        });
        builder.show();
    }

    private void deleteComment(final CommentEntity commentEntity) {
        OKHttpParam okHttpParam = OKHttpParam.builder();
        okHttpParam.put("id",commentEntity.getCid());
        OKHttp.post("http://api.example/?svc=post_comment&cmd=drop",okHttpParam.jsonParam(),"GifHeaderParser",new OKHttpUIHandler(OKHttpResponseModel.class){
            @Override
            public void onSuccess(Object data) {
                // Removal is by object rather than by position, so rows added or removed while the
                // request ran do not shift which item goes.
                datas.remove(commentEntity);
                notifyDataSetChanged();
            }

            @Override
            public void onErr(String errMsg) {
               KKYUtil.log("deleteComment errMsg >> " + errMsg);
            }
        });
    }


    /**
     * Caches the four row views found at inflate time so getView does not search the layout again.
     */
    public class ViewHolder{
      private TextView msg_view,time_view,title_view,del_tv;

    }
}
