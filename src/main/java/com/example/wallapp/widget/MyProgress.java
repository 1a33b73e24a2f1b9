/*
 * Draws a progress bar that fills from the left, right or top, with a draggable thumb, and reports
 * touches and value changes to a listener. onMeasure stores view_width and view_height,
 * onSizeChanged sizes the thumb and lays out any progress drawables, and onDraw paints background,
 * fill, drag marker, thumb and percent label in that order. When a listener is set, touch events
 * go through move(), which clamps the finger position, turns it into a drag percent and places the
 * label; onDraw then repositions the thumb from that percent. Each of background, fill, drag
 * marker and thumb uses a Drawable when one is set and otherwise a Paint colour, and each colour
 * setter drops the matching drawable.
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

/**
 * A bar that can run in several directions and holds two values: mProgress, set from code, of
 * MaxProgress, and mProgress_Drag, a percent set by touch. Positions are computed as value * size /
 * max in integer math, so a width of 300 and a progress of 40 of 100 map to 120 px.
 */
public class MyProgress extends View {

    /**
     * Fills the whole view when no background drawable is set; it is red until
     * setViewBackground(int) changes it.
     */
    private Paint Paint_background;//设置进度条背景的画笔
    private Paint Paint_pro;//设置进度条的画笔
    private Paint Paint_pro_Drag;//设置拖动进度条的画笔
    private Paint Paint_mThumb;//拖动游标画笔
    private Paint CursorPaint;//游标文本画笔

    /**
     * The progress and drag drawables keep bounds set in onSizeChanged, setProgress or move, so
     * they draw wherever those calls last put them (for a top origin the drag drawable is also
     * sized in onDraw); the background and thumb drawables get fresh bounds in onDraw.
     */
    private Drawable mBackDrawable;//进度条背景
    private Drawable mProDrawable;//进度条
    private Drawable mProDragDrawable;//拖动进度条
    private Drawable mThumbDrawable;

    private Context mContext;
    private int view_width;//自定义view的宽度
    private int view_height;//自定义view高度
    /**
     * Read by onSizeChanged, onDraw, move and setProgress; BOTTOM and any value other than the
     * constants below produce no fill and no drag marker.
     */
    private int origin_direction = PROGRESS_ORIGIN_RIGHT;//进度条方向,默认进度条起点在右边
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw shows the drag marker and
     * percent label only while it is set.
     */
    private boolean isThumb = false;//游标是否拖动
    /**
     * Right edge, in px, of the left-origin fill drawn when no progress drawable is set.
     */
    private float pro_X = 0;
    private int view_min_width = 300;//自定义view的最小宽度
    private int view_min_height = 50;//自定义view的最小高度
    /**
     * Set by move() from the finger, then overwritten in onDraw from mProgress_Drag along the
     * bar's axis, so only the coordinate across the bar keeps the finger value.
     */
    private float Thumb_X;//拖动游标x坐标
    private float Thumb_Y;//拖动游标y坐标
    /**
     * Half the view's thinner side, set in onSizeChanged; it is the radius of the default circle
     * and the spacing move() keeps between thumb and label.
     */
    private float thumb_radius = 0;
    /**
     * Start and baseline of the percent label, computed in move() and drawn by onDraw while
     * dragging.
     */
    private float CursorText_X;
    private float CursorText_Y;

    /**
     * Line height of the label font plus 2 px, recomputed whenever the text size changes; the
     * width is measured in onDraw from the current text.
     */
    private float CursorTextHeight = 0;
    private float CursorTextWidth = 0;
    private String mCursorText = "";
    private int TextSize = 22;

    private int mProgress = 0;//进度条进程
    /**
     * A percent: touch input yields 0 to 100 after clamping, while setProgress_Drag stores
     * whatever it is given.
     */
    private int mProgress_Drag = 0;//拖动游标进程
    private int MaxProgress = 100;//最大进度
    /**
     * Only stored and returned; drag positions in this class are computed against a fixed 100.
     */
    private int MaxProgress_Drag = 100;//拖动条最大进度

