/*
 * Shows the order payment screen, where the user pays with one of two pay methods, a coupon, or
 * the kwb balance, and hands that choice to PaymentDispatcher. initView reads the order number and
 * a Base64 JSON of kwb balance and coupons from the intent. It falls back to a stored copy of the
 * pay params, then builds the price label and the pay-method radios. The coupon and kwb click
 * handlers keep payType, payWayIndex and selectedCouponIndex in step with the radio group and
 * check boxes, and doPay reads those fields to choose how to call dispatchPay. payCallback shows
 * or closes the loading dialog and reports the result to KWSdk after finishing the host.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.KwbAndYhqInfo;
import com.daltabex.plugin.dialog.CouponChooseDialog;
import com.daltabex.plugin.dialog2.PaymentDispatcher;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.listener.StatusListener;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.PriceUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.loading.ILoading;

import java.util.List;

public class PayFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private String orderNumber;// 订单号
	private RadioGroup payWayGroup;
	private Button payButton;
	private RelativeLayout youhuijuanLayout;
	private CheckBox kwbCheckBox;
	private RelativeLayout djqLayout;
	private TextView djqText;
	private CheckBox djqCheckBox;
	/**
	 * Sent to dispatchPay; a checked radio sets it from its tag, while the coupon path sets 6 and
	 * the kwb path sets 5 when they cover the full price.
	 */
	private int payType = 2;// 默认支付方式
	private ILoading loadingDialog;
	/**
	 * Default instance keeps the getters callable when the intent carries no kwb/coupon message.
	 */
	private KwbAndYhqInfo kwbInfo = new KwbAndYhqInfo();

	/**
	 * Used to recheck the last chosen radio after the coupon or kwb path cleared the group.
	 */
	private int payWayIndex;// 记录支付方式RadioButton选中的索引
	private PaymentDispatcher payManager = new PaymentDispatcher();
	/**
	 * -1 means no coupon is recorded; the dialog's -8 index is never stored here, since that
	 * branch returns before the assignment.
	 */
	private int selectedCouponIndex = -1;// 标记选中的优惠券位置

	/**
	 * Whole-yuan price used for display and every balance or coupon comparison below.
	 */
	private int  priceYuan;
	private StatusListener payCallback = new StatusListener() {

		@Override
		public void onStart() { // 当支付开始，显示加载进度Dialog
			// The loading dialog is created on the first payment start and reused on later
			// attempts.
			if (loadingDialog == null) {
				loadingDialog = DialogHelper.showLoading(that);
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
			CommonUtils.closeLoadingDlg(loadingDialog);
			that.finish();
			if(payType==5){
				UserCenterFragment.refreshing =true;
			}
			KWSdk.getInstance().paySuccess();
		}

		@Override
		public void onError(String error) {
			CommonUtils.closeLoadingDlg(loadingDialog);
			that.finish();
			KWSdk.getInstance().payFailed(error);
		}
	};

	@Override
	public int getLayoutResId() {
		return R.layout.kw9665_lay_game_pay;
	}

	@Override
	public void initView() {
		orderNumber = getIntent().getStringExtra("sdkOrderNumber");

		String kwbAndYhqMsg = getIntent().getStringExtra("kwbAndYhqMsg");
		if (!TextUtils.isEmpty(kwbAndYhqMsg)) {
			// The extra is Base64 text wrapping JSON, so it is decoded before Gson maps it.
			String json = CommonUtils.strBase64Decode(kwbAndYhqMsg);
			Gson gson = new Gson();
			kwbInfo = gson.fromJson(json, KwbAndYhqInfo.class);
		}

		// When the singleton has no pay params, the copy saved under tempPayInfo is loaded,
		// because the price and product name below dereference it.
		if (null == KWSdk.getInstance().payParams) {
			KWSdk.getInstance().payParams = SdkConfigStore.getObject("tempPayInfo", K9GamePayParams.class);
		}

		priceYuan = PriceUtil.fenToYuanInt(String.valueOf(KWSdk.getInstance().payParams.getPrice()));

		ImageView closeImg = findViewById(R.id.iv_htwd_delete);// 关闭按钮
		TextView title = findViewById(R.id.tv_htwd_title);
		TextView orderName = findViewById(R.id.tv_acpw_ordername);// 商品名称
		TextView orderPrice = findViewById(R.id.tv_acpw_pay_price);// 商品价格
		djqLayout = findViewById(R.id.rl_agp_lkf_djq);// 代金券
		djqCheckBox = findViewById(R.id.cb_acpw_use_djq);
		djqText = findViewById(R.id.tv_agp_lkf_djq);
		youhuijuanLayout = findViewById(R.id.rl_youhuijuan);// 快玩币所在的父布局
		kwbCheckBox = findViewById(R.id.cb_acpw_use_kwb);// 快玩币选择框
		TextView kwbView = findViewById(R.id.tv_acpw_pay_yhj);
		payWayGroup = findViewById(R.id.rg_acpw_choose_pay_way);// 支付方式
		payButton = findViewById(R.id.bt_acpw_pay_now);// 立即支付

		title.setText("订单支付");
		orderName.setText(KWSdk.getInstance().payParams.getProductName());
		orderPrice.setText(String.valueOf(priceYuan));

		// 代金券
		int couponNum = kwbInfo.getCoupon_num();
		// With no coupons the row is hidden; doPay and toggleKwbPay test that visibility before
		// they use a coupon.
		if (couponNum > 0) {
			djqText.setText(couponNum + "张可用");
			djqLayout.setOnClickListener(this);
		} else {
			djqLayout.setVisibility(View.GONE);// 隐藏代金券选项
		}
		
		//快玩币
		int kwbCount = kwbInfo.getKwb();
		// The kwb row follows the same rule: it is clickable only with a positive balance and
		// hidden otherwise.
		if (kwbCount > 0) {
			kwbView.setText(String.valueOf(kwbCount));
			youhuijuanLayout.setOnClickListener(this);
		} else {
			youhuijuanLayout.setVisibility(View.GONE);// 隐藏快玩币选项
		}

		payWayGroup.setOnCheckedChangeListener(this);
		closeImg.setOnClickListener(this);// 关闭支付界面

		payButton.setText(String.format("立即支付（%s元）", priceYuan));
		payButton.setOnClickListener(this);//立即支付

		// Runs after the group listener is set, so the default setChecked goes through
		// onCheckedChanged and loads payType from the radio's tag.
		initPayWays();//初始化支付方式
		EventReporter.report("d_fop", true);
	}

	//初始化支持的支付方式，wx or zfb
	private void initPayWays() {
		// Needs at least two entries, mapped by position onto the group's first two radios. The
		// first radio is checked by default when its status is 1; otherwise the second is checked
		// without a status check.
		List<SdkInitInfo.PayInfoBean> payInfoList = PaymentDispatcher.getPayInfoList();
		SdkInitInfo.PayInfoBean firstPayWay = payInfoList.get(0);
		RadioButton wayOne = (RadioButton) payWayGroup.getChildAt(0);
		RadioButton wayTwo = (RadioButton) payWayGroup.getChildAt(1);
		setupPayButton(wayOne, firstPayWay);
		setupPayButton(wayTwo, payInfoList.get(1));
		// 默认选中支持的支付方式
		if (1 == firstPayWay.getStatus()) {
			payWayIndex = 0;
			wayOne.setVisibility(View.VISIBLE);
			wayOne.setChecked(true);
		} else {
			payWayIndex = 1;
			wayTwo.setVisibility(View.VISIBLE);
			wayTwo.setChecked(true);
		}
	}

	/**
	 * The tag set here is what onCheckedChanged casts back to int for payType; type 2 gets the wx
	 * icon and any other type gets the zfb icon. A hidden radio has no tag.
	 */
	private void setupPayButton(RadioButton button, SdkInitInfo.PayInfoBean payWay) {
		if (1 == payWay.getStatus()) {
			int localPayType = payWay.getLocalPayType();
			boolean isWx = (2 == localPayType);
			// 记录本地的支付类型
			button.setTag(localPayType);
			button.setBackgroundResource(isWx ? R.drawable.kw9665_dr_pay_wx_selector : R.drawable.kw9665_dr_pay_zfb_selector);
		} else {
			button.setVisibility(View.GONE);// 该支付方式不支持,无需显示
		}
	}

	@Override
	public void onBackPressed() {
		// 与关闭按钮一致处理
		DialogHelper.showPayIncompleteDialog(that, false, -1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any change of pay method drops the kwb choice. clearCheck fires this with id -1, which
		// finds no view, so payType keeps the value the coupon or kwb path set.
		kwbCheckBox.setChecked(false);
		View checked = group.findViewById(checkedId);
		Log.e("onCheckedChanged", "onCheckedChanged111: " + checked);
		if (null != checked && null != checked.getTag()) {
			Log.e("onCheckedChanged", "onCheckedChanged222: " + checked.getTag());
			payType = (int) checked.getTag();
			payWayIndex = group.indexOfChild(checked);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored, so one double tap cannot dispatch two payments.
		if (AvoidMultipleClickUtil.isFastClick()) {
			return;
		}

		int id = v.getId();
		if (id == R.id.bt_acpw_pay_now) { // 立即支付
			doPay();
		} else if (id == R.id.iv_htwd_delete) {
			// 关闭支付UI界面
			onBackPressed();
		} else if (id == R.id.rl_agp_lkf_djq) {
			// 点击代金券，显示弹窗
			showCouponDialog();
		} else if (id == R.id.rl_youhuijuan) {
			// 快玩币布局的点击监听
			toggleKwbPay();
		}
	}

	/**
	 * 代金券弹窗
	 * 
	 */
	private void showCouponDialog() {
		new CouponChooseDialog(that, priceYuan, kwbInfo.getCoupons(), new CouponChooseDialog.OnCouponSelectListener() {
			@Override
			public void onCouponSelected(int index) {
				// index is a position in getCoupons(), or -8 when the user picks no coupon.
				djqCheckBox.setChecked(-8 != index);
				djqText.setText(-8 != index ? "-\uffe5" + kwbInfo.getCoupons().get(index).getMoney() : kwbInfo.getCoupon_num() + "张可用");
				if (-8 != index) {
					kwbCheckBox.setChecked(false);
					int price = kwbInfo.getCoupons().get(index).getMoney();
					// Example: with a price of 30 and a coupon of 10, payPrice is 20 and the
					// radios stay enabled. A coupon of 30 or more gives 0 or less, so the radios
					// are cleared and disabled and payType becomes 6.
					int payPrice = PriceUtil.subtractInt(priceYuan, price);
					if (payPrice <= 0) {
						payButton.setText("立即支付");
						payWayGroup.clearCheck();
						setPayWaysEnabled(payWayGroup, false);
						payType = 6;
					} else {
						setPayWaysEnabled(payWayGroup, true);
						payButton.setText("立即支付（" + payPrice + "元）");
						((RadioButton) payWayGroup.getChildAt(payWayIndex)).setChecked(
								true);
					}
				}
				// The label and radio updates above run even on a re-pick; only the choose-flag
				// bookkeeping below is skipped.
				if (index == selectedCouponIndex) {// 选择的是已选的优惠券,则直接返回
					return;
				}
				if (-8 == index) {// 不使用代金券
					// Clears the previously chosen coupon's flag before the selection is
					// forgotten.
					if (-1 != selectedCouponIndex) {
						kwbInfo.getCoupons().get(selectedCouponIndex).setChooseFlag(
								false);
						selectedCouponIndex = -1;
					}
					setPayWaysEnabled(payWayGroup, true);
					payButton.setText("立即支付（" + priceYuan + "元）");
					((RadioButton) payWayGroup.getChildAt(payWayIndex)).setChecked(
							true);
					return;
				}
				if (-1 != selectedCouponIndex && -8 != selectedCouponIndex) {
					kwbInfo.getCoupons().get(selectedCouponIndex).setChooseFlag(false);
				}
				kwbInfo.getCoupons().get(index).setChooseFlag(true);
				selectedCouponIndex = index;
			}
		}).show();
	}

	private void setPayWaysEnabled(RadioGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(enabled);
		}
	}

	/**快玩币选择框状态切换
	 */
	private void toggleKwbPay() {
		// Choosing kwb first undoes an active coupon, resetting its flag, its label and the
		// radios, so a coupon and kwb are never both ticked.
		if (djqLayout.getVisibility() == View.VISIBLE && djqCheckBox.isChecked()) {
			if (-1 != selectedCouponIndex) {
				kwbInfo.getCoupons().get(selectedCouponIndex).setChooseFlag(false);
			}
			selectedCouponIndex = -1;
			djqCheckBox.setChecked(false);
			djqText.setText(kwbInfo.getCoupon_num() + "张可用");
			setPayWaysEnabled(payWayGroup, true);
			((RadioButton) payWayGroup.getChildAt(payWayIndex)).setChecked(true);
		}

		// kwb is allowed only when the balance covers the whole price. For example, a balance of
		// 50 against 30 gives 20 and is accepted, while 20 against 30 gives -10 and only shows a
		// toast.
		int kwbSubtract = PriceUtil.subtractInt(kwbInfo.getKwb(), priceYuan);
		if (kwbSubtract >= 0) {// 快玩币余额足够支付
			if (!kwbCheckBox.isChecked()) { // 选中快玩币
				payButton.setText("立即支付");
				// The group is cleared before the box is ticked, because onCheckedChanged unticks
				// the box on every group change.
				payWayGroup.clearCheck();
				kwbCheckBox.setChecked(true);
				payType = 5; // 仅快玩币支付
			} else { // 取消选中快玩币
				payButton.setText(String.format("立即支付（%s元）", priceYuan));
				((RadioButton) payWayGroup.getChildAt(payWayIndex)).setChecked(
						true);
				kwbCheckBox.setChecked(false);
			}
		} else {
			ToastUtil.showToast("余额不足！");
		}
	}

	//发起支付
	private void doPay() {
		int priceDiff = 0;
		String id = "";
		// A coupon counts only when its row is shown, its box is ticked and an index is recorded.
		if (djqLayout.getVisibility() == View.VISIBLE && djqCheckBox.isChecked() && null != kwbInfo && -1 != selectedCouponIndex) {
			int money = kwbInfo.getCoupons().get(selectedCouponIndex).getMoney();
			id = kwbInfo.getCoupons().get(selectedCouponIndex).getId();
			priceDiff = PriceUtil.subtractInt(money, priceYuan);
			if (priceDiff >= 0) {// 代金券足额支付
				ToastUtil.debugToast("仅优惠券支付！");
				// Full coupon cover sends the coupon id with the kwb flag false.
				payManager.dispatchPay(that, true, orderNumber, false, payType, priceYuan, id, payCallback);
				return;
			}
		}
		// 代金券未使用或不足额时，判断是否用快玩币支付
		priceDiff = PriceUtil.subtractInt(kwbInfo.getKwb(), priceYuan);
		if (youhuijuanLayout.getVisibility() == View.VISIBLE && kwbCheckBox.isChecked() && priceDiff >= 0) {
			ToastUtil.debugToast("仅快玩币支付！");
			payManager.dispatchPay(that, true, orderNumber, true, payType, priceYuan, id, payCallback);
		} else {
			// The chosen pay method is used here; id still carries a coupon that covers only part
			// of the price, and is empty when there is none.
			payManager.dispatchPay(that, true, orderNumber, false, payType, priceYuan, id, payCallback);
		}
	}

	@Override
	public void onDestroyView() {
		payManager.releaseHelpers();// 销毁支付助手持有的资源
		// The dispatcher's helpers are released with the view, and the field is cleared so the
		// dispatcher is not held after that.
		payManager = null;
		super.onDestroyView();
	}
}
