/*
 * Shows a floating list of coupons for a payment amount and reports the user's choice to an
 * OnCouponSelectListener. The four-argument constructor stores the amount and the listener, then
 * builds the window. Tapping a coupon checks it against the amount and then either reports its
 * position or shows a toast. The no-coupon button reports -8, and the close icon just dismisses.
 */
package com.daltabex.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.CouponAdapter;
import com.daltabex.plugin.bean.YouhuiQuan;
import com.garneria.common.dialog.BaseDialog;
import com.garneria.common.utils.PriceUtil;
import com.garneria.common.utils.ToastUtil;

import java.util.List;

public class CouponChooseDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    /**
     * Amount that each coupon's threshold is checked against; it stays 0 when the two-argument
     * constructor is used.
     */
    private int payAmount;
    private OnCouponSelectListener listener;

    public CouponChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this constructor calls setupView, so the window content and click listeners exist only
     * for dialogs built this way.
     */
    public CouponChooseDialog(Context context, int amount, List<YouhuiQuan> list, OnCouponSelectListener listener) {
        this(context, R.style.k9stls_FloatDlg);
        this.payAmount=amount;
        this.listener=listener;

        setupView(context, list);
    }

    private void setupView(Context context, List<YouhuiQuan> list) {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setContentView(R.layout.kw9665_lay_choose_yhq);

        TextView tvTitle = window.findViewById(R.id.tv_htwd_title);
        tvTitle.setText("优惠券");
        ImageView ivDelete = window.findViewById(R.id.iv_htwd_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView noUseBtn=window.findViewById(R.id.tv_cyhq_nouse);
        noUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // -8 is sent instead of a list position; ListView positions are never
                    // negative, so listeners can tell the two apart.
                    listener.onCouponSelected(-8);
                }
                dismiss();
            }
        });

        ListView mListView = window.findViewById(R.id.lv_cyhq_list);
        mListView.setAdapter(new CouponAdapter(context, list));
        mListView.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YouhuiQuan quan = (YouhuiQuan) parent.getItemAtPosition(position);
        int subtractInt = PriceUtil.subtractInt(payAmount, quan.getLimit_money());
        // A negative result is treated as the amount falling short of the coupon's limit_money, so
        // the dialog stays open and no selection is reported.
        if (subtractInt < 0) {
            ToastUtil.showToast("支付金额未满：" + quan.getLimit_money());
            return;
        }

        if (listener != null) {
            listener.onCouponSelected(position);
        }
        dismiss();
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(int pos);
    }

}
