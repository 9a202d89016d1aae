/*
 * Checks that the live room window's store button opens a popup listing the host's company and its
 * goods. RoomWatchTest.enterRoom signs in and reaches the room. The newest popup window is then
 * read through Robolectric's application shadow, and the test waits for the grid adapter to load
 * before checking the title text and the first product.
 */
package com.privavio.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.entity.ProEntity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Goods in a room: the store button opens the host's company and its goods. */
public class RoomGoodsTest extends AppTestCase {

    @Test
    public void theStoreShowsTheHostsCompanyAndGoods() {
        RoomWatchTest.enterRoom();
        ShadowDialog.getLatestDialog().findViewById(R.id.main_room_window_open_store_btn).performClick();
        PopupWindow store = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = store.getContentView();
        GridView goods = ((PullToRefreshGridView) view.findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        // The goods arrive asynchronously, so the looper is idled until the adapter holds all
        // three rows. Reading item 0 any earlier could hit an empty adapter.
        idleUntil(() -> goods.getAdapter().getCount() == 3);
        assertEquals("宜居家具", ((TextView) view.findViewById(R.id.text_view)).getText().toString());
        assertEquals("实木餐桌", ((ProEntity) goods.getAdapter().getItem(0)).getProdname());
    }
}
