/*
 * Lists the administrators of a room and lets a long press on a row cancel one. init sets up the
 * list, the empty view and the operation menu, then request loads the list into managers, which
 * the adapter shows. A long press opens AdminListOperaMenus with the row's uid and position. Its
 * onCancelAdmin callback posts the cancel request and removes the row from the local list straight
 * away. finish dismisses the menu.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.RoomManagersAdapter;
import com.privavio.app.adapter.holder.RoomManagerViewHolder2;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.list.AdminListContent;
import com.privavio.app.model.response.AdminListModel;
import com.privavio.app.model.response.AdminModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.AdminListOperaMenus;

import java.util.ArrayList;
import java.util.List;

public class RoomManagers extends UIBase implements View.OnClickListener,AdminListOperaMenus.AdminListOperaCallBack,AdapterView.OnItemLongClickListener{
    public static final String TAG = "RoomManagers";

    public static final String EXTRA_PARAM_ROOM_ID = "extra_param_room_id";

    private WindowLayout window;

    private ListView mListView;

    private RoomManagersAdapter mAdapter;

    private AdminListOperaMenus operaMenus;

    private ListEmptyView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra(EXTRA_PARAM_ROOM_ID);
        // A room id extra is required; otherwise the screen closes before any layout is set.
        if(roomId == null || "".equals(roomId)){
            finish();
            return;
        }
        setContentView(R.layout.room_manager);
        window = (WindowLayout)findViewById(R.id.window_view);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        init();
    }

    private String roomId;

    /**
     * Built once and reused for every list request.
     */
    private OKHttpParam param = OKHttpParam.builder(false);

    private void init(){
        mListView = (ListView)findViewById(R.id.managers_list_view);
        mListView.setOnItemLongClickListener(this);

        emptyView = new ListEmptyView(this);
        emptyView.setMsg(getString(R.string.list_empty_title));

        mListView.setEmptyView(emptyView);

        mListView.setDivider(null);
        mAdapter = new RoomManagersAdapter(this,managers);
        mListView.setAdapter(mAdapter);

        operaMenus = new AdminListOperaMenus(this);
        // The menu dialog is stretched to the full screen width.
        operaMenus.getWindow().getAttributes().width = (int)KKYApp.screenWidth;
        operaMenus.setOperaCallBack(this);

        request();
    }
    private List<AdminListContent> managers = new ArrayList<>();

    private void request(){
        OKHttp.post("http://hb.example/?svc=user&cmd=admin_list", param.jsonParam(), TAG, new OKHttpUIHandler(AdminListModel.class) {
            @Override
            public void onSuccess(Object model) {
                try {
                    // emptyView.loaded() is called on both success and error. A successful reply
                    // replaces the whole list and shows a hint about long-press deletion. A null
                    // in the response is caught and only logged.
                    emptyView.loaded();
                    AdminListModel m = (AdminListModel) model;
                    KKYUtil.log("管理员列表数据：" + m.getResponseStr());
                    managers.clear();
                    managers.addAll(m.getData());
                    mAdapter.notifyDataSetChanged();
                    window.showTopMsg(getString(R.string.long_click_delete));
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log("管理员列表请求失败：" + errMsg);
                emptyView.loaded();
                window.showTopMsg(errMsg);
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose tag is a RoomManagerViewHolder2 open the menu; the holder supplies the
        // uid and the list position.
        if(view.getTag() != null && view.getTag() instanceof RoomManagerViewHolder2){
            RoomManagerViewHolder2 holder = (RoomManagerViewHolder2)view.getTag();
            operaMenus.show(holder.getUid(),holder.getPosition());
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onCancelAdmin(String uid, int position) {
        // The row is removed locally right after the request is posted, without waiting for its
        // reply. A position no longer in the list is ignored.
        cancelAdmin(uid);
        try{
            managers.remove(position);
            mAdapter.notifyDataSetChanged();
        }catch (IndexOutOfBoundsException e){}
    }

    public void cancelAdmin(String uid){
        // Uses its own parameters, leaving the shared list param unchanged, and removes any
        // "platform" entry before posting.
        OKHttpParam cancelParam = OKHttpParam.builder(false);
        cancelParam.put("uid",uid);
        cancelParam.remove("platform");
        OKHttp.post("http://hb.example/?svc=user&cmd=cancel_admin", cancelParam.jsonParam(), TAG, new OKHttpUIHandler(AdminModel.class) {
            @Override
            public void onSuccess(Object model) {
                // The reply only shows a message; the list was already updated in onCancelAdmin.
                window.showTopMsg(getString(R.string.ui_manager_delete_success));
            }

            @Override
            public void onErr(String errMsg) {
                window.showTopMsg(errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        // The menu dialog is dismissed first so it is not left showing for a finishing activity.
        if(operaMenus != null){
            operaMenus.dismiss();
        }
        super.finish();
    }
}
