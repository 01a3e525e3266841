/*
 * Base for title-bar pages with three modes chosen by the uiType intent extra: 11, 22 and 33.
 * initView reads uiType and whereFrom and sets the title from getTitleText. Per mode it then
 * decides which of the back icon, close icon and close text are shown and clickable. One shared
 * listener serves all three views. onBackPressed sends modes 11, 22 and 33 to onPrimaryBack,
 * onSecondaryBack and onSpecialBack, and setupPage picks a screen layout per mode. Subclasses
 * supply the title, the button text and the three back actions.
 */
package com.daltabex.plugin.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;

public abstract class TitleBarFragment extends BaseFragment {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id, so one listener object can serve the back icon, the close
            // icon and the close text.
            switch (v.getId()) {
                case R.id.iv_htwb_back:
                    onBackPressed();
                    break;
                case R.id.iv_dnop_close:
                    that.finish();
                    break;
                case R.id.tv_notice_close:
                    // In mode 11 the close text goes through onPrimaryBack. In mode 22 it finishes
                    // the host directly.
                    if (uiType == 11) {
                        onBackPressed();
                    } else {
                        that.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Both stay 0 until initView runs, and 0 matches no case in the switches below.
     */
    protected int uiType, whereFrom;

    protected TextView closeView;

    public void initView() {
        // A missing uiType means mode 11, and a missing whereFrom is -1.
        uiType = getIntent().getIntExtra("uiType", 11);
        whereFrom = getIntent().getIntExtra("whereFrom", -1);
        View backView = findViewById(R.id.iv_htwb_back);
        View closeIconView = findViewById(R.id.iv_dnop_close);
        closeView = findViewById(R.id.tv_notice_close);
        TextView titleView = findViewById(R.id.tv_htwd_title);
        titleView.setText(getTitleText());
        switch (uiType) {
            case 11:
                // INVISIBLE still takes layout space, unlike GONE. The back icon gets no listener
                // in this mode.
                backView.setVisibility(View.INVISIBLE);
                closeIconView.setVisibility(View.GONE); //关闭
                closeView.setOnClickListener(clickListener); //返回
                closeView.setText(getButtonText());
                break;
            case 22:
                titleView.setTextSize(19); //标题字体大小
                closeIconView.setVisibility(View.GONE);
                closeView.setBackgroundResource(R.drawable.kw9665_dr_bg_bgame);
                backView.setOnClickListener(clickListener); //返回
                closeView.setOnClickListener(clickListener);
                closeView.setText("返回游戏"); //返回游戏
                break;
            case 33:
                closeView.setVisibility(View.GONE);
                titleView.setTextSize(22); //标题字体大小
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //标题文字加粗
                backView.setOnClickListener(clickListener); //返回
                closeIconView.setOnClickListener(clickListener); //关闭
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A uiType outside 11, 22 and 33 makes back do nothing.
        switch (uiType) {
            case 11:
                onPrimaryBack();
                break;
            case 22:
                onSecondaryBack();
                break;
            case 33:
                onSpecialBack();
                break;
        }
    }

    @Override
    protected void setupPage() {
        // Reads uiType, so the layout matches the mode only when initView has already set it.
        switch (uiType) {
            case 11:
                ScreenHelper.applyCommonLayout(that);
                break;
            case 22:
                ScreenHelper.applySmallCommonLayout(that);
                break;
            case 33:
                ScreenHelper.applySquareLayout(that);
                break;
        }
    }

    protected abstract String getTitleText();

    protected abstract String getButtonText();

    protected abstract void onPrimaryBack();

    protected abstract void onSecondaryBack();

    protected abstract void onSpecialBack();

}
