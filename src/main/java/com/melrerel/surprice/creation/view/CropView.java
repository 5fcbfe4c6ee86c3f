/*
 * Shows a crop rectangle over its area. The outside is dimmed, handles sit at the corners and edge
 * midpoints, and the selection is returned as fractions of the view's size. Touches arrive through
 * onTouch, either on this view or on a view named by the targetId attribute. A press picks a drag
 * mode from where it lands, and each move edits cropRect within the view and the minimum size.
 * onLayout and setRatio refit the rectangle through updateCropRect, and onDraw paints whatever
 * cropRect holds.
 */
package com.melrerel.surprice.creation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrerel.surprice.creation.R;

public final class CropView extends View implements View.OnTouchListener
{
    /**
     * Resource id of another view whose touches steer this one; -1 means this view takes its own
     * touches.
     */
    private int targetId = -1;  // edit target

    private Point viewSize = new Point();
    /**
     * Smallest width and height the rect may shrink to, in pixels, read from the minWidth and
     * minHeight attributes; zero when none is given.
     */
    private PointF minSize = new PointF();
    /**
     * Selection in this view's pixel coordinates; getCropRect scales it to fractions.
     */
    private RectF cropRect = new RectF();

    private Drawable handleDrawable;
    private Paint strokePaint;
    private Paint overlayPaint;

    /**
     * Width divided by height that the rect must keep; 0 lets each edge move freely.
     */
    private float ratio;
    /**
     * The rect at the press, shifted by minus the press point, so adding a later touch point gives
     * the rect moved by the finger's travel.
     */
    private RectF startRect = new RectF();
    /**
     * The flags combine, so a corner press sets two of them, e.g. 3 for left and top; 16 is only
     * ever set alone.
     */
    private int dragMode = 0; // 0: no drag, 1: drag left, 2: drag top, 4: drag right, 8: drag bottom, 16: move

