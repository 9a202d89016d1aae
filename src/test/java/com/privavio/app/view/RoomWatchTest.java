package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.dialog.LiveRoomWin;
import com.privavio.app.view.fragment.fragment.LiveFragment;
import com.privavio.app.view.fragment.fragment.LiveItemFragment;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberSuccV2;
import com.tencent.TIMValueCallBack;

import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Watching a live: the room loads, the viewer joins its IM group and AV room, the host shows, leaving quits both. */
public class RoomWatchTest extends AppTestCase {

    /** Signs in, opens the live tab's first live (阿杰's room, 10002) as a viewer and waits for its window. */
    public static RoomVideoRoom enterRoom() {
        Main main = signedInMain();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        LiveFragment live = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) live = (LiveFragment) f;
        }
        LiveFragment tab = live;
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        LiveItemFragment hot = (LiveItemFragment) tab.getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);
        RoomVideoRoom room = next(main, RoomVideoRoom.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveRoomWin && ShadowDialog.getLatestDialog().isShowing());
        return room;
    }

    static List<String> members(String group) {
        List<String> ids = new ArrayList<>();
        TIMGroupManager.getInstance().getGroupMembersV2(group, 0, null, 0, new TIMValueCallBack<TIMGroupMemberSuccV2>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupMemberSuccV2 result) {
                for (TIMGroupMemberInfo m : result.getMemberInfoList()) ids.add(m.getUser());
            }
        });
        ShadowLooper.idleMainLooper();
        return ids;
    }

    @Test
    public void aViewerEntersTheRoomSeesTheHostAndLeavesIt() {
        RoomVideoRoom room = enterRoom();
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals("阿杰", ((TextView) win.findViewById(R.id.main_room_window_user_model_title)).getText().toString());
        assertEquals("12", ((TextView) win.findViewById(R.id.main_room_window_online_info)).getText().toString());
        assertTrue(members("10002").contains("10001"));
        assertNotNull(QavsdkControl.getInstance().getAvRoomMulti());

        room.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(members("10002").contains("10001"));
        assertNull(QavsdkControl.getInstance().getAvRoomMulti());
        assertTrue(room.isFinishing());
    }
}
