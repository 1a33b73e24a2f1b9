/*
 * Draws a seek bar: a background, a progress fill and a thumb, with progress running from 0 to
 * MaxProgress (10000 by default). Touches go through onTouchEvent to move(), which clamps the
 * point to the view, turns it into mProgress along the axis set by origin_direction, and places
 * the thumb. The listener is then told, and invalidate() makes onDraw rebuild the fill and the
 * thumb position from mProgress. view_width and view_height are cached in onMeasure and read by
 * onSizeChanged, onDraw and move, so the view must be measured before touches or draws use them.
 * Each part is painted with a colour Paint unless a Drawable is set, and setting a colour clears
 * that part's Drawable.
 */
package com.example.wallapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MyProgress_1 extends View {

    /**
     * The origin is the edge the fill grows from; BOTTOM is 4, and both move and onDraw have empty
     * branches for it, so it changes neither progress nor fill.
     */
    public static final int PROGRESS_ORIGIN_LEFT = 0;
    public static final int PROGRESS_ORIGIN_TOP = 1;
    public static final int PROGRESS_ORIGIN_RIGHT = 2;
    public static final int PROGRESS_ORIGIN_BOTTOM = 4;

    private Context mContext;
    private Paint Paint_pro, Paint_pro_Drag;
    private Drawable mProDrawable;

    private Paint Paint_background;
    private Drawable mBackDrawable;

    private Drawable mThumbDrawable;
    private Paint Paint_mThumb;

    /**
     * The default fill grows from the right edge toward the left.
     */
    private int origin_direction = PROGRESS_ORIGIN_RIGHT;
    private boolean enabled_touch = true;

    private int view_width, view_height;
    private int view_min_width = 300, view_min_height = 50;
    /**
     * The thumb centre is in view pixels; thumb_radius is used only when the thumb has no Drawable
     * and is drawn as a circle.
     */
    private float Thumb_X, Thumb_Y, thumb_radius = 0f;

    /**
     * Touch input keeps mProgress within 0..MaxProgress, because move() clamps the point first.
     */
    private int mProgress = 0, MaxProgress = 10000;
    private OnSeekChangeListener mListener;

    public MyProgress_1(Context context) {
        super(context);
        this.mContext = context;

        ini();
    }

    public MyProgress_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        ini();
    }

    public MyProgress_1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        ini();
    }

    /**
     * Sets the default colours: red background, yellow fill and white thumb; the setters below
     * replace them later.
     */
    private void ini() {
        try {
            Paint_background = new Paint();
            Paint_background.setAntiAlias(true); // 抗锯齿
            Paint_background.setColor(Color.RED);
            Paint_background.setStyle(Paint.Style.FILL); // 充满

            Paint_pro = new Paint();
            Paint_pro.setAntiAlias(true); //抗锯齿
            Paint_pro.setColor(Color.YELLOW);

            Paint_pro_Drag = new Paint();
            Paint_pro_Drag.setAntiAlias(true); //抗锯齿
            Paint_pro_Drag.setColor(Color.GRAY);

            Paint_mThumb = new Paint();
            Paint_mThumb.setAntiAlias(true);
            Paint_mThumb.setColor(Color.WHITE);
            Paint_mThumb.setStyle(Paint.Style.FILL);
        } catch (Exception e) {
            Log.e("eee", e.getMessage());
        }
    }

    /**
     * UNSPECIFIED uses at least 300 by 50; EXACTLY and AT_MOST take the given size as is. The
     * result is the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (mWidthMode) {
            case MeasureSpec.UNSPECIFIED: //暂无指定的模式
                // For example, an UNSPECIFIED spec of size 0 gives a width of 300, and one of 500
                // keeps 500.
                view_width = MeasureSpec.getSize(widthMeasureSpec) > view_min_width ?
                        MeasureSpec.getSize(widthMeasureSpec) : view_min_width;
                break;
            case MeasureSpec.EXACTLY: //精确模式
                view_width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST: //最大取值模式
                view_width = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        switch (mHeightMode) {
            case MeasureSpec.UNSPECIFIED: //暂无指定的模式
                view_height = MeasureSpec.getSize(heightMeasureSpec) > view_min_height ?
                        MeasureSpec.getSize(heightMeasureSpec) : view_min_height;
                break;
            case MeasureSpec.EXACTLY: //精确模式
                view_height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST: //最大取值模式
                view_height = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        // This replaces the size super.onMeasure recorded, so the cached fields and the measured
        // size agree.
        setMeasuredDimension(view_width, view_height);
    }

    /**
     * Sets the progress drawable bounds for the new size; onDraw recomputes them on every frame as
     * well. The thumb circle spans the bar's thinner side and starts at the centre; onDraw moves
     * it along the bar to the progress.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        thumb_radius = Math.min(w, h) / 2f;
        Thumb_X = w / 2f;
        Thumb_Y = h / 2f;
        try {
            switch (origin_direction) {
                case PROGRESS_ORIGIN_LEFT:
                    if (mProDrawable != null) {
                        // The Drawable keeps the full view width and slides instead of stretching:
                        // at width 400 and progress 2500 it spans -300..100, so only its right
                        // quarter shows.
                        mProDrawable.setBounds(-view_width + (mProgress * view_width / MaxProgress),
                                0, (mProgress * view_width / MaxProgress), getHeight());
                    }
                    break;
                case PROGRESS_ORIGIN_TOP:
                    if (mProDrawable != null) {
                        mProDrawable.setBounds(0, 0, view_width, mProgress * getHeight() / MaxProgress);
                    }
                    break;
                case PROGRESS_ORIGIN_RIGHT:
                    if (mProDrawable != null) {
                        // With the same numbers the Drawable spans 300..700, so its left quarter
                        // shows at the right edge.
                        mProDrawable.setBounds(view_width - (mProgress * view_width / MaxProgress),
                                0, 2 * view_width - (mProgress * view_width / MaxProgress), getHeight());
                    }
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            //绘背景
            if (mBackDrawable != null) {
                // A background Drawable is stretched over the whole view on each frame.
                mBackDrawable.setBounds(0, 0, getWidth(), getHeight());
                mBackDrawable.draw(canvas);
                canvas.drawRect(0, 0, 0, 0, Paint_background);
            } else {
                canvas.drawRect(0, 0, view_width, view_height, Paint_background);
            }

            //绘进度
            // Without a progress drawable the fill is drawn with Paint_pro. The thumb is put at
            // the progress point, so it follows progress set from code as well as touches.
            switch (origin_direction) {
                case PROGRESS_ORIGIN_LEFT:
                    if (mProDrawable != null) {
                        mProDrawable.setBounds(-view_width + (mProgress * view_width / MaxProgress),
                                0, (mProgress * view_width / MaxProgress), getHeight());
                    } else {
                        canvas.drawRect(0, 0, (mProgress * view_width / MaxProgress), view_height, Paint_pro);
                    }
                    // For example, width 400 and progress 2500 put the thumb centre at x = 100.
                    Thumb_X = mProgress * view_width / MaxProgress;
                    break;
                case PROGRESS_ORIGIN_RIGHT:
                    if (mProDrawable != null) {
                        mProDrawable.setBounds(view_width - (mProgress * view_width / MaxProgress),
                                0, 2 * view_width - (mProgress * view_width / MaxProgress), getHeight());
                    } else {
                        canvas.drawRect(view_width - (mProgress * view_width / MaxProgress), 0, view_width, view_height, Paint_pro);
                    }
                    // The right origin mirrors this: width 400 and progress 2500 put the thumb at
                    // x = 300.
                    Thumb_X = view_width - mProgress * view_width / MaxProgress;
                    break;
                case PROGRESS_ORIGIN_TOP:
                    if (mProDrawable != null) {
                        mProDrawable.setBounds(0, 0, view_width, mProgress * getHeight() / MaxProgress);
                    } else {
                        canvas.drawRect(0, 0, view_width, (mProgress * view_height / MaxProgress), Paint_pro);
                    }
                    // The top origin is vertical, with the fill growing downward from the top edge
                    // and the thumb moving in y only.
                    Thumb_Y = mProgress * view_height / MaxProgress;
                    break;
                case PROGRESS_ORIGIN_BOTTOM:
                    break;
            }
            // Drawn once here, after whichever branch above set its bounds.
            if (mProDrawable != null)
                mProDrawable.draw(canvas);

            //绘拖动条
            if (mThumbDrawable != null) {
                // Centred on the thumb point at its intrinsic size, as move() places it.
                mThumbDrawable.setBounds((int) (Thumb_X - mThumbDrawable.getIntrinsicWidth() / 2),
                        (int) (Thumb_Y - mThumbDrawable.getIntrinsicHeight() / 2),
                        (int) (Thumb_X + mThumbDrawable.getIntrinsicWidth() / 2),
                        (int) (Thumb_Y + mThumbDrawable.getIntrinsicHeight() / 2));
                mThumbDrawable.draw(canvas);
                canvas.drawCircle(0, 0, 0, Paint_mThumb);
            } else {
                // Without a Drawable the thumb is a circle whose radius comes from onSizeChanged,
                // half the view's thinner side.
                canvas.drawCircle(Thumb_X, Thumb_Y, thumb_radius, Paint_mThumb);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Converts a touch point to progress and moves the thumb there. It needs a non-zero cached
     * size, because the integer division by view_width or view_height would throw at zero.
     */
    private void move(float x, float y) {
        if (x > view_width) x = view_width;
        else if (x < 0) x = 0;
        if (y > view_height) y = view_height;
        else if (y < 0) y = 0;
        switch (origin_direction) {
            case PROGRESS_ORIGIN_LEFT:
                // The arithmetic is all int: with width 500, x = 125 gives 125 * 10000 / 500 =
                // 2500.
                mProgress = (int) x * MaxProgress / view_width;
                break;
            case PROGRESS_ORIGIN_TOP:
                mProgress = (int) y * MaxProgress / view_height;
                break;
            case PROGRESS_ORIGIN_RIGHT:
                // The distance is measured from the right edge: with width 500, x = 125 gives 375
                // * 10000 / 500 = 7500.
                mProgress = (int) (view_width - x) * MaxProgress / view_width;
                break;
            case PROGRESS_ORIGIN_BOTTOM:
                break;
        }

        // The thumb first follows the clamped finger point, and onDraw then resets its coordinate
        // along the bar from mProgress.
        Thumb_X = x;
        Thumb_Y = y;
        if (mThumbDrawable != null) {
            mThumbDrawable.setBounds((int) (x - mThumbDrawable.getIntrinsicWidth() / 2),
                    (int) (y - mThumbDrawable.getIntrinsicHeight() / 2),
                    (int) (x + mThumbDrawable.getIntrinsicWidth() / 2),
                    (int) (y + mThumbDrawable.getIntrinsicHeight() / 2)
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, so touches neither change progress nor pass to
        // views behind it.
        if (!enabled_touch)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                move(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onTouch_Down(MyProgress_1.this, mProgress);
                }
                // Keeps a scrolling parent from taking over the gesture while the user drags.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onProgressChange(MyProgress_1.this, mProgress);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                move(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onTouch_Up(MyProgress_1.this, mProgress);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        // Runs after every action, including ones not handled above.
        invalidate();
        return true;
    }

    /**
     * There is no redraw here, so the new direction shows on the next invalidate.
     */
    public void setDirection(int direction) {
        this.origin_direction = direction;
    }

    /**
     * Clearing the Drawable makes onDraw fall back to the circle in the new colour.
     */
    public void setThumbBackground(int color) {
        Paint_mThumb.setColor(color);
        mThumbDrawable = null;
        invalidate();
    }

    public void setThumbBackground(Drawable background) {
        mThumbDrawable = background;
        invalidate();
    }

    public void setProgressBackground(int color) {
        Paint_pro.setColor(color);
        mProDrawable = null;
        invalidate();
    }

    /**
     * A non-null Drawable takes precedence over Paint_pro in onDraw.
     */
    public void setProgressBackground(Drawable background) {
        mProDrawable = background;
        invalidate();
    }

    public void setViewBackground(int color) {
        Paint_background.setColor(color);
        mBackDrawable = null;
        invalidate();
    }

    public void setViewBackground(Drawable background) {
        mBackDrawable = background;
        invalidate();
    }

    public int getMaxProgress() {
        return MaxProgress;
    }

    /**
     * mProgress is kept as it is and no redraw is requested. A value of 0 makes every progress
     * division throw; onDraw catches this and stops drawing, while move does not.
     */
    public void setMaxProgress(int maxProgress) {
        MaxProgress = maxProgress;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The value is not clamped, so callers should keep it within 0..MaxProgress for the fill to
     * stay inside the view.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Only onTouchEvent reads this flag; setProgress still works when touch is off.
     */
    public void setEnabledTouch(boolean enable) {
        enabled_touch = enable;
    }

    public boolean getEnabledTouch() {
        return enabled_touch;
    }


    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Each callback receives mProgress after move() has applied the event: onTouch_Down on press,
     * onProgressChange on every drag step, and onTouch_Up on release.
     */
    public interface OnSeekChangeListener {
        void onTouch_Down(MyProgress_1 view, int progress);

        void onProgressChange(MyProgress_1 view, int progress);

        void onTouch_Up(MyProgress_1 view, int progress);
    }
}