    /**
     * When null, onTouchEvent ignores touches, so dragging needs a listener.
     */
    private OnSeekChangeListener mListener;//自定义view监听器


    public MyProgress(Context context) {
        super(context);
        this.mContext = context;
        ini();
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        ini();
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        ini();
    }

    /**
     * Builds the paints for all constructors. CursorTextHeight is descent minus ascent, the full
     * line height since ascent is negative, rounded up plus 2 px.
     */
    private void ini() {
        try {
            Paint_background = new Paint();
            Paint_background.setAntiAlias(true);
            Paint_background.setColor(Color.RED);
            Paint_background.setStyle(Paint.Style.FILL);
            Paint_pro = new Paint();
            Paint_pro.setAntiAlias(true);
            Paint_pro.setColor(Color.YELLOW);
            Paint_pro_Drag = new Paint();
            Paint_pro_Drag.setAntiAlias(true);
            Paint_pro_Drag.setColor(Color.GRAY);
            Paint_mThumb = new Paint();
            Paint_mThumb.setAntiAlias(true);
            Paint_mThumb.setColor(Color.WHITE);
            Paint_mThumb.setStyle(Paint.Style.FILL);//一个圆形
            CursorPaint = new Paint();
            CursorPaint.setStyle(Paint.Style.FILL);
            CursorPaint.setColor(Color.BLACK);
            CursorPaint.setTextSize(TextSize);
            Paint.FontMetrics fm = CursorPaint.getFontMetrics();
            CursorTextHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        } catch (Exception e) {
            Log.e("eee", e.getMessage());
        }
    }

