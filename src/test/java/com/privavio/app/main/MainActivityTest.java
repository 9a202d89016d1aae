/*
 * Builds MainActivity, checks it has five tabs, then selects each tab from last to first. After
 * each selection it checks all five tab views: the chosen tab's icon must come from its SELECTED
 * drawable with its label in home_sel_color, and every other tab from NORMAL with
 * home_normal_color.
 */
package com.privavio.app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The second tab screen: the selected tab shows its selected icon and colour, the others their normal ones. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Parallel arrays indexed by tab position, 0 to 4.
     */
    static final int[] SELECTED = {R.drawable.tab_home_selected, R.drawable.tab_brand_selected,
            R.drawable.tab_video_selected, R.drawable.tab_community_selected, R.drawable.tab_mine_selected};
    static final int[] NORMAL = {R.drawable.tab_home_normal, R.drawable.tab_brand_normal,
            R.drawable.tab_video_normal, R.drawable.tab_community_normal, R.drawable.tab_mine_normal};

    @Test
    public void eachSelectedTabSwitchesItsIconAndColour() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        assertEquals(5, tabs.getTabCount());
        int sel = main.getResources().getColor(R.color.home_sel_color);
        int normal = main.getResources().getColor(R.color.home_normal_color);
        // Going from 4 down to 0 makes every select() move to a different tab than the previous
        // one.
        for (int s : new int[]{4, 3, 2, 1, 0}) {
            tabs.getTabAt(s).select();
            for (int i = 0; i < 5; i++) {
                View tab = tabs.getTabAt(i).getCustomView();
                ImageView icon = (ImageView) tab.findViewById(R.id.main_bottom_item_imgv);
                // Compares the resource the shown drawable was created from, not its pixels.
                assertEquals(i == s ? SELECTED[i] : NORMAL[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(i == s ? sel : normal, ((TextView) tab.findViewById(R.id.main_bottom_item_tv)).getCurrentTextColor());
            }
        }
    }
}
