// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): a filled rounded
// block behind the selected tab title, sliding with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<Rect> positions;
    private int position;
    private float positionOffset;

    public WrapPagerIndicator(Context context) {
        this(context, null);
    }

    public WrapPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float density = getResources().getDisplayMetrics().density;
        float insetX = 4 * density;
        float insetY = Math.min(8 * density, current.height() / 4f);
        // Edges slide linearly with positionOffset and shrink each title's bounds by a fixed 4dp;
        // the library instead grows outward from the title text's bounds, with settable padding,
        // radius and interpolators.
        rect.left = current.left + (next.left - current.left) * positionOffset + insetX;
        rect.right = current.right + (next.right - current.right) * positionOffset - insetX;
        rect.top = current.top + insetY;
        rect.bottom = current.bottom - insetY;
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
