/*
 * Builds a TagFlowLayout in a bare Robolectric activity, with a HotTagAdapter over a plain list,
 * and checks three things. The layout holds one child per tag after notifyDataChanged. A tap
 * selects a tag by its index, and a second tap clears it. Adding a tag keeps the selection.
 */
package com.privavio.app.view.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Choosing a post's category on PublishTextActivity: a tap selects a tag, a second tap clears it,
 * and tags added later keep the choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagFlowLayoutTest {

    private static HotTagBean tag(String id, String name) {
        HotTagBean bean = new HotTagBean();
        bean.setId(id);
        bean.setKeyword(name);
        return bean;
    }

    @Test
    public void tapTogglesTheChosenCategory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagFlowLayout layout = new TagFlowLayout(activity);
        List<HotTagBean> tags = new ArrayList<>();
        // The adapter is given the list the test fills afterwards, so each addition appears in the
        // layout only after notifyDataChanged.
        HotTagAdapter<HotTagBean> adapter = new HotTagAdapter<>(activity, tags, layout, true);
        layout.setAdapter(adapter);
        assertEquals(0, layout.getChildCount());

        tags.add(tag("7", "招商"));
        tags.add(tag("9", "加盟"));
        adapter.notifyDataChanged();
        assertEquals(2, layout.getChildCount());

        layout.getChildAt(1).performClick();
        // getSelectedList holds child indexes, so the tapped second tag is 1, not its id "9".
        assertEquals(Collections.singleton(1), layout.getSelectedList());
        assertTrue(layout.getChildAt(1).isSelected());

        tags.add(tag("11", "展会"));
        adapter.notifyDataChanged();
        assertEquals(Collections.singleton(1), layout.getSelectedList());
        assertTrue(layout.getChildAt(1).isSelected());

        layout.getChildAt(1).performClick();
        assertTrue(layout.getSelectedList().isEmpty());
    }
}
