/*
 * Opens the collection screen as a signed-in user and checks both of its pages against the store
 * back end: first the collected stores, then, after the radio button is switched, the collected
 * goods. One entry is removed from each page through a long press and its confirmation. shown
 * looks up the visible collection fragment's list afresh each time, because switching pages
 * changes which fragment is showing.
 */
package com.privavio.app.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;

import com.huobao.zhangying.R;
import com.privavio.app.StoreTestCase;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.view.fragment.fragment.CollectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 我的收藏 (CollectActivity, as UserFragment starts it): the collected stores and goods, and removing one. */
public class StoreCollectTest extends StoreTestCase {

    /** The list of the collection page now shown. */
    private static ListView shown(CollectActivity collect) {
        // Returns the list of the first CollectFragment that is not hidden and has a view, or null
        // when there is none.
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectFragment && !f.isHidden() && f.getView() != null)
                return ((PullToRefreshListView) f.getView().findViewById(R.id.home_pull_refresh_list)).getRefreshableView();
        }
        return null;
    }

    @Test
    public void collectedStoresAndGoodsAreListedAndRemoved() {
        signedIn();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // More than one row means the stores have arrived; of the two rows, the collected store is
        // the one at position 1.
        idleUntil(() -> shown(collect).getCount() > 1);
        ListView stores = shown(collect);
        assertEquals(2, stores.getCount());
        assertTrue(rows(stores).get(1).startsWith("童趣童装|"));
        // store 2's id is also a comment's id
        stores.getOnItemLongClickListener().onItemLongClick(stores, null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting that store leaves one row.
        idleUntil(() -> stores.getCount() == 1);
        // No collection of type store remains in the back end.
        assertTrue(!backEnd.collection("store_collects").toString().contains("\"type\":\"store\""));

        ((RadioButton) collect.findViewById(R.id.rbtn_zj)).setChecked(true);
        // Idling lets the radio change swap the visible fragment before its list is looked up.
        ShadowLooper.idleMainLooper();
        idleUntil(() -> shown(collect).getCount() > 1);
        ListView goods = shown(collect);
        assertTrue(rows(goods).toString(), rows(goods).get(1).contains("每日坚果礼盒|"));

        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> goods.getCount() == 1);
        // The goods entry with item id 104 is gone from the back end.
        assertTrue(!backEnd.collection("store_collects").toString().contains("\"item_id\":\"104\""));
    }
}
