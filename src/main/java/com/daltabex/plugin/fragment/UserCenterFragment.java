package com.daltabex.plugin.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog.ShareDialog;
import com.daltabex.plugin.helper.ScreenHelper;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.ToastUtil;

/**
 * 账号管理界面
 */
public class UserCenterFragment extends UserCenterFragment2 implements View.OnClickListener {

    /**
     * The layout is chosen by screen orientation.
     */
    public int getLayoutResId() {
        return ScreenHelper.info.isLandscape ? R.layout.kw9665_lay_user_center_land : R.layout.kw9665_lay_user_center;
    }

    @Override
    public void initExtra() {
        FrameLayout flAucHeadLogo = findViewById(R.id.fl_auc_head_logo);
        FrameLayout flAucOne = findViewById(R.id.fl_auc_one);
        TextView tvAucReRate = findViewById(R.id.tv_auc_re_rate);
        // The rating and unread-count views stay invisible on this page.
        tvAucReRate.setVisibility(View.INVISIBLE);
        TextView tvAucTwo = findViewById(R.id.tv_auc_two);
        TextView tvAucFour = findViewById(R.id.tv_auc_four);
        FrameLayout flAucFive = findViewById(R.id.fl_auc_five);
        TextView tvAucEight = findViewById(R.id.tv_auc_eight);
        TextView tvAucUnReadMsgCount = findViewById(R.id.tv_auc_un_read_msg_count);
        tvAucUnReadMsgCount.setVisibility(View.INVISIBLE);
        flAucHeadLogo.setOnClickListener(this);
        flAucOne.setOnClickListener(this);
        tvAucTwo.setOnClickListener(this);
        tvAucFour.setOnClickListener(this);
        flAucFive.setOnClickListener(this);
        tvAucEight.setOnClickListener(this);
    }

    @Override
    public int getHighlightColor() {
        return Color.parseColor("#ff7800");
    }

    @Override
    public int getWarnColor() {
        return Color.parseColor("#025b93");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case R.id.fl_auc_one:
                ToastUtil.showToast("暂未开通！");
                break;
            case R.id.tv_auc_two:
                // Opens the gift page with uiType 22 and whereFrom 676, then closes this page.
                GameGiftFragment.launch(that, 22, 676, false);
                that.finish();
                break;
            case R.id.tv_auc_four:
                ToastUtil.showToast("暂未开通！");
                break;
            case R.id.fl_auc_five:
                ToastUtil.showToast("暂未开通！");
                break;
            case R.id.tv_auc_eight:
                new ShareDialog(that).show();
                break;
            case R.id.fl_auc_head_logo:
                // whereFrom 676 makes SmrzFragment's secondary back reopen page 676. smrzWhen 2222
                // is not 6666, so special back opens account safety.
                SmrzFragment.startRealNameVerify(that, 22, 676, 2222);
                that.finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
