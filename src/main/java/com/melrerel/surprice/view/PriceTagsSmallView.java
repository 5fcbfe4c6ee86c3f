/*
 * Draws small price markers over a photo cell. For each price it maps the tag's position from the
 * full photo into the centre-cropped visible part, skips tags that land outside it, and paints a
 * white dot with a dark label box and white text beside it. Each setter stores its value and calls
 * invalidate(), so any order of calls ends in one redraw with the latest ratios and list.
 */
package com.melrerel.surprice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrerel.surprice.spirit.data.Price;

import java.util.ArrayList;
import java.util.List;

/**
 * A read-only overlay of price tags for a grid cell. Tag positions are ratios of the full photo
 * (fullRatio = width / height); the cell shows the centre-cropped part of ratio partRatio, so each
 * position is mapped into that part and tags that fall outside it are not drawn.
 */
public class PriceTagsSmallView extends View
{
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Price> prices = new ArrayList<>();
    private float fullRatio = 1f;
    private float partRatio = 1f;

    public PriceTagsSmallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final float density = getResources().getDisplayMetrics().density;
        dotPaint.setColor(Color.WHITE);
        labelPaint.setColor(0xCC000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
    }

    public void setFullRatio(float fullRatio)
    {
        this.fullRatio = fullRatio;
        invalidate();
    }

    public void setPartRatio(float partRatio)
    {
        this.partRatio = partRatio;
        invalidate();
    }

    /**
     * Copies the given entries into the view's own list, so later changes to the caller's list are
     * not drawn until this is called again; null just clears the tags.
     */
    public void setPricesList(List<Price> prices)
    {
        this.prices.clear();

        if (prices != null)
            this.prices.addAll(prices);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The visible share of the photo's width (when it is wider than the cell) or height.
        final float xPart = Math.min(1f, partRatio / fullRatio);
        // Only one side is ever cropped: for fullRatio 2 and partRatio 1, xPart = min(1, 0.5) =
        // 0.5 and yPart = min(1, 2) = 1, so half the width and the full height are visible.
        final float yPart = Math.min(1f, fullRatio / partRatio);
        final float radius = 3 * getResources().getDisplayMetrics().density;

        for (Price price : prices)
        {
            // Removes the cropped margin and rescales: with xPart 0.5 the margin is 0.25, so a tag
            // at 0.25 maps to 0, one at 0.6 to 0.7, and one at 0.8 to 1.1, which the check below
            // drops.
            final float x = (price.getPointerPosX() - (1f - xPart) / 2f) / xPart;
            final float y = (price.getPointerPosY() - (1f - yPart) / 2f) / yPart;

            if (x < 0f || x > 1f || y < 0f || y > 1f)
                continue;

            final float cx = x * getWidth();
            final float cy = y * getHeight();
            final String label = price.toString();
            // Puts the label two radii right of the dot, but pulls it left when it would run past
            // the right edge, keeping a gap of two radii there.
            final float left = Math.min(cx + 2 * radius, getWidth() - textPaint.measureText(label) - 2 * radius);

            canvas.drawCircle(cx, cy, radius, dotPaint);
            // The box spans from one text size above the baseline cy to one radius below it,
            // padded by a radius on each side of the label.
            canvas.drawRect(left - radius, cy - textPaint.getTextSize(), left + textPaint.measureText(label) + radius, cy + radius, labelPaint);
            canvas.drawText(label, left, cy, textPaint);
        }
    }
}
