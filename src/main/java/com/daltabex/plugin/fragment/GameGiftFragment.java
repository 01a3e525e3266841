/*
 * Lists the game gifts fetched by ApiRequests.queryGameGifts. launch picks page 692 or 679
 * depending on asDialog; window setup uses ScreenHelper for uiType 33 and otherwise forces
 * portrait. initView shows the loading layout and starts the query, and giftCallback either fills
 * the list or hides the progress bar and shows a message. Secondary back finishes the host in
 * simple UI mode or when whereFrom is -1, and otherwise opens page 676.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.GiftAdapter;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.GameGift;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.ScreenHelper;

/**
 * 游戏礼包
 */
public class GameGiftFragment extends TitleBarFragment {
    /**
     * Hidden entirely on success; on an empty result or an error it stays visible and only the
     * progress bar is hidden while the message shows.
     */
    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private TextView emptyView;
    private ListView giftList;

    public GameGiftFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_game_gift;
    }

    /**
     * asDialog true starts page 692, false starts page 679.
     */
    public static void launch(Activity activity, int uiType, int whereFrom, boolean asDialog) {
        Intent data = new Intent();
        data.putExtra("uiType", uiType);
        data.putExtra("whereFrom", whereFrom);
        FgmtFactory.startFragmentWithIntent(activity, asDialog ? 692 : 679, data);
    }

    @Override
    protected void setupWindow() {
        if (uiType == 33) {
            ScreenHelper.applyDefaultLayout(that);
        } else {
            // Requests portrait only when the current request differs, and any exception from the
            // call is logged as a warning instead of stopping setup.
            try {
                if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != that.getRequestedOrientation()) {
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Exception e) {
                Log.w("setRequestedOrientation", "setRequestedOrientation：" + e);
            }
        }
    }

    @Override
    protected void setupPage() {
        // Only uiType 33 gets the square layout; other types keep the page as set up.
        if (uiType == 33) {
            ScreenHelper.applySquareLayout(that);
        }
    }

    @Override
    public void initView() {
        super.initView();

        loadingLayout = findViewById(R.id.rl_agg_loading);

        loadingBar = findViewById(R.id.pb_agg_loading);
        emptyView = findViewById(R.id.tv_agg_no_data);
        giftList = findViewById(R.id.lv_agg_gift);

        // Shown before the request so it covers the list until the callback runs.
        loadingLayout.setVisibility(View.VISIBLE);
        ApiRequests.queryGameGifts(giftCallback);
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when initView passes it
     * to the query.
     */
    private LoadingCallback<BaseBeanResponse<GameGift>> giftCallback = new LoadingCallback<BaseBeanResponse<GameGift>>() {
        @Override
        public void onSuccess(BaseBeanResponse<GameGift> response) {
            // Both conditions are needed: code 1 with num 0 shows the "no gifts" text, and so does
            // any other code, not the failure text. getData() is only reached when the code is 1,
            // because && short-circuits.
            if (1 == response.getCode() && response.getData().getNum() > 0) {
                loadingLayout.setVisibility(View.GONE);
                giftList.setAdapter(new GiftAdapter(that, response.getData().getSendnumber_list()));
            } else {
                loadingBar.setVisibility(View.GONE);
                emptyView.setText("抱歉，暂无礼包");
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            // The base class handling runs first, then the bar is hidden and the "load failed"
            // text shown.
            super.onError(e, isOnCallback);
            loadingBar.setVisibility(View.GONE);
            emptyView.setText("加载失败");
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onPrimaryBack() {
    }

    @Override
    protected void onSpecialBack() {
        that.finish();
    }

    @Override
    protected void onSecondaryBack() {
        // Checked in order: simple UI mode finishes first, then whereFrom -1 finishes, and any
        // other whereFrom opens page 676.
        if (KWSdk.getInstance().simpleUi) {
            that.finish();
        } else if (-1 == whereFrom) {
            that.finish();
        } else {
            startActivity(676);
        }
    }

    @Override
    protected String getTitleText() {
        return "游戏礼包";
    }

    @Override
    protected String getButtonText() {
        return "";
    }

}//end