    //以下常量表示进度条位于view的哪个方向
    public static final int PROGRESS_ORIGIN_LEFT = 0;// 进度条起点在左边
    public static final int PROGRESS_ORIGIN_TOP = 1;//进度条起点在顶部
    public static final int PROGRESS_ORIGIN_RIGHT = 2;//进度条起点在右边
    /**
     * onDraw and setProgress accept this value but draw and size nothing for it.
     */
    public static final int PROGRESS_ORIGIN_BOTTOM = 4;//进度条起始位置在底部

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records view_width and view_height, which the drawing and touch math use, and sets them
        // as the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width_MeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int height_MeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        //对进度条宽度进行测量
        switch (width_MeasureMode) {
            //match_parent
            case MeasureSpec.EXACTLY:
                view_width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            //如果是 wrap_content
            case MeasureSpec.AT_MOST:
                //这里可以设置view的最小宽度
                view_width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            //unspecified 比较少
            case MeasureSpec.UNSPECIFIED:
                // Only this mode applies the 300 x 50 minimum.
                view_width = MeasureSpec.getSize(widthMeasureSpec) > view_min_width ? MeasureSpec.getSize(widthMeasureSpec) : view_min_width;
                break;
            default:
                break;
        }
        // 对进度条高度进行测量
        switch (height_MeasureMode) {
            //如果是 match_parent
            case MeasureSpec.EXACTLY:
                view_height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            //如果为wrap_content
            case MeasureSpec.AT_MOST:
                view_height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            //不指定
            case MeasureSpec.UNSPECIFIED:
                // For example, an UNSPECIFIED height of 0 becomes 50, and one of 80 stays 80.
                view_height = MeasureSpec.getSize(heightMeasureSpec) > view_min_height ? MeasureSpec.getSize(heightMeasureSpec) : view_min_height;
                break;
            default:
                break;
        }
        // The sizes are kept in fields because onSizeChanged, which runs after measurement, and
        // most of the progress math read them rather than getWidth().
        setMeasuredDimension(view_width, view_height);
    }

    /**
     * Sets the progress bounds for the new size. The thumb circle spans the bar's thinner side and
     * starts at the centre; onDraw moves it along the bar to the drag progress.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 300 x 50 view gets a radius of 25 and a thumb centred at (150, 25).
        thumb_radius = Math.min(w, h) / 2f;
        Thumb_X = w / 2f;
        Thumb_Y = h / 2f;
        try {
            switch (origin_direction) {
                //进度起点位于左侧
                case PROGRESS_ORIGIN_LEFT:
                    // Refreshing pro_X here lets the left-origin fill follow a size change without
                    // a new setProgress call.
                    pro_X = mProgress * view_width / MaxProgress;
                    if (mProDrawable != null) {
                        // The drawable keeps the full view width but is shifted left so only its
                        // end shows: width 300 and progress 40 of 100 give bounds -180 to 120,
                        // visible from 0 to 120.
                        mProDrawable.setBounds(mProgress * view_width / MaxProgress - view_width, 0, mProgress * view_width / MaxProgress, getHeight());
                    }
                    if (mProDragDrawable != null) {
                        // The drag drawable is shifted the same way, with mProgress_Drag taken as
                        // a percent of 100.
                        mProDragDrawable.setBounds(mProgress_Drag * view_width / 100 - view_width, 0, mProgress_Drag * view_width / 100, getHeight());
                    }
                    break;
                //起点出于顶部
                case PROGRESS_ORIGIN_TOP:
                    if (mProDrawable != null) {
                        // A top origin fills downward: height 200 and progress 25 of 100 give a
                        // bottom edge of 50.
                        mProDrawable.setBounds(0, 0, view_width, mProgress * getHeight() / MaxProgress);
                    }
                    if (mProDragDrawable != null) {
                        // Zero height until a drag; in this direction onDraw sets the real bounds
                        // from the drag percent.
                        mProDragDrawable.setBounds(0, 0, view_width, 0);
                    }
                    break;
                //进度起点位于右侧
                case PROGRESS_ORIGIN_RIGHT:
                    if (mProDrawable != null) {
                        // Mirrors the left case: width 300 and progress 40 give bounds 180 to 480,
                        // so the visible part runs from 180 to the right edge at 300.
                        mProDrawable.setBounds(view_width - mProgress * view_width / MaxProgress, 0, view_width * 2 - mProgress * view_width / MaxProgress, getHeight());
                    }
                    if (mProDragDrawable != null) {
                        // These left-origin bounds hold until move() replaces them with mirrored
                        // ones on the first touch.
                        mProDragDrawable.setBounds(mProgress_Drag * view_width / 100 - view_width, 0, mProgress_Drag * view_width / 100, getHeight());
                    }

                    break;
            }
        } catch (Exception e) {
            // Any exception, such as integer division by zero when MaxProgress is 0, is caught and
            // discarded, leaving the bounds as they were.
            e.getMessage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Measured on every draw, so move() positions the label with the width of the text as
            // it stood at the last draw.
            this.CursorTextWidth = CursorPaint.measureText(mCursorText);
            // 画背景
            if (mBackDrawable != null) {
                // Resizing on every draw keeps the background drawable matched to the view without
                // extra calls.
                mBackDrawable.setBounds(0, 0, getWidth(), getHeight());
                mBackDrawable.draw(canvas);
                //清楚矩形区域填充
                canvas.drawRect(0, 0, 0, 0, Paint_background);
            } else {
                canvas.drawRect(0, 0, view_width, view_height, Paint_background);
            }
            ////画进度条进程
            switch (origin_direction) {
                case PROGRESS_ORIGIN_LEFT:
                    if (mProDrawable != null) {
                        // Drawn with the bounds that onSizeChanged or setProgress last gave it.
                        mProDrawable.draw(canvas);
                        canvas.drawRect(0, 0, 0, getHeight(), Paint_pro);
                    } else {
                        // pro_X comes from setProgress and onSizeChanged.
                        canvas.drawRect(0, 0, pro_X, getHeight(), Paint_pro);
                    }
                    // Integer math runs before the float store: drag 41 on width 250 gives 10250 /
                    // 100 = 102, dropping the .5.
                    Thumb_X = mProgress_Drag * view_width / 100;
                    // 游标可拖动 画拖动进度条进程
                    if (isThumb) {
                        if (mProDragDrawable != null) {
                            mProDragDrawable.draw(canvas);
                            canvas.drawRect(0, 0, 0, getHeight(), Paint_pro_Drag);
                        } else {
                            // Without a drawable the drag marker is a 1 px line ending at the
                            // thumb.
                            canvas.drawRect(Thumb_X - 1, 0, Thumb_X, getHeight(), Paint_pro_Drag);
                        }
                    }
                    break;
                case PROGRESS_ORIGIN_BOTTOM:
                    break;
                case PROGRESS_ORIGIN_RIGHT:
                    if (mProDrawable != null) {
                        mProDrawable.draw(canvas);
                        canvas.drawRect(0, 0, 0, getHeight(), Paint_pro);
                    } else {
                        // Same mirrored span as in onSizeChanged; the part past view_width lies
                        // outside the view.
                        canvas.drawRect(view_width - mProgress * view_width / MaxProgress, 0, view_width * 2 - mProgress * view_width / MaxProgress, getHeight(), Paint_pro);
                    }
                    // Measured from the right edge: drag 40 on width 300 puts the thumb at x 180.
                    Thumb_X = view_width - mProgress_Drag * view_width / 100;
                    // 游标可拖动 画拖动进度条进程
                    if (isThumb) {
                        if (mProDragDrawable != null) {
                            mProDragDrawable.draw(canvas);
                            canvas.drawRect(0, 0, 0, getHeight(), Paint_pro_Drag);
                        } else {
                            canvas.drawRect(Thumb_X, 0, Thumb_X + 1, getHeight(), Paint_pro_Drag);
                        }
                    }
                    break;
                case PROGRESS_ORIGIN_TOP:
                    if (mProDrawable != null) {
                        mProDrawable.draw(canvas);
                        canvas.drawRect(0, 0, getWidth(), 0, Paint_pro);
                    } else {
                        canvas.drawRect(0, 0, getWidth(), mProgress * getHeight() / MaxProgress, Paint_pro);
                    }
                    // The thumb follows the drag percent down from the top, e.g. 30 on height 200
                    // gives 60; Thumb_X keeps its value from move() or onSizeChanged.
                    Thumb_Y = mProgress_Drag * view_height / 100;
                    // 游标可拖动 画拖动进度条进程
                    if (isThumb) {
                        if (mProDragDrawable != null) {
                            // Only in this direction is the drag drawable sized at draw time, from
                            // the top down to the thumb.
                            mProDragDrawable.setBounds(0, 0, getWidth(), (int) Thumb_Y);
                            mProDragDrawable.draw(canvas);
                            canvas.drawRect(0, 0, 0, 0, Paint_pro_Drag);
                        } else {
                            canvas.drawRect(0, Thumb_Y - 1, getWidth(), Thumb_Y, Paint_pro_Drag);
                        }

                    }
                    break;
                default:
                    break;
            }
            // 画可拖动的游标
            if (mThumbDrawable != null) {
                // Centred on the thumb point at its intrinsic size, as move() places it.
                mThumbDrawable.setBounds((int) (Thumb_X - mThumbDrawable.getIntrinsicWidth() / 2),
                        (int) (Thumb_Y - mThumbDrawable.getIntrinsicHeight() / 2),
                        (int) (mThumbDrawable.getIntrinsicWidth() / 2 + Thumb_X),
                        (int) (mThumbDrawable.getIntrinsicHeight() / 2 + Thumb_Y));
                mThumbDrawable.draw(canvas);
                canvas.drawCircle(0, 0, 0, Paint_mThumb);
            } else {
                // The default thumb is a circle of thumb_radius, which on a horizontal bar is as
                // tall as the view.
                canvas.drawCircle(Thumb_X, Thumb_Y, thumb_radius, Paint_mThumb);
            }
            //若游标可拖动 则画游标上数字文本
            if (isThumb) {
                // Drawn last so it sits above the thumb, at the position move() computed for the
                // last touch.
                canvas.drawText(mCursorText, CursorText_X, CursorText_Y, CursorPaint);
            }
        } catch (Exception e) {
            // A failure anywhere above is swallowed and the rest of the frame is not drawn.
            e.getMessage();
        }
    }

    /**
     * 设置拖拽游标的xy坐 并计算拖动游标数字文本位置
     */
    private void move(float x, float y) {
        // Clamping keeps the percent between 0 and 100 and the thumb inside the view when the
        // finger slides past an edge.
        if (x > view_width) {
            x = view_width;
        } else if (x < 0) {
            x = 0;
        }
        if (y > view_height) {
            y = view_height;
        } else if (y < 0) {
            y = 0;
        }
        // 依据进度条起点位置 确定游标拖动进度值
        switch (origin_direction) {
            case PROGRESS_ORIGIN_LEFT:
                // The cast binds to x before the multiply, so the fraction is dropped first: x
                // 150.7 on width 300 gives 15000 / 300 = 50.
                mProgress_Drag = (int) x * 100 / view_width;
                if (mProDragDrawable != null) {
                    mProDragDrawable.setBounds(0, 0, mProgress_Drag * view_width / 100, getHeight());
                }
                break;
            case PROGRESS_ORIGIN_TOP:
                // A vertical bar reads the finger's y instead; height 200 and y 60 give 30.
                mProgress_Drag = (int) y * 100 / view_height;
                if (mProDragDrawable != null) {
                    mProDragDrawable.setBounds(mProgress_Drag * view_width / 100 - view_width, 0, mProgress_Drag * view_width / 100, getHeight());
                }
                break;
            case PROGRESS_ORIGIN_RIGHT:
                // Measured from the right: x 90 on width 300 gives 210 * 100 / 300 = 70.
                mProgress_Drag = (int) (view_width - x) * 100 / view_width;
                if (mProDragDrawable != null) {
                    mProDragDrawable.setBounds(view_width - mProgress_Drag * view_width / 100, 0, view_width * 2 - mProgress_Drag * view_width / 100, getHeight());
                }
                break;
            default:
                break;

        }
        // The label always shows the percent, such as 70%, whatever MaxProgress is.
        mCursorText = mProgress_Drag + "%";
        //游标x坐标位置
        this.Thumb_X = x;
        this.Thumb_Y = y;

        if (mThumbDrawable != null) {
            // This centres the thumb drawable on (x, y) at its intrinsic size; onDraw does the
            // same for the thumb point it draws at.
            mThumbDrawable.setBounds((int) (x - mThumbDrawable.getIntrinsicWidth() / 2),
                    (int) (y - mThumbDrawable.getIntrinsicHeight() / 2),
                    (int) (mThumbDrawable.getIntrinsicWidth() / 2 + x),
                    (int) (mThumbDrawable.getIntrinsicHeight() / 2 + y));
        }

        //游标上方空间足够时文本位于游标上方,否则位于游标下方
        if (y - thumb_radius - 10 - CursorTextHeight > 0) {
            // The text goes above the thumb when there is room, otherwise below: with y 25, radius
            // 25 and a 28 px text height, 25 - 25 - 10 - 28 is negative, so the baseline lands at
            // 25 + 25 + 10 + 28 = 88.
            this.CursorText_Y = y - (thumb_radius + 10 + CursorTextHeight);
        } else {
            this.CursorText_Y = y + thumb_radius + 10 + CursorTextHeight;
        }
        //y轴方向，拖动游标进度文本x坐标位置为拖动游标x坐标位置 -文本宽度一半;
        if (x - CursorTextWidth / 2 >= 0) {
            this.CursorText_X = x - CursorTextWidth / 2;
        } else {
            //防止文本x坐标超出左边界
            this.CursorText_X = 0;
        }
        //防止文本超出右边界
        if (x + CursorTextWidth / 2 > view_width) {
            // Checked after the left clamp, so it wins when both apply: width 300, a 40 px label
            // and x 290 give 300 - 40 = 260.
            this.CursorText_X = view_width - CursorTextWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the touch is consumed, but nothing moves and nothing is redrawn.
        if (mListener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isThumb is set before move() so the redraw below shows the marker and label; the
                // listener gets the percent at the touch point.
                isThumb = true;
                move(event.getX(), event.getY());
                mListener.onTouch_Down(this, this.mProgress_Drag);
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves update the percent but call no listener method; only down and up are
                // reported.
                isThumb = true;
                move(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // The lift-off point is applied before isThumb is cleared, so onTouch_Up reports
                // the final percent and the next draw hides the marker and label.
                move(event.getX(), event.getY());
                isThumb = false;
                mListener.onTouch_Up(this, this.mProgress_Drag);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the marker and label without notifying the listener;
                // the percent stays at the last move.
                isThumb = false;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the later move and up
        // events.
        return true;
    }

    /**
     * 进度条放向，即进度条起始位置
     */
    public void setDirection(int mDirection) {
        // Only the field changes: there is no redraw, and drawable bounds laid out for the old
        // direction stay until the next setProgress or size change.
        this.origin_direction = mDirection;
    }

    /**
     * 设置拖动游标颜色
     */
    public void setThumbBackground(int mColor_mThumb) {
        // Clearing the drawable makes onDraw fall back to the circle in this colour.
        Paint_mThumb.setColor(mColor_mThumb);
        mThumbDrawable = null;
        invalidate();
    }

    public void setThumbBackground(Drawable mThumbDrawable) {
        // A non-null drawable takes precedence over the paint colour; passing null brings back the
        // circle.
        this.mThumbDrawable = mThumbDrawable;
        invalidate();
    }

    /**
     * 设置拖动条进度颜色
     */
    public void setProgressDragBackground(int mColor) {
        Paint_pro_Drag.setColor(mColor);
        mProDragDrawable = null;
        invalidate();
    }

    public void setProgressDragBackground(Drawable mProDragDrawable) {
        this.mProDragDrawable = mProDragDrawable;
        invalidate();
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressBackground(int mColor) {
        Paint_pro.setColor(mColor);
        mProDrawable = null;
        invalidate();
    }

    public void setProgressBackground(Drawable mProDrawable) {
        this.mProDrawable = mProDrawable;
        invalidate();
    }

    /**
     * 设置进度条背景颜色
     */
    public void setViewBackground(int mBackcolor) {
        Paint_background.setColor(mBackcolor);
        mBackDrawable = null;
        invalidate();
    }

    public void setViewBackground(Drawable mBackDrawable) {
        this.mBackDrawable = mBackDrawable;
        invalidate();
    }

    /**
     * 设置拖动游标文字颜色
     */
    public void setCursorTextColor(int textColor) {
        // There is no invalidate here, so the new colour appears at the next redraw.
        CursorPaint.setColor(textColor);
    }

    /**
     * 设置游标文本大小
     */
    public void setCursorTextSize(int textSize) {
        // The line height is recomputed as in ini() so move() keeps the label clear of the thumb;
        // like the colour, this shows at the next redraw.
        this.TextSize = textSize;
        CursorPaint.setTextSize(TextSize);
        Paint.FontMetrics fm = CursorPaint.getFontMetrics();
        CursorTextHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
    }

    /**
     * 获取最大进度
     */
    public int getMaxProgress() {
        return MaxProgress;
    }

    /**
     * 设置最大进度值
     * 若不设置默认最大为100
     */
    public void setMaxProgress(int progress) {
        // Nothing is redrawn or laid out here; the new maximum is used at the next setProgress,
        // size change or, for the right and top fills without a drawable, the next draw.
        this.MaxProgress = progress;
    }

    /**
     * 获得拖动游标最大进度
     */
    public int getMaxProgress_Drag() {
        return MaxProgress_Drag;
    }

    /**
     * 设置拖动条最大进度
     * 若不设置默认最大为100
     */
    public void setMaxProgress_Drag(int progress_Drag) {
        this.MaxProgress_Drag = progress_Drag;
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置当前进度
     */
    public void setProgress(int progress) {
        // The value is stored as given, with no clamping to the range 0 to MaxProgress.
        this.mProgress = progress;
        if (mProDrawable != null) {
            switch (origin_direction) {
                case PROGRESS_ORIGIN_LEFT:
                    // Same shifted bounds as in onSizeChanged, but one pixel shorter.
                    mProDrawable.setBounds(mProgress * view_width / MaxProgress - view_width, 0, mProgress * view_width / MaxProgress, getHeight() - 1);
                    break;
                case PROGRESS_ORIGIN_TOP:
                    mProDrawable.setBounds(0, 0, view_width, mProgress * view_height / MaxProgress);
                    break;
                case PROGRESS_ORIGIN_RIGHT:
                    mProDrawable.setBounds(view_width - mProgress * view_width / MaxProgress, 0, view_width * 2 - mProgress * view_width / MaxProgress, getHeight() - 1);
                    break;
                case PROGRESS_ORIGIN_BOTTOM:

                    break;
                default:
                    break;

            }
        } else {
            // Without a drawable, only pro_X, the end of the left-origin fill, is updated; for
            // example, width 300 and progress 40 of 100 give 120. The right-origin branch of onDraw
            // recomputes its bar from mProgress directly.
            pro_X = mProgress * view_width / MaxProgress;
        }
        // update UI
        invalidate();
        //监听进度条改变
        if (mListener != null) {
            // The listener is called on every call, even when the value has not changed.
            mListener.onProgressChange(this, mProgress);
        }
    }

    /**
     * 获取拖动条当前进度
     */
    public int getProgress_Drag() {
        return mProgress_Drag;
    }

    /**
     * 设置拖动游标拖动进度值
     *
     * @param progress_Drag :拖动游标拖动到的当前进度值
     */
    public void setProgress_Drag(int progress_Drag) {
        // This stores the value and notifies the listener; the next draw moves the thumb to it.
        // The text stays unchanged until the next touch.
        this.mProgress_Drag = progress_Drag;
        // This is the only place onProgress_DragChange fires; touch dragging reports through
        // onTouch_Down and onTouch_Up instead.
        if (mListener != null) {
            mListener.onProgress_DragChange(this, this.mProgress_Drag);
        }
    }

    /**
     * 设置拖动进度条监听器
     */
    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        // Setting a listener also turns on touch dragging, since onTouchEvent does nothing without
        // one.
        this.mListener = listener;
    }

    /**
     * 自定义拖动条监听接口
     */
    public interface OnSeekChangeListener {
        /**
         * 当手指触摸游标按下时
         *
         * @param seekBar  :seekBar
         * @param progress :拖动游标刻度进度值
         */
        void onTouch_Down(MyProgress seekBar, int progress);

        /**
         * 当手指触摸拖动条弹起时
         *
         * @param seekBar  :seekBar
         * @param progress :拖动游标刻度进度值
         */
        void onTouch_Up(MyProgress seekBar, int progress);

        /**
         * 当进度条进度改变时
         *
         * @param seekBar  :seekBar
         * @param progress :seekBar刻度进度值
         */
        void onProgressChange(MyProgress seekBar, int progress);

        /**
         * Called only from setProgress_Drag, with the value exactly as passed.
         */
        void onProgress_DragChange(MyProgress seekBar, int progress_Drag);
    }
}