    public CropView(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public CropView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    // --------------------------------------------------------------------------------
    //
    // Public methods
    //
    // --------------------------------------------------------------------------------

    public final RectF getCropRect()
    {
        // Divides by the laid-out size, so each axis runs 0..1; e.g. a rect spanning 100..900 in a
        // 1000-wide view gives left 0.1 and right 0.9.
        return new RectF(
                cropRect.left / viewSize.x,
                cropRect.top / viewSize.y,
                cropRect.right / viewSize.x,
                cropRect.bottom / viewSize.y);
    }

    public final void setRatio(final float ratio)
    {
        this.ratio = ratio;

        // updateCropRect resets the rect only when its shape differs from the new ratio, so
        // setting the same ratio again keeps the user's crop.
        updateCropRect();
        invalidate();
    }

    // --------------------------------------------------------------------------------
    //
    // Overrides
    //
    // --------------------------------------------------------------------------------

    @Override
    protected final void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (targetId != -1)
        {
            // The lookup starts at the window's root, so the target may sit anywhere in the
            // hierarchy, not only under this view.
            View targetView = getRootView().findViewById(targetId);

            if (targetView == null)
                throw new IllegalArgumentException("targetView == -null");

            // The target's touches then drive this view, and onTouch maps their coordinates into
            // this view's frame.
            targetView.setOnTouchListener(this);
        }
        else
        {
            setOnTouchListener(this);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Only a new size refits the rect, so other layout passes keep the user's crop.
        if (viewSize.equals(right - left, bottom - top))
            return;

        viewSize.set(right - left, bottom - top);
        // An empty rect has no ratio, so updateCropRect refits it even at an unchanged ratio.
        cropRect.setEmpty();

        updateCropRect();
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The four bands tile everything outside the rect: a full-width strip above and below it,
        // and strips to its left and right between its top and bottom.
        canvas.drawRect(0, 0, canvas.getWidth(), cropRect.top, overlayPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
        canvas.drawRect(cropRect.right, cropRect.top, canvas.getWidth(), cropRect.bottom, overlayPaint);
        canvas.drawRect(0, cropRect.bottom, canvas.getWidth(), canvas.getHeight(), overlayPaint);

        canvas.drawRect(cropRect, strokePaint);

        // Handles are hidden during a drag and come back on release, when ACTION_UP clears
        // dragMode and redraws.
        if (dragMode == 0)
        {
            // draw corners
            drawHandle(canvas, cropRect.left, cropRect.top, handleDrawable);
            drawHandle(canvas, cropRect.left, cropRect.bottom, handleDrawable);
            drawHandle(canvas, cropRect.right, cropRect.top, handleDrawable);
            drawHandle(canvas, cropRect.right, cropRect.bottom, handleDrawable);

            // draw side center handles
            float shX = cropRect.centerX();
            drawHandle(canvas, shX, cropRect.top, handleDrawable);
            drawHandle(canvas, shX, cropRect.bottom, handleDrawable);

            float svY = cropRect.centerY();
            drawHandle(canvas, cropRect.left, svY, handleDrawable);
            drawHandle(canvas, cropRect.right, svY, handleDrawable);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Converts coordinates from the view that got the touch, this view or any other in the
        // window, into this view's own frame.
        float x = event.getX() - getLeftOffset(this) + getLeftOffset(v);
        float y = event.getY() - getTopOffset(this) + getTopOffset(v);

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Keeps a scrolling parent from taking over the gesture once a press has landed.
            getParent().requestDisallowInterceptTouchEvent(true);

            startRect.set(cropRect);
            // Example: with cropRect.left at 100 and a press at x 150, this stores -50, so a move
            // to x 180 later yields left 130.
            startRect.offset(-x, -y);

            dragMode = 0;

            // inner rectangle of the handle area
            RectF icr = new RectF(cropRect);
            // The handle band along each edge is one handle wide and centred on the edge, lying
            // between icr and ocr.
            icr.inset(handleDrawable.getIntrinsicWidth() / 2f, handleDrawable.getIntrinsicHeight() / 2f);

            // outer rectangle of the handle area
            RectF ocr = new RectF(cropRect);
            ocr.inset(-handleDrawable.getIntrinsicWidth() / 2f, -handleDrawable.getIntrinsicHeight() / 2f);

            // vertical resizing
            if (ocr.left < x && x < ocr.right)
            {
                if (ocr.top < y && y < icr.top)
                {
                    dragMode |= 2;
                }
                else if (icr.bottom < y && y < ocr.bottom)
                {
                    dragMode |= 8;
                }
            }

            // horizontal resizing
            if (ocr.top < y && y < ocr.bottom)
            {
                if (ocr.left < x && x < icr.left)
                {
                    dragMode |= 1;
                }
                else if (icr.right < x && x < ocr.right)
                {
                    dragMode |= 4;
                }
            }

            // move
            if (dragMode == 0 && cropRect.contains(x, y))
            {
                dragMode |= 16;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (dragMode == 0)
                return true;

            if (dragMode == 16) // move
            {
                // The rect is placed from the finger first, then the four checks push it back
                // inside the view without changing its size.
                cropRect.offsetTo(startRect.left + x, startRect.top + y);

                if (cropRect.left < 0)
                    cropRect.offset(-cropRect.left, 0);

                if (cropRect.top < 0)
                    cropRect.offset(0, -cropRect.top);

                if (cropRect.right > viewSize.x)
                    cropRect.offset(viewSize.x - cropRect.right, 0);

                if (cropRect.bottom > viewSize.y)
                    cropRect.offset(0, viewSize.y - cropRect.bottom);
            }
            else if (ratio == 0f) // free resize
            {
                if ((dragMode & 1) != 0) // 1: drag left
                {
                    // Each edge is clamped first to the view, then so it stays at least minSize
                    // from the opposite edge, which does not move.
                    cropRect.left = Math.max(startRect.left + x, 0);
                    cropRect.left = Math.min(cropRect.left, cropRect.right - minSize.x);
                }

                if ((dragMode & 2) != 0) // 2: drag top
                {
                    cropRect.top = Math.max(startRect.top + y, 0);
                    cropRect.top = Math.min(cropRect.top, cropRect.bottom - minSize.y);
                }

                if ((dragMode & 4) != 0) // 4: drag right
                {
                    cropRect.right = Math.min(startRect.right + x, viewSize.x);
                    cropRect.right = Math.max(cropRect.right, cropRect.left + minSize.x);
                }

                if ((dragMode & 8) != 0) // 8: drag bottom
                {
                    cropRect.bottom = Math.min(startRect.bottom + y, viewSize.y);
                    cropRect.bottom = Math.max(cropRect.bottom, cropRect.top + minSize.y);
                }
            }
            else // fixed ratio resize
            {
                if (dragMode == 1 || dragMode == 2 || dragMode == 4 || dragMode == 8) // drag each side
                {
                    if (dragMode == 1) // drag left
                    {
                        // Caps how far the left edge may grow per event. The derived height grows
                        // by the width change over ratio, split half above and half below, so the
                        // cap comes from the room above (top) and below (viewSize.y - bottom),
                        // scaled by ratio; the result is never below 0.
                        cropRect.left = maxOrZero(x + startRect.left, cropRect.left - cropRect.top * ratio / 2, cropRect.left - (viewSize.y - cropRect.bottom) * ratio / 2);
                        // Keeps the width at least minSize.x and the derived height, width/ratio,
                        // at least minSize.y.
                        cropRect.left = min(cropRect.left, cropRect.right - minSize.x, cropRect.right - minSize.y * ratio);
                    }
                    else if (dragMode == 2) // drag top
                    {
                        cropRect.top = maxOrZero(startRect.top + y, cropRect.top - cropRect.left / ratio / 2, cropRect.top - (viewSize.x - cropRect.right) / ratio / 2);
                        cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y, cropRect.bottom - minSize.x / ratio);
                    }
                    else if (dragMode == 4) // drag right
                    {
                        cropRect.right = min(x + startRect.right, viewSize.x, cropRect.right + cropRect.top * ratio / 2, cropRect.right + (viewSize.y - cropRect.bottom) * ratio / 2);
                        cropRect.right = max(cropRect.right, cropRect.left + minSize.x, cropRect.left + minSize.y * ratio);
                    }
                    else if (dragMode == 8) // drag bottom
                    {
                        cropRect.bottom = min(startRect.bottom + y, viewSize.y, cropRect.bottom + cropRect.left / ratio / 2, cropRect.bottom + (viewSize.x - cropRect.right) / ratio / 2);
                        cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y, cropRect.top + minSize.x / ratio);
                    }

                    if (dragMode == 1 || dragMode == 4)
                    {
                        // After a side moves, the other axis is rebuilt from the new width around
                        // the old centre, so the ratio holds exactly.
                        float cvY = cropRect.centerY();
                        cropRect.top = cvY - cropRect.width() / ratio / 2;
                        cropRect.bottom = cvY + cropRect.width() / ratio / 2;
                    }
                    else if (dragMode == 2 || dragMode == 8)
                    {
                        float chX = cropRect.centerX();
                        cropRect.left = chX - cropRect.height() * ratio / 2;
                        cropRect.right = chX + cropRect.height() * ratio / 2;
                    }
                }
                else // drag each corner
                {
                    if (dragMode == 3) // top-left corner
                    {
                        // Corners follow only the finger's vertical motion. The top may rise at
                        // most left/ratio, the most that keeps the derived left at or above 0
                        // while right stays fixed.
                        cropRect.top = max(startRect.top + y, 0, cropRect.top - cropRect.left / ratio);
                        cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y, cropRect.bottom - minSize.x / ratio);
                        // The width follows from the new height, anchored at the unchanged right
                        // edge.
                        cropRect.left = cropRect.right - cropRect.height() * ratio;
                    }
                    else if (dragMode == 9) // bottom-left corner
                    {
                        cropRect.bottom = min(startRect.bottom + y, viewSize.y, cropRect.bottom + cropRect.left / ratio);
                        cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y, cropRect.top + minSize.x / ratio);
                        cropRect.left = cropRect.right - cropRect.height() * ratio;
                    }
                    else if (dragMode == 6) // top-right corner
                    {
                        cropRect.top = max(startRect.top + y, 0, cropRect.top - (viewSize.x - cropRect.right) / ratio);
                        cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y, cropRect.bottom - minSize.x / ratio);
                        cropRect.right = cropRect.left + cropRect.height() * ratio;
                    }
                    else if (dragMode == 12) // bottom-right corner
                    {
                        // Mirrors the top-left case: the bottom may drop at most (viewSize.x -
                        // right)/ratio, so the derived right stays within the view.
                        cropRect.bottom = min(startRect.bottom + y, viewSize.y, cropRect.bottom + (viewSize.x - cropRect.right) / ratio);
                        cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y, cropRect.top + minSize.x / ratio);
                        cropRect.right = cropRect.left + cropRect.height() * ratio;
                    }
                }
            }

            invalidate();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Ends any drag, so the next press picks a new mode.
            dragMode = 0;

            invalidate();
        }

        // Every event is consumed, so the touched view's own touch handling does not run.
        return true;
    }

    // --------------------------------------------------------------------------------
    //
    // Utility methods
    //
    // --------------------------------------------------------------------------------

    private static float min(float a, float b, float c)
    {
        return Math.min(Math.min(a, b), c);
    }

    private static float min(float a, float b, float c, float d)
    {
        return Math.min(Math.min(Math.min(a, b), c), d);
    }

    private static float max(float a, float b, float c)
    {
        return Math.max(Math.max(a, b), c);
    }

    private static float maxOrZero(float a, float b, float c)
    {
        // Like max of three, with an extra floor of 0.
        return Math.max(Math.max(Math.max(a, 0), b), c);
    }

    private static void drawHandle(Canvas canvas, float x, float y, Drawable handleDrawable)
    {
        canvas.save();
        // The handle's bounds start at the origin (set in init), so this shift centres it on (x,
        // y).
        canvas.translate(x - handleDrawable.getIntrinsicWidth() / 2f, y - handleDrawable.getIntrinsicHeight() / 2f);
        handleDrawable.draw(canvas);
        canvas.restore();
    }

    // --------------------------------------------------------------------------------
    //
    // Methods for initialization
    //
    // --------------------------------------------------------------------------------

    private int getLeftOffset(View view)
    {
        // Sums the view's position and its ancestors' positions up to the window's root view.
        if (view == null)
            return 0;

        return getLeftOffset(view.getParent() instanceof View ? (View) view.getParent() : null) + view.getLeft();
    }

    private int getTopOffset(View view)
    {
        if (view == null)
            return 0;

        return getTopOffset(view.getParent() instanceof View ? (View) view.getParent() : null) + view.getTop();
    }

    private void updateCropRect()
    {
        // prevent unnecessary updating
        if (Math.abs(cropRect.width() / cropRect.height() - ratio) < 0.0001f)
            return;

        // reset rect
        cropRect.set(0, 0, viewSize.x, viewSize.y);

        if (ratio != 0f)
        {
            // Example: a 1000x800 view with ratio 2 gives 1.25 < 2, so the height shrinks to
            // 1000/2 = 500, with 150 cut above and below. With ratio 1 the else branch keeps
            // height 800 and cuts 100 from each side of the width.
            if ((float) viewSize.x / viewSize.y < ratio)
            {
                // 가로가 길 때
                float iwTestY = (viewSize.y - viewSize.x / ratio) / 2;
                cropRect.inset(0, iwTestY);
            }
            else
            {
                // 세로가 길 때
                float ihTestX = (viewSize.x - viewSize.y * ratio) / 2;
                cropRect.inset(ihTestX, 0);
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        if (attrs != null)
        {
            // load the styled attributes and set their properties
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.sp__CropView, defStyle, 0);

            // Stays -1 when the attribute is absent, which makes onAttachedToWindow listen on this
            // view itself.
            targetId = a.getResourceId(R.styleable.sp__CropView_targetId, -1);

            minSize.x = a.getDimension(R.styleable.sp__CropView_minWidth, 0);
            minSize.y = a.getDimension(R.styleable.sp__CropView_minHeight, 0);

            int handleResId = a.getResourceId(R.styleable.sp__CropView_handle, -1);

            // A view inflated from a layout must name a handle drawable; only a view built in code
            // falls back to the default.
            if (handleResId == -1)
                throw new IllegalArgumentException("You must supply a handle attribute");

            handleDrawable = context.getResources().getDrawable(handleResId);

            a.recycle();
        }
        else
        {
            // Built in code: the handle that the crop screen's layout supplies.
            handleDrawable = context.getResources().getDrawable(R.drawable.cre_crop_handle);
        }
        // Bounds anchored at the origin let drawHandle place the drawable by translating the
        // canvas alone.
        handleDrawable.setBounds(0, 0, handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        strokePaint.setColor(0xFFFF3878);

        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        // Translucent black, at alpha 0x44, dims the area outside the rect without hiding it.
        overlayPaint.setColor(0x44000000);
    }
}
