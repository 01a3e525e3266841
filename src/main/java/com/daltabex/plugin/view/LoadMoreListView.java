/*
 * A ListView with a footer holding a progress view and a label, which asks an OnLoadMoreListener
 * for more data when scrolling stops with the last row shown or when the label is tapped. A
 * loading flag blocks further requests until the host calls finishLoading. showNoMore ends
 * automatic loading for good.
 */
package com.daltabex.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltabex.plugin.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Set by both triggers before calling the listener and cleared only in finishLoading, so at
     * most one request is outstanding.
     */
    private boolean loading = false;

    private OnLoadMoreListener loadMoreListener;
    /**
     * Count from the last onScroll call, which includes the footer row, so the last position is
     * the footer itself.
     */
    private int totalItemCount;
    private View loadingProgress;
    private TextView loadingText;

    public LoadMoreListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    private void initFooter(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View footerView = inflater.inflate(R.layout.kw9665_lay_footer_loading, null);
        loadingProgress = footerView.findViewById(R.id.footer_sgv_loading);
        loadingText = footerView.findViewById(R.id.footer_tv_loading);
        // A tap takes the same guarded path as the scroll trigger but leaves the label text
        // unchanged.
        loadingText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                loading = true;
                loadingProgress.setVisibility(View.VISIBLE);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
        loadingText.setText("加载中...");
        addFooterView(footerView);
        // The view listens to its own scrolling, so a caller's setOnScrollListener would replace
        // this and stop automatic loads.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        int visibleLastIndex = listView.getLastVisiblePosition();
        // With 21 positions reported, this holds only when position 20, the footer, is the last
        // visible one.
        boolean loadMore = visibleLastIndex == (totalItemCount - 1);
        if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMore) {
            loading = true;
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The host must call this after each onLoadMore finishes, or the flag stays set and no load
     * starts again.
     */
    public void finishLoading() {
        loading = false;
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText("点击加载更多");
    }

    /**
     * Removing the scroll listener stops automatic loads, and the disabled label no longer reacts
     * to taps.
     */
    public void showNoMore() {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText("没有更多了~");
        loadingText.setEnabled(false);
        setOnScrollListener(null);
    }
}
