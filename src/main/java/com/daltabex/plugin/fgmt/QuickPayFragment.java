/*
 * Quick payment sheet with two pay options. initView reads the order number from the intent and,
 * if KWSdk has no payParams, restores them from SdkConfigStore under "tempPayInfo". It binds
 * pay-info entries 0 and 1 to the two option rows, shows the price converted by
 * PriceUtil.fenToYuanInt, and reports "d_fop". Tapping an enabled row stores its pay type and
 * calls dispatchPay with the order, type, amount and statusListener, which drives the loading
 * dialog and finishes the page on the result. Back shows the pay-incomplete dialog.
 */
package com.daltabex.plugin.fgmt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.dialog2.PaymentDispatcher;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.fragment.BaseFragment;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.listener.StatusListener;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.PriceUtil;
import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.loading.ILoading;

import java.util.List;

public class QuickPayFragment extends BaseFragment {
    /**
     * Starts at 2 and is overwritten from the tapped row's tag before each pay().
     */
    private int payType = 2;
    private PaymentDispatcher paymentDispatcher = new PaymentDispatcher();
    private String orderNumber;
    private int payAmount;
    private ILoading loadingDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_quick_pay;
    }

    @Override
    public void initView() {
        orderNumber = getIntent().getStringExtra("sdkOrderNumber");
        if (KWSdk.getInstance().payParams == null)
            KWSdk.getInstance().payParams = SdkConfigStore.getObject("tempPayInfo", K9GamePayParams.class);

        findViewById(R.id.iv_klqp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView amountView = findViewById(R.id.tv_klqp_price);
        LinearLayout zfbLayout = findViewById(R.id.ll_klqp_zfb);
        LinearLayout wxLayout = findViewById(R.id.ll_klqp_wx);

        List<SdkInitInfo.PayInfoBean> payInfoList = PaymentDispatcher.getPayInfoList();

        // The list must hold at least two entries, or get(1) throws. Entry 0 always goes to the
        // first row and entry 1 to the second, whatever their types are.
        bindPayOption(zfbLayout, payInfoList.get(0));
        bindPayOption(wxLayout, payInfoList.get(1));

        // getPrice is passed as a string to fenToYuanInt. The same int is both shown and later
        // sent as payAmount, so the amount shown is the amount paid.
        payAmount = PriceUtil.fenToYuanInt(String.valueOf(KWSdk.getInstance().payParams.getPrice()));
        amountView.setText(String.valueOf(payAmount));
        EventReporter.report("d_fop", true);
    }

    private void bindPayOption(LinearLayout layout, SdkInitInfo.PayInfoBean payInfoBean) {
        // Only status 1 enables a row. Any other status makes it INVISIBLE, which keeps its space
        // in the layout, unlike GONE.
        if (1 == payInfoBean.getStatus()) {
            // The row's children must be in the order icon, name, tail at indexes 0, 1 and 2, or
            // these casts fail.
            ImageView payIcon = (ImageView) layout.getChildAt(0);
            TextView payName = (TextView) layout.getChildAt(1);
            TextView payTail = (TextView) layout.getChildAt(2);
            int localPayType = payInfoBean.getLocalPayType();
            // The pay type is boxed into the tag here and read back as an Integer when the row is
            // tapped.
            layout.setTag(localPayType);
            // 支付类型 2 为微信
            boolean wechat = localPayType == 2;
            payIcon.setImageResource(wechat ? R.drawable.kw9665_img_wx_pay : R.drawable.kw9665_img_zfb);
            payName.setText(wechat ? "微信支付" : "支付宝支付");
            payTail.setText(wechat ? "元" : "");
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which isFastClick returns true are dropped, so repeated quick taps
                    // do not start more than one payment.
                    if (AvoidMultipleClickUtil.isFastClick()) return;
                    payType = (Integer) v.getTag();
                    pay();
                }
            });
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    private void pay() {
        paymentDispatcher.dispatchPay(that, true, orderNumber, false, payType, payAmount, null, statusListener);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the page. It shows the pay-incomplete dialog with false and -1.
        DialogHelper.showPayIncompleteDialog(that, false, -1);
    }

    /**
     * onStart shows a loading dialog, onEnd closes it, and onPaid and onError finish the
     * page and report success or failure to the SDK.
     */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStart() {
            // The first onStart creates the dialog through showLoading, and later calls show that
            // same instance again.
            if (loadingDialog == null)
                loadingDialog = DialogHelper.showLoading(that);
            else
                loadingDialog.show();
        }

        @Override
        public void onEnd() {
            CommonUtils.closeLoadingDlg(loadingDialog);
        }

        @Override
        public void onPaid() {
            // The page is finished before the SDK is told the result, as in onError.
            that.finish();
            KWSdk.getInstance().paySuccess();
        }

        @Override
        public void onError(String payResult) {
            that.finish();
            KWSdk.getInstance().payFailed(payResult);
        }
    };
}
