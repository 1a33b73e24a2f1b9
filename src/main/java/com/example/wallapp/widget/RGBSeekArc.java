package com.example.wallapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * RGB颜色选择环
 * A colour wheel: a full ring of hues with a thumb on it. The progress is the hue angle 0..359,
 * with red (0) at the top and the hues running clockwise. The colour reported is the hue at full
 * saturation and value; brightness is chosen elsewhere (RGBLightDialog's own seek bar).
 */
public class RGBSeekArc extends View {

    // Canvas angles run clockwise from 3 o'clock; turning the ring back by 90° puts hue 0 at the
    // top.
    private static final float HUE_ZERO_ANGLE = -90f;

    private Paint mRingPaint, mThumbPaint, mThumbBorderPaint;

    private float mCenterX, mCenterY, mRadius;
    private float mRingWidth, mThumbRadius;

    private int mProgress = 0;
    private boolean mTracking = false;
    private OnSeekArcChangeListener mListener;

    public RGBSeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);

        ini();
    }

    private void ini() {
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true); // 抗锯齿
        mRingPaint.setStyle(Paint.Style.STROKE);

        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setStyle(Paint.Style.FILL);

        mThumbBorderPaint = new Paint();
        mThumbBorderPaint.setAntiAlias(true);
        mThumbBorderPaint.setColor(Color.WHITE);
        mThumbBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * wrap_content gets 200dp; otherwise the given size is used. The ring fits the smaller side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defSize = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defSize, widthMeasureSpec),
                resolveSize(defSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        float size = Math.max(Math.min(contentW, contentH), 0);

        mRingWidth = Math.max(size / 10f, 2f);
        mThumbRadius = mRingWidth * 0.8f;
        mRadius = Math.max(size / 2f - Math.max(mRingWidth / 2f, mThumbRadius) - 1f, 1f);
        mCenterX = getPaddingLeft() + contentW / 2f;
        mCenterY = getPaddingTop() + contentH / 2f;

        mRingPaint.setStrokeWidth(mRingWidth);
        mThumbBorderPaint.setStrokeWidth(Math.max(mRingWidth / 6f, 1f));

        // Hues 0, 60, ..., 360 spaced evenly round the ring; the last red closes the circle.
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = hueToColor(i * 60);
        }
        SweepGradient shader = new SweepGradient(mCenterX, mCenterY, colors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(HUE_ZERO_ANGLE, mCenterX, mCenterY);
        shader.setLocalMatrix(matrix);
        mRingPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘色环
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mRingPaint);

        //绘拖动点, filled with the selected colour
        double angle = Math.toRadians(HUE_ZERO_ANGLE + mProgress);
        float thumbX = mCenterX + (float) (mRadius * Math.cos(angle));
        float thumbY = mCenterY + (float) (mRadius * Math.sin(angle));
        mThumbPaint.setColor(getColor());
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mThumbPaint);
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mThumbBorderPaint);
    }

    private static int hueToColor(float hue) {
        return Color.HSVToColor(new float[]{hue % 360, 1f, 1f});
    }

    private boolean isOnRing(float x, float y) {
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        // A band as wide as the ring on each side of its centre line, to suit fingers.
        return Math.abs(distance - mRadius) <= mRingWidth;
    }

    /**
     * Moves the thumb to the touched hue; returns true if the progress changed.
     */
    private boolean updateFromTouch(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)) - HUE_ZERO_ANGLE;
        int hue = (int) Math.round(degrees) % 360;
        if (hue < 0) hue += 360;
        if (hue == mProgress) return false;
        mProgress = hue;
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            mTracking = false;
            return false;
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnRing(event.getX(), event.getY())) return false;
                mTracking = true;
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                // A tap picks the touched colour: the start callback already carries it, and the
                // change callback follows so a listener that stores the colour sees it too.
                boolean changed = updateFromTouch(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, getColor());
                    if (changed) mListener.onProgressChanged(this, mProgress, true, getColor());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) return false;
                if (updateFromTouch(event.getX(), event.getY()) && mListener != null) {
                    mListener.onProgressChanged(this, mProgress, true, getColor());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) return false;
                mTracking = false;
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                if (mListener != null) mListener.onStopTrackingTouch(this, getColor());
                return true;
        }
        return mTracking;
    }

    /**
     * The colour under the thumb: its hue at full saturation and value.
     */
    private int getColor() {
        return hueToColor(mProgress);
    }

    /**
     * Puts the thumb at the hue of the given colour; saturation, value and alpha are ignored, and
     * greys (including 0, black) have hue 0, red. The listener is not called.
     */
    public void setSelectColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int hue = Math.round(hsv[0]) % 360;
        if (hue != mProgress) {
            mProgress = hue;
            invalidate();
        }
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * progress is the hue angle 0..359 and color the full colour of that hue. A touch gives
     * onStartTrackingTouch, then onProgressChanged for every change of hue, then
     * onStopTrackingTouch on release.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(RGBSeekArc seekArc, int progress, boolean fromUser, int color);

        void onStartTrackingTouch(RGBSeekArc seekArc, int color);

        void onStopTrackingTouch(RGBSeekArc seekArc, int color);
    }
}
