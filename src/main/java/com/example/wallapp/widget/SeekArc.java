package com.example.wallapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 圆弧温度拖动条
 * A seek bar drawn as a 270° arc that opens at the bottom: a grey background arc, a gradient
 * progress arc over it and a round thumb at the progress end. Progress runs from 0 to the
 * layout's android:max (14 on the AC page for 16..30℃, 24 on the heating page for 16..40℃; 100
 * when the layout gives none).
 */
public class SeekArc extends View {

    /** Default colours, used by the AC page. */
    public static final int SHADER_DEFAULT = 0;
    /** Heating colours, used by the heating page. */
    public static final int SHADER_HEAT = 1;

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    // Canvas angles run clockwise from 3 o'clock, so 135° is bottom left and 135° + 270° = 45° is
    // bottom right: the arc passes over the top and leaves a 90° gap at the bottom.
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    // A finger landing this many degrees past either end still counts as on the arc.
    private static final float END_TOLERANCE = 10f;
    // Degrees of first colour drawn before the arc's start, room for the round cap.
    private static final float SHADER_LEAD = 20f;

    private static final int[] COLORS_DEFAULT = {0xFF29B6F6, 0xFF66BB6A, 0xFFFFA726};
    private static final int[] COLORS_HEAT = {0xFFFFCA28, 0xFFFF7043, 0xFFE53935};

    private Paint mArcPaint, mProgressPaint, mThumbPaint, mThumbBorderPaint;
    private final RectF mArcRect = new RectF();

    private float mCenterX, mCenterY, mRadius;
    private float mArcWidth, mThumbRadius;

    private int mProgress = 0, mMax;
    private int mShaderType = SHADER_DEFAULT;
    private boolean mTracking = false;
    private OnSeekArcChangeListener mListener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMax = Math.max(attrs.getAttributeIntValue(ANDROID_NS, "max", 100), 1);

        ini();
    }

    private void ini() {
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true); // 抗锯齿
        mArcPaint.setColor(0xFFDDDDDD);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setStyle(Paint.Style.FILL);

        mThumbBorderPaint = new Paint();
        mThumbBorderPaint.setAntiAlias(true);
        mThumbBorderPaint.setColor(0xFFBBBBBB);
        mThumbBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * wrap_content gets 200dp; otherwise the given size is used. The arc fits the smaller side.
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

        // Sizes follow the view, e.g. a 280 px view gets a 20 px arc and a 20 px thumb radius.
        mArcWidth = Math.max(size / 14f, 2f);
        mThumbRadius = mArcWidth;
        mRadius = Math.max(size / 2f - mThumbRadius - 1f, 1f);
        mCenterX = getPaddingLeft() + contentW / 2f;
        mCenterY = getPaddingTop() + contentH / 2f;
        mArcRect.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);

        mArcPaint.setStrokeWidth(mArcWidth);
        mProgressPaint.setStrokeWidth(mArcWidth);
        mThumbBorderPaint.setStrokeWidth(Math.max(mArcWidth / 8f, 1f));
        updateShader();
    }

    /**
     * The gradient spreads its colours over the 270° of the arc, starting at the arc's start. It
     * is turned back by SHADER_LEAD degrees so the round cap just before the start keeps the first
     * colour instead of wrapping to the last one.
     */
    private void updateShader() {
        int[] colors = mShaderType == SHADER_HEAT ? COLORS_HEAT : COLORS_DEFAULT;
        float[] positions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            positions[i] = (SHADER_LEAD + SWEEP_ANGLE * i / (colors.length - 1)) / 360f;
        }
        SweepGradient shader = new SweepGradient(mCenterX, mCenterY, colors, positions);
        Matrix matrix = new Matrix();
        matrix.setRotate(START_ANGLE - SHADER_LEAD, mCenterX, mCenterY);
        shader.setLocalMatrix(matrix);
        mProgressPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘背景弧
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);

        //绘进度弧, dimmed while the view is disabled (device off)
        float sweep = SWEEP_ANGLE * mProgress / mMax;
        mProgressPaint.setAlpha(isEnabled() ? 255 : 100);
        if (sweep > 0) {
            canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        }

        //绘拖动点
        double angle = Math.toRadians(START_ANGLE + sweep);
        float thumbX = mCenterX + (float) (mRadius * Math.cos(angle));
        float thumbY = mCenterY + (float) (mRadius * Math.sin(angle));
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mThumbPaint);
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mThumbBorderPaint);
    }

    /**
     * Angle of the point measured clockwise from the arc's start, in 0..360.
     */
    private float angleFromStart(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        float fromStart = (float) ((degrees - START_ANGLE) % 360);
        if (fromStart < 0) fromStart += 360;
        return fromStart;
    }

    private boolean isOnArc(float x, float y) {
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        // The band is two thumb radii either side of the arc's centre line, to suit fingers.
        if (Math.abs(distance - mRadius) > mThumbRadius * 2) return false;
        float fromStart = angleFromStart(x, y);
        return fromStart <= SWEEP_ANGLE + END_TOLERANCE || fromStart >= 360 - END_TOLERANCE;
    }

    /**
     * Moves the progress to the touched angle and reports a change with fromUser = true.
     */
    private void updateFromTouch(float x, float y) {
        float fromStart = angleFromStart(x, y);
        int progress;
        if (fromStart > SWEEP_ANGLE + END_TOLERANCE && fromStart < 360 - END_TOLERANCE) {
            // Deeper in the gap at the bottom the thumb stays at the end it is nearer to now, so a
            // drag past max into the gap does not flip it to 0.
            progress = mProgress * 2 > mMax ? mMax : 0;
        } else if (fromStart > SWEEP_ANGLE) {
            // Just past an end (the tolerance isOnArc allows) counts as that end.
            progress = fromStart <= SWEEP_ANGLE + END_TOLERANCE ? mMax : 0;
        } else {
            progress = Math.round(fromStart / SWEEP_ANGLE * mMax);
        }
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, mProgress, true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled arc (device off) lets the touch go to the views underneath.
        if (!isEnabled()) {
            mTracking = false;
            return false;
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnArc(event.getX(), event.getY())) return false;
                mTracking = true;
                // Keeps a scrolling parent from taking over the gesture while the thumb moves.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                // A tap on the arc moves the thumb there, as SeekBar does.
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) return false;
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) return false;
                mTracking = false;
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                if (mListener != null) mListener.onStopTrackingTouch(this);
                return true;
        }
        return mTracking;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Clamped to 0..max. The listener is not called: the callers set the progress from the device
     * state inside their own refresh, and their listeners would write it straight back.
     */
    public void setProgress(int progress) {
        if (progress < 0) progress = 0;
        if (progress > mMax) progress = mMax;
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
        }
    }

    /**
     * 1 (SHADER_HEAT) selects the heating colours; any other value the default colours.
     */
    public void setProgressShader(int type) {
        mShaderType = type == SHADER_HEAT ? SHADER_HEAT : SHADER_DEFAULT;
        updateShader();
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * onStartTrackingTouch comes first on a touch of the arc, then onProgressChanged for every
     * change of progress (fromUser is always true), then onStopTrackingTouch on release.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
