/*
 * Lets the user top up platform coins by picking a preset amount or typing one, choosing a pay way
 * and paying. The preset grid and the amount field stay in step through selectedHolder. Tapping a
 * cell writes its price into the field, and the text watcher re-highlights or clears that cell as
 * the text changes. onCheckedChanged turns the checked radio position into payWay. The pay button
 * validates the amount and hands it, with payWay, to a lazily created PaymentDispatcher whose
 * progress comes back through payListener. Back and a completed payment both go to fragment type
 * 676.
 */
package com.daltabex.plugin.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.RechargeAdapter;
import com.daltabex.plugin.dialog2.PaymentDispatcher;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.listener.StatusListener;
import com.daltabex.plugin.view.MyGridView;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.DisplayUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;

public class RechargeFragment extends BgTitleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView moreWayText;
    private Button payButton;
    private MyGridView priceGrid;
    private EditText amountInput;
    private RadioGroup payWayGroup;

    // 2: WeChat pay, 1: Alipay
    private int payWay = 2;

    /**
     * Created on the first payment and reused; onDestroyView releases it and drops the reference.
     */
    private PaymentDispatcher paymentDispatcher;
    private RechargeAdapter.RechargeViewHolder selectedHolder;
    private ILoading loadingDialog;

    @Override
    public void initView() {
        // Resize mode makes the layout shrink above the soft keyboard instead of being covered by
        // it.
        that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupBgTitle("平台币充值");
        TextView moneyTV = findViewById(R.id.tv_ar_left_money);
        priceGrid = findViewById(R.id.mgv_ar);
        amountInput = findViewById(R.id.et_ar_pay_money);
        payWayGroup = findViewById(R.id.rg_ar_choose_pay_way);
        moreWayText = findViewById(R.id.tv_ar_more_way);
        payButton = findViewById(R.id.bt_ar_pay_now);

        String money = String.valueOf(KWSdk.cachedUserInfo.getKwb());
        setBalanceText(moneyTV, money);
        priceGrid.setAdapter(new RechargeAdapter(that, null));
        // The starting amount 10 matches the pay button text set below. The watcher is added only
        // afterwards, so this setText does not trigger it.
        amountInput.setText("10");

        priceGrid.setOnItemClickListener(this);
        amountInput.setOnClickListener(this);
        amountInput.addTextChangedListener(amountWatcher);
        moreWayText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payWayGroup.setOnCheckedChangeListener(this);

        payButton.setText("立即充值（到账10币）");
        // Only the second pay way is shown at first; showMorePayWays reveals the first one. The
        // listener is already attached, so checking index 1 here makes onCheckedChanged set payWay
        // to 1 whenever the check actually changes.
        payWayGroup.getChildAt(0).setVisibility(View.GONE);
        selectPayWay(1);
    }

    private void selectPayWay(int index) {
        RadioButton checkedRb = (RadioButton) payWayGroup.getChildAt(index);
        switch (index) {
            case 0:
                setPayWayText("微信", checkedRb);
                break;
            case 1:
                setPayWayText("支付宝", checkedRb);
                break;
            default:
                break;
        }
        checkedRb.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        startActivity(676);
    }

    /**
     * The prefix before the number is four characters, so index 3 is the currency sign, and the
     * span runs from it through the last digit. For balance "125" the spans cover indices 3 to 7,
     * which is the sign plus 125, and leave out the trailing coin word.
     */
    private void setBalanceText(TextView moneyTV, String balanceString) {
        int balanceLen = balanceString.length();
        SpannableStringBuilder style = new SpannableStringBuilder("余额:￥" + balanceString + " 币");
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dip2px(that, 19));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff7800"));
        style.setSpan(textSizeSpan, 3, 3 + balanceLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(colorSpan, 3, 3 + balanceLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTV.setText(style);
    }

    /**
     * Highlights the parenthesised suffix that follows the pay way name and a two-character word.
     * For a two-character name, start is 4 and end is 8, covering the four characters of the
     * suffix.
     */
    private void setPayWayText(String payWayString, RadioButton rb) {
        int start = payWayString.length() + 2;
        int end = payWayString.length() + 6;
        SpannableStringBuilder style = new SpannableStringBuilder(payWayString + "充值（推荐）");
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dip2px(that, 13));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff7800"));
        style.setSpan(textSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rb.setText(style);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String price = (String) adapterView.getItemAtPosition(position);
        RechargeAdapter.RechargeViewHolder holder = (RechargeAdapter.RechargeViewHolder) view.getTag();
        if (selectedHolder == null) {
            // Before any tap, the first cell's holder is unselected instead, clearing any
            // highlight that cell shows at start.
            RechargeAdapter.RechargeViewHolder firstHolder = (RechargeAdapter.RechargeViewHolder) priceGrid.getChildAt(0).getTag();
            firstHolder.unselect();
        } else {
            String currentPrice = amountInput.getText().toString();
            // Tapping the already-selected cell while the field still holds its price does
            // nothing, which avoids resetting the text and cursor.
            if (!TextUtils.isEmpty(currentPrice) && currentPrice.equals(price) && selectedHolder == holder) {
                return;
            }
            selectedHolder.unselect();
        }
        holder.select();
        selectedHolder = holder;
        amountInput.setText(price);
        amountInput.setSelection(price.length());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_ar_pay_now) {//立即充值
            submitRecharge();
        } else if (id == R.id.et_ar_pay_money) {
            // Tapping the field to type clears the highlighted cell, or the first cell before any
            // grid tap. selectedHolder itself is kept.
            if (selectedHolder == null) {
                RechargeAdapter.RechargeViewHolder firstHolder = (RechargeAdapter.RechargeViewHolder) priceGrid.getChildAt(0).getTag();
                firstHolder.unselect();
            } else {
                selectedHolder.unselect();
            }
        } else if (id == R.id.tv_ar_more_way) {
            showMorePayWays();
        }
    }


    /**
     * Checks run in order: fast repeat click, empty text, unparsable number, non-positive value,
     * then the pay way check. Example: "abc" and "99999999999" both fail parseInt and show the
     * format toast, while "00" parses to 0 and fails the positive check.
     */
    private void submitRecharge() {
        //快速点击就直接返回
        if (AvoidMultipleClickUtil.isFastClick()) return;
        String amountStr = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtil.showToast("请选择或输入充值额度！");
            return;
        }
        // Empty, too long and non-positive amounts are rejected below before any payment starts.
        int amount;
        try {
            amount = Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            ToastUtil.showToast("请输入正确的充值额度！");
            return;
        }
        if (amount <= 0) {
            ToastUtil.showToast("充值额度必须大于0！");
            return;
        }
        switch (payWay) {
            case 2:
                // Only payWay 2 needs the install check. If that check fails, the method returns
                // without starting payment; other pay ways go straight on.
                if (!PaymentDispatcher.isWechatInstalled(that)) {
                    return;
                }
                break;
            default:
                break;
        }
        startRecharge(amount);
    }

    private void startRecharge(int amount) {
        if (paymentDispatcher == null) {
            paymentDispatcher = new PaymentDispatcher();
        }
        paymentDispatcher.dispatchPay(that, false, null, true, payWay, amount, null, payListener);
    }

    /**
     * onStart shows a single loading dialog reused on later payments. onPaid is the path that
     * reports a completed top-up, flags the user center for refresh, and goes to 676.
     */
    private StatusListener payListener=new StatusListener() {
        @Override
        public void onStart() {
            if (loadingDialog == null) {
                loadingDialog= DialogHelper.showLoading(that);
            } else {
                loadingDialog.show();
            }
        }

        @Override
        public void onEnd() {
            CommonUtils.closeLoadingDlg(loadingDialog);
        }

        @Override
        public void onPaid() {
            ToastUtil.showToast("充值成功");
            UserCenterFragment.refreshing = true;
            startActivity(676);
        }

        @Override
        public void onError(String msg) {

        }
    };

    private void showMorePayWays() {
        // Shows both pay way buttons and hides the link itself, so it can be used once per view.
        payWayGroup.getChildAt(0).setVisibility(View.VISIBLE);
        payWayGroup.getChildAt(1).setVisibility(View.VISIBLE);
        moreWayText.setVisibility(View.GONE);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // payWay comes from the checked button's position in the group, not its id, so reordering
        // the buttons in the layout changes which code is used.
        int position = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
        switch (position) {
            case 0:
                payWay = 2;
                break;
            case 1:
                payWay = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and releases the dispatcher before the view goes. A new view creates
        // a fresh dispatcher on its next payment.
        CommonUtils.forceHideSoftInput(that);
        if (paymentDispatcher != null) {
            paymentDispatcher.releaseHelpers();
        }
        paymentDispatcher = null;
        super.onDestroyView();
    }

    private TextWatcher amountWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing "0" alone clears the field, which runs this watcher again with empty text and
            // resets the button label. The early return skips the highlight check on the "0" pass.
            String amountStr = editable.toString();
            if (TextUtils.isEmpty(amountStr)) {
                payButton.setText("立即充值");
            } else if ("0".equals(amountStr)) {
                amountInput.setText("");
                return;
            } else {
                payButton.setText("立即充值（到账" + amountStr + "币）");
            }
            // Keeps the last tapped cell highlighted only while the text equals its price. With
            // price "50", typing "500" unselects it, and deleting back to "50" selects it again.
            if (selectedHolder != null) {
                if (selectedHolder.getPrice().equals(amountStr)) {
                    selectedHolder.select();
                } else {
                    selectedHolder.unselect();
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_recharge;
    }
}
