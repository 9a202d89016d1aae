/*
 * A full-screen popup that lists the shared KKYApp.STATES entries in a grid, marks the one
 * matching the current id, and passes the tapped entry back to the UserInfoEdit screen that
 * created it. Selection flags are stored on the shared LoveState objects. show and onItemClick
 * rewrite them, and the adapter reads them on refresh. Tapping the background view closes the
 * popup without making a choice.
 */
package com.privavio.app.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.LoveStateListAdapter;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.list.LoveState;
import com.privavio.app.view.UserInfoEdit;

import java.lang.ref.WeakReference;

public class LoveStateSelector extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "LoveStateSelector";
    private GridView mGridView;
    private LoveStateListAdapter mAdapter;
    private View rootView;
    /**
     * Holds the screen weakly so the popup does not keep it reachable, which is why onItemClick
     * checks that it is still present.
     */
    private WeakReference<UserInfoEdit> calls;

    public LoveStateSelector(UserInfoEdit context) {
        super(context);
        calls = new WeakReference<UserInfoEdit>(context);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable back = new ColorDrawable();
        setBackgroundDrawable(back);
        rootView = LayoutInflater.from(context).inflate(R.layout.user_info_love_selector, null);
        setContentView(rootView);
        rootView.findViewById(R.id.base_view).setOnClickListener(this);
        init(context);
    }

    private void init(Context context) {
        mGridView = (GridView) rootView.findViewById(R.id.selector_grid_view);
        mGridView.setOnItemClickListener(this);
        mAdapter = new LoveStateListAdapter(context, KKYApp.STATES);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Each state's id must be non-null; if currentId matches none of them, or is null, every entry
     * ends up unselected.
     */
    public void show(String currentId, View parent) {
        // 设置当前值
        for (LoveState state : KKYApp.STATES) {
            if (state.getId().equals(currentId)) {
                state.setSelected(true);
            } else {
                state.setSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Anchored to the bottom of the parent's window; because the popup is MATCH_PARENT in both
        // directions, it covers that window.
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_view:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is expected to tag each cell with its LoveState; a cell without one is
        // ignored, and the popup stays open.
        if (view.getTag() != null && view.getTag() instanceof LoveState) {
            LoveState state = (LoveState) view.getTag();
            // Notifies the adapter only when a flag actually changed; for example, tapping the
            // entry that is already the only one selected skips the refresh.
            boolean isRefresh = false;
            for (LoveState item : KKYApp.STATES) {
                if (state.getId().equals(item.getId())) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        isRefresh = true;
                    }
                } else {
                    if (item.isSelected()) {
                        item.setSelected(false);
                        isRefresh = true;
                    }
                }
            }

            if (isRefresh) {
                mAdapter.notifyDataSetChanged();
            }

            if (calls != null && calls.get() != null) {
                calls.get().onLoveStateItemClick(state);
            }

            // Dismisses only after the screen has been told about the choice.
            dismiss();
        }
    }
}
