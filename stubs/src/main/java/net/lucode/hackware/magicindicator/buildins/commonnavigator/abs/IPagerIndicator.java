// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): the mark drawn
// under the selected tab title, following the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** 各标题在导航条中的位置 */
    void onPositionDataProvide(List<Rect> positions);
}
