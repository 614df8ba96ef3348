// Stand-in for the XListView library (maxwin fork; no registry serves it): a ListView whose header
// (always row 0) refreshes when pulled down and released, and whose footer loads more when tapped.
// Both are built in code. The list stops refreshing or loading on its own once the listener returns.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    private IXListViewListener mListener;
    private int mId;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private LinearLayout mFooterContainer;
    private TextView mFooter;
    private boolean mFooterAdded;
    private boolean mPullRefresh = true;
    private float mLastY = -1;
    private boolean mPulling;
    private int mTrigger;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mTrigger = (int) (60 * density);
        int pad = (int) (10 * density);

        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooterContainer = new LinearLayout(context);
        mFooter = new TextView(context);
        mFooter.setText("查看更多");
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore(mId);
                }
                // Only a tap loads more here, and the footer is back to its idle text as soon as
                // onLoadMore returns; XListView also loads more when the list is pulled up past
                // its end, and shows loading until stopLoadMore is called.
                stopLoadMore();
            }
        });
        mFooterContainer.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the adapter, so that it stays below the rows
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterContainer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Shows the current time as the last refresh time. */
    public void setRefreshTime() {
        mHeaderTime.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
    }

    public void stopRefresh() {
        setHeaderHeight(0);
        mHeaderHint.setText("下拉刷新");
    }

    public void stopLoadMore() {
        mFooter.setText("查看更多");
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mPullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                if (!mPulling) {
                    // the list itself stops tracking this gesture (no click, no long press)
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
                mHeaderHint.setText(getHeaderHeight() > mTrigger ? "松开刷新数据" : "下拉刷新");
                setSelection(0);
                return true;
            }
            break;
        default:
            mLastY = -1;
            if (mPulling) {
                mPulling = false;
                if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderHeight() > mTrigger && mListener != null) {
                    mHeaderHint.setText("正在刷新...");
                    mListener.onRefresh(mId);
                    setRefreshTime();
                }
                // The header snaps shut as soon as onRefresh returns; XListView keeps it open in
                // its refreshing state until the app calls stopRefresh, then scrolls it back with
                // an animation.
                stopRefresh();
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
