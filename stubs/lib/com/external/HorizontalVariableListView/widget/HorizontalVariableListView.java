// Stand-in for the HorizontalVariableListView library (no registry serves it): a plain horizontal list
// over a ListAdapter. It makes one view per item (no recycling), scrolls by dragging and reports taps.
package com.external.HorizontalVariableListView.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalVariableListView extends AdapterView<ListAdapter> {

    public interface OnItemClickedListener {
        boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickedListener mOnItemClicked;
    private int mContentWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private final int mTouchSlop;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalVariableListView(Context context) {
        this(context, null);
    }

    public HorizontalVariableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalVariableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClicked = listener;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fill() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vertical = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int w = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(w, getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        mContentWidth = width + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(mContentWidth, widthMeasureSpec),
                resolveSize(height + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        scrollBy(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, mContentWidth - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mDragging || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                mDragging = true;
                scrollBy((int) (mLastX - ev.getX()), 0);
            }
            mLastX = ev.getX();
            return true;
        // Lifting the finger leaves the list where the drag put it, because this stub has no
        // fling. The library keeps scrolling with the finger's speed.
        case MotionEvent.ACTION_UP:
            if (!mDragging && mOnItemClicked != null) {
                int x = (int) ev.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        mOnItemClicked.onItemClick(this, child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
            }
            mDragging = false;
            return true;
        default:
            mDragging = false;
            return true;
        }
    }
}
