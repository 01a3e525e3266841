/*
 * Lists recommended games and refreshes a row's state when one of them gets installed. initView
 * registers a package-added receiver and requests the list. The callback then fills the ListView
 * with a RecommendGameAdapter, or shows the empty or failure state. AppChangeReciver's static
 * installedAppLabel and installedPackageName carry an install from the receiver to onResume.
 * onResume matches the label to a visible row, updates that row's holder and clears the fields.
 * onDestroyView unregisters the receiver and stops the download service.
 */
package com.daltabex.plugin.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.RecommendGameAdapter;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.RecommendGameInfo;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.receiver.AppChangeReciver;
import com.garneria.bgsdk.service.KWSdkDownloadService;

import java.util.List;

public class RecommendGameFragment extends BgTitleFragment {

    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private TextView emptyView;
    private ListView listView;
    private RecommendGameAdapter adapter;
    private AppChangeReciver appChangeReceiver;

    // 注册广播接收器
    private void registerPackageReceiver() {
        // Package-added broadcasts carry a package: data URI, so the filter matches them only with
        // that data scheme added. The receiver is registered once per view here and unregistered
        // in onDestroyView.
        appChangeReceiver = new AppChangeReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        that.registerReceiver(appChangeReceiver, filter);
    }

    @Override
    public void initView() {
        setupBgTitle("推荐游戏");
        registerPackageReceiver();
        loadingLayout = findViewById(R.id.rl_agg_loading);
        loadingBar = findViewById(R.id.pb_agg_loading);
        emptyView = findViewById(R.id.tv_agg_no_data);
        listView = findViewById(R.id.lv_arg);
        ApiRequests.queryRecommendGames(recommendCallback);
    }

    @Override
    public void onBackPressed() {
        startActivity(676);
    }

    @Override
    public void onResume() {
        // Adapter positions are absolute, while child views exist only for visible rows. With
        // targetPosition 12 and first visible position 10, the row is child 2.
        if (adapter != null && AppChangeReciver.installedAppLabel !=null){
            int targetPosition = adapter.findPositionByTitle(AppChangeReciver.installedAppLabel);
            // The label is cleared before the row lookup, so a missing row is not retried on a
            // later resume.
            AppChangeReciver.installedAppLabel = null;
            //不匹配说明手机中的标签不在接口返回中，不用管
            if (-1 == targetPosition) {
                //do nothing
            } else {
                //通过listView.getChildAt(position)取到对应条目的ViewHolder
                View childAt = listView.getChildAt(targetPosition - listView.getFirstVisiblePosition());
                // Each row view's tag holds its RecommendGameViewHolder; a row off screen has no view.
                RecommendGameAdapter.RecommendGameViewHolder holder = null == childAt ? null : (RecommendGameAdapter.RecommendGameViewHolder)childAt.getTag();
                // The package name is cleared only after a row is updated, so it stays set when
                // the row is off screen.
                if (holder != null && AppChangeReciver.installedPackageName !=null){
                    holder.savePackageName(AppChangeReciver.installedPackageName);
                    holder.updateButtonText(AppChangeReciver.installedPackageName);
                    AppChangeReciver.installedPackageName = null;
                }
            }
        }
        super.onResume();
    }

    private LoadingCallback<BaseBeanResponse<RecommendGameInfo>> recommendCallback = new LoadingCallback<BaseBeanResponse<RecommendGameInfo>>() {
        @Override
        public void onSuccess(BaseBeanResponse<RecommendGameInfo> response) {
            // Code 1 with a non-empty list shows the list. Any other code, a null list or an empty
            // one falls through to showEmptyState.
            if (1 == response.getCode()) {
                List<RecommendGameInfo.RecommendGame> data = response.getData().getData();
                if (data != null && data.size() > 0) {
                    loadingLayout.setVisibility(View.GONE);
                    adapter = new RecommendGameAdapter(that, data);
                    listView.setAdapter(adapter);
                    return;
                }
            }
            showEmptyState();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            loadingBar.setVisibility(View.GONE);
            emptyView.setText("加载失败...");
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    private void showEmptyState() {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The receiver and service calls sit in a catch-all. If unregistering or stopping fails,
        // the error is swallowed rather than breaking teardown.
        super.onDestroyView();
        try {
            if (appChangeReceiver != null) {
                that.unregisterReceiver(appChangeReceiver);
            }
            that.stopService(new Intent(that, KWSdkDownloadService.class));
        }catch (Throwable t){

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_rec_game;
    }
}
