/*
 * Draws a light grid of six horizontal and six vertical lines, splitting the view into seven equal
 * bands each way. onLayout stores the view's size, and onDraw places the lines from that stored
 * size.
 */
package com.melrerel.surprice.creation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public final class GridGuideView extends View
{
    private Point gridSize = new Point();
    private Paint gridPaint;

    public GridGuideView(Context context)
    {
        super(context);
        initPaint();
    }

    public GridGuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public GridGuideView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint()
    {
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        // Translucent white at alpha 0x66, one pixel wide.
        gridPaint.setColor(0x66FFFFFF);
    }

    // --------------------------------------------------------------------------------
    //
    // Overrides
    //
    // --------------------------------------------------------------------------------

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw reads only this size, so the grid follows the latest layout.
        gridSize.set(right - left, bottom - top);
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // draw grid
        for (int i = 1; i < 7; i++)
            canvas.drawLine(0, gridSize.y * i / 7, gridSize.x, gridSize.y * i / 7, gridPaint);

        for (int i = 1; i < 7; i++)
            canvas.drawLine(gridSize.x * i / 7, 0, gridSize.x * i / 7, gridSize.y, gridPaint);
    }
}
