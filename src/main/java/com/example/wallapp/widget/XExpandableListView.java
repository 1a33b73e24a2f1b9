package com.example.wallapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.wallapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ExpandableListView
 * Pulling down while the list is at its top opens a header that shows a hint and the last refresh
 * time. Releasing once the header is at least REFRESH_HEIGHT_DP tall calls onRefresh(), once,
 * until stopRefresh() is called. onLoadMore() is never called: the only caller
 * (MusicListActivity) leaves it empty, so there is no load-more footer.
 */
public class XExpandableListView extends ExpandableListView {

    private static final int REFRESH_HEIGHT_DP = 60;
    // The header grows at half the finger's speed.
    private static final float PULL_RATIO = 2f;

    private Context mContext;
    private TextView mHeaderView;
    private int mHeaderHeight = 0;
    private int mRefreshHeight;
    private int mTouchSlop;

    private float mDownY, mLastY;
    private boolean mPulling = false;
    private boolean mRefreshing = false;
    private long mRefreshTime = 0;

    private IXListViewListener mListener;

    public XExpandableListView(Context context) {
        super(context);
        this.mContext = context;

        ini();
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        ini();
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        ini();
    }

    private void ini() {
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        mHeaderView = new TextView(mContext);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list measures its rows with an unspecified height, so the header's size is held by
        // TextView.setHeight, which caps the text height; 0 hides the header.
        mHeaderView.setHeight(0);
        updateHeaderText();
        // Added before any adapter is set; not selectable, so it never reaches the click listeners.
        addHeaderView(mHeaderView, null, false);
    }

    private void setHeaderHeight(int height) {
        if (height < 0) height = 0;
        if (height == mHeaderHeight) return;
        mHeaderHeight = height;
        mHeaderView.setHeight(height);
        updateHeaderText();
    }

    private void updateHeaderText() {
        int hint;
        if (mRefreshing) {
            hint = R.string.xlistview_header_hint_loading;
        } else if (mHeaderHeight >= mRefreshHeight) {
            hint = R.string.xlistview_header_hint_ready;
        } else {
            hint = R.string.xlistview_header_hint_normal;
        }
        // The time line shows once a refresh time has been set.
        String time = mRefreshTime > 0
                ? "\n" + mContext.getString(R.string.xlistview_header_last_time)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(mRefreshTime))
                : "";
        mHeaderView.setText(mContext.getString(hint) + time);
    }

    /**
     * The list takes over a drag from a row once it starts scrolling, so onTouchEvent may never see
     * that ACTION_DOWN; the start point is recorded here as well.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = mLastY = ev.getRawY();
            mPulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getRawY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getRawY();
                float dy = y - mLastY;
                mLastY = y;
                // A downward drag while the list cannot scroll further up becomes a pull. The list
                // gets a cancel, so it drops its own scroll, press and long-press, and the rest of
                // the gesture until release belongs to the header.
                if (!mPulling && y - mDownY > mTouchSlop && !canScrollVertically(-1)) {
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mPulling) {
                    setHeaderHeight(mHeaderHeight + (int) (dy / PULL_RATIO));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * On a release past the threshold the refresh starts: the header stays open showing
     * the loading hint and onRefresh() is called. A refresh already running is not started again.
     * The listener may call stopRefresh() from inside onRefresh(), as MusicListActivity does.
     */
    private void release(boolean released) {
        if (mRefreshing) {
            setHeaderHeight(mRefreshHeight);
        } else if (released && mHeaderHeight >= mRefreshHeight) {
            mRefreshing = true;
            setHeaderHeight(mRefreshHeight);
            updateHeaderText();
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            setHeaderHeight(0);
        }
    }

    /**
     * Ends the refresh and closes the header, unless a finger is pulling it right now.
     */
    public void stopRefresh() {
        mRefreshing = false;
        if (!mPulling) {
            setHeaderHeight(0);
        }
        updateHeaderText();
    }

    /**
     * @param time epoch milliseconds, shown in the header as the last refresh time
     */
    public void setRefreshTime(long time) {
        mRefreshTime = time;
        updateHeaderText();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.mListener = listener;
    }

    public interface IXListViewListener {
        void onRefresh();

        /**
         * Part of the interface for its implementers; this list never calls it.
         */
        void onLoadMore();
    }
}
