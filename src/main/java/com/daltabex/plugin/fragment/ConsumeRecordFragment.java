/*
 * Shows a paged list of order records fetched from the server. initView reads a boolean argument,
 * maps it to bean type 2 or 1, and requests page 1. firstPageCallback either builds the adapter
 * and turns on load-more, or shows the empty or failure text. Each load-more raises the shared
 * page counter before requesting, and nextPageCallback appends the rows or rolls the counter back.
 */
package com.daltabex.plugin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.OrderAdapter;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.OrderDetailInfo;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.view.LoadMoreListView;
import com.garneria.bgsdk.plugin.KWSdkFragment;
import com.garneria.common.utils.ToastUtil;

import java.util.List;

/**
 * 消费记录
 */

public class ConsumeRecordFragment extends KWSdkFragment implements LoadMoreListView.OnLoadMoreListener {
    private ProgressBar pb_data_loading;
    private TextView tv_data_no_data;
    private LoadMoreListView lv_data;
    /**
     * 1-based page number shared by both requests. After a page fails or comes back empty it is
     * rolled back, so it names the last page actually shown.
     */
    private int page = 1;
    private OrderAdapter orderAdapter;
    /**
     * Read from the arguments in initView. True requests bean type 2 and false requests type 1,
     * for every page.
     */
    private boolean recordType;

    /**
     * The flag is stored under the "recordType" key, which initView reads back from getArguments.
     * A fragment made any other way has no arguments for initView to read.
     */
    public static ConsumeRecordFragment newInstance(boolean recordTye) {
        ConsumeRecordFragment fragment = new ConsumeRecordFragment();
        Bundle args = new Bundle();
        args.putBoolean("recordType", recordTye);
        fragment.setArguments(args);
        return fragment;
    }


    public int getLayoutResId() {
        return R.layout.kw9665_lay_xiaofei_record;
    }

    public void initView() {

        recordType = getArguments().getBoolean("recordType");

        pb_data_loading = findViewById(R.id.pb_fr_loading);
        tv_data_no_data = findViewById(R.id.tv_fr_no_data);
        lv_data = findViewById(R.id.lv_fr_data);


        //进行网络请求
        queryDetails();

    }

    @Override
    public void onBackPressed() {
    }

    /**
     * 发起网络请求获取数据
     */
    private void queryDetails() {

        // For example, recordType true gives bean type 2, and page is still 1 on this first call.
        int beanType = recordType ? 2 : 1;
        ApiRequests.queryOrderDetails(beanType, page, firstPageCallback);
    }

    /**
     * This is the only place the adapter is created and the load-more listener attached. Both
     * happen only after a non-empty first page, so onLoadMore, and nextPageCallback with its
     * orderAdapter.addOrders, run only once orderAdapter exists.
     */
    private LoadingCallback<BaseBeanResponse<OrderDetailInfo>> firstPageCallback = new LoadingCallback<BaseBeanResponse<OrderDetailInfo>>() {
        @Override
        public void onSuccess(BaseBeanResponse<OrderDetailInfo> result) {
            lv_data.finishLoading();
            pb_data_loading.setVisibility(View.GONE);
            // Both the response code and the data's res must equal 1. Otherwise, or when the list
            // is null or empty, control falls through to the no-data text.
            if (1 == result.getCode() && 1 == result.getData().getRes()) {
                List<OrderDetailInfo.OrderDetail> pay_info = result.getData().getPay_info();
                if (pay_info != null && pay_info.size() > 0) {
                    lv_data.setOnLoadMoreListener(ConsumeRecordFragment.this);
                    orderAdapter = new OrderAdapter(that, pay_info);
                    lv_data.setAdapter(orderAdapter);
                    // Returning here skips the no-data text below.
                    return;
                }
            }
            tv_data_no_data.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            pb_data_loading.setVisibility(View.GONE);
            tv_data_no_data.setVisibility(View.VISIBLE);
            tv_data_no_data.setText("加载失败...");
        }
    };

    @Override
    public void onLoadMore() {
        // The page is raised before the request. After the first page this asks for page 2.
        page++;
        int beanType = recordType ? 2 : 1;
        ApiRequests.queryOrderDetails(beanType, page, nextPageCallback);
    }

    private LoadingCallback<BaseBeanResponse<OrderDetailInfo>> nextPageCallback = new LoadingCallback<BaseBeanResponse<OrderDetailInfo>>() {
        @Override
        public void onSuccess(BaseBeanResponse<OrderDetailInfo> result) {

            // This uses the same success rule as the first page. A non-empty list is appended to
            // the existing adapter rows.
            if (1 == result.getCode() && 1 == result.getData().getRes()) {
                List<OrderDetailInfo.OrderDetail> pay_info = result.getData().getPay_info();
                if (pay_info != null && pay_info.size() > 0) {
                    lv_data.finishLoading();
                    orderAdapter.addOrders(pay_info);
                    return;
                }
            }

            // An unsuccessful or empty page undoes the increment. For example, an empty page 3
            // sets page back to 2, shows the server message and marks the list as having no more.
            page--;
            ToastUtil.showToast(result.getMsg());
            lv_data.showNoMore();
        }





        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            // Rolling back means the next load-more asks for the same page again. finishLoading
            // releases the list's loading state.
            page--;
            lv_data.finishLoading();
            ToastUtil.showToast("加载更多失败！");
        }
    };

}
