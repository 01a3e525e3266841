/*
 * Shows the exit-game panel with an optional ad read from SdkConfigStore under "exitGameAdInfo".
 * The ad picture loads asynchronously through Picasso, and only when it loads does the operate
 * button take the ad title and open the download link; until then it closes the panel. The exit
 * button marks an exit request and finishes the host, and onDestroy calls KWSdk's exitGame on
 * every way the panel closes. Online status 0 is reported when the view is set up.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.ExitGameAdInfo;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.garneria.common.utils.CommonUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 退出游戏面板
 */
public class ExitGameFragment extends BaseFragment implements View.OnClickListener {

    private ImageView adImage;//广告图片
    private Button operateButton;
    private ExitGameAdInfo adInfo;
    /**
     * Set only in Picasso's onSuccess; while false the operate button behaves like the close
     * button.
     */
    private boolean adLoaded;//是否加载了广告

    public ExitGameFragment() {
    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_exit_game;
    }

    @Override
    public void initView() {
        ImageView closeButton = findViewById(R.id.iv_htwd_delete);
        TextView titleText = findViewById(R.id.tv_htwd_title);
        adImage = findViewById(R.id.iv_deg_ad_pic);
        Button exitButton = findViewById(R.id.bt_deg_out);
        operateButton = findViewById(R.id.bt_deg_operate);

        titleText.setText("退出游戏");

        // Null when nothing is stored, in which case no image loads but all buttons are still
        // wired below.
        adInfo = SdkConfigStore.getObject("exitGameAdInfo", ExitGameAdInfo.class);
        if (adInfo != null) {
            String picUrl = adInfo.getPic_url();
            if (!TextUtils.isEmpty(picUrl)) {
                // The load is asynchronous, so the title and the image click listener are applied
                // later, in the callback, and the image listener is attached only when pic_link is
                // non-empty.
                Picasso.with(that)
                        .load(picUrl)
                        .into(adImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                adLoaded = true;
                                operateButton.setText(adInfo.getTitle());
                                if (!TextUtils.isEmpty(adInfo.getPic_link())) {
                                    adImage.setOnClickListener(ExitGameFragment.this);
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }
        }

        closeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        // Reported with 0 each time this view is set up, before the user picks any button.
        ApiRequests.reportOnlineStatus(0);
    }

    @Override
    public void onBackPressed() {
        that.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_deg_operate:
                //加载成功才响应此按钮
                if(adLoaded){
                    if(!TextUtils.isEmpty(adInfo.getDown_link())){
                        CommonUtils.jumpBrowsable(that, adInfo.getDown_link());
                    }
                }else{
                    onBackPressed();//和删除按钮效果一样
                }
                break;
            case R.id.bt_deg_out://退出游戏
                // The flag is set before finish, so it is already set when onDestroy calls
                // exitGame.
                KWSdk.getInstance().setExitRequested();
                that.finish();//结束当前Activity
                break;
            case R.id.iv_deg_ad_pic:
                // The image listener is only registered when pic_link was non-empty, so this check
                // repeats that condition.
                if(!TextUtils.isEmpty(adInfo.getPic_link())){
                    CommonUtils.jumpBrowsable(that, adInfo.getPic_link());
                }
                break;
            case R.id.iv_htwd_delete:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after close, back and exit alike, since each of them finishes the host, so exitGame is
     * called on every exit path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KWSdk.getInstance().exitGame();
    }
}
