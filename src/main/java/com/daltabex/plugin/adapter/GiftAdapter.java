/*
 * Lists game gift packs with a name, the share of codes still unused, a description and a claim
 * button. Each row's holder is also the button's click listener and remembers the gift id. A click
 * shows a shared loading dialog and asks the server for a gift code. One callback field handles
 * every reply: it closes that dialog and then either shows the code in a dialog or shows a toast.
 */
package com.daltabex.plugin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.GameGift;
import com.daltabex.plugin.bean.GiftNumberInfo;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.http.LoadingCallback;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.NetworkUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;

import java.util.List;

/**
 * 礼包列表适配器
 */
public class GiftAdapter extends BaseAdapter {
	private List<GameGift.Gift> gifts;
	private Activity activity;
	
	public GiftAdapter(Activity activity,List<GameGift.Gift> gifts){
		this.activity = activity;
		this.gifts = gifts;
	}
	
	@Override
	public int getCount() {
		return null == gifts ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameGift.Gift giftInfo = gifts.get(position);
		if(null == convertView){
			convertView = View.inflate(activity, R.layout.kw9665_lay_item_gift, null);
			GiftViewHolder holder = new GiftViewHolder();
			holder.nameText = convertView.findViewById(R.id.tv_igg_gift_type);
			holder.percentText = convertView.findViewById(R.id.tv_igg_left_bili);
			holder.contentText = convertView.findViewById(R.id.tv_igg_gift_content);
			holder.button = convertView.findViewById(R.id.bt_igg_get_gift);
			convertView.setTag(holder);
		}
		GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
		holder.setSnid(giftInfo.getSnid());
		holder.nameText.setText(giftInfo.getName());
		int unusedTotal = giftInfo.getUnused(); // 未使用的礼包码总数
		int totalNumber = giftInfo.getAmount();	// 礼包码总数
		// Guards the division, so a gift with no codes in total shows 0%. Integer division
		// truncates: 30 unused of 120 gives 3000/120 = 25%, and 1 of 3 gives 33%.
		if(totalNumber > 0) {
			int percent = unusedTotal*100/totalNumber;
			holder.percentText.setText(percent + "%");
		} else {
			holder.percentText.setText("0%");
		}
		
		holder.contentText.setText(giftInfo.getDescription());
		// Only gifts with unused codes get an enabled claim button. Otherwise the button is
		// disabled, so a listener left from an earlier bind of a recycled row cannot fire on tap.
		if(unusedTotal > 0) {
			holder.button.setOnClickListener(holder);
			holder.button.setText("领取");
			holder.button.setEnabled(true);
		} else {
			holder.button.setText("暂无");
			holder.button.setEnabled(false);
		}
		
		return convertView;
	}
	
	
	/**
	 * All rows share this loading dialog. It is created on the first click and shown again on
	 * later clicks, so the callback can close it whichever row started the request.
	 */
	private ILoading loadingDialog;
	
	private class GiftViewHolder implements View.OnClickListener{
		TextView nameText;
		TextView percentText;
		TextView contentText;
		Button button;
		int snid;
		
		public void setSnid(int snid) {
			this.snid = snid;
		}
		
		@Override
		public void onClick(View v) {
			if(loadingDialog == null) {
				loadingDialog = DialogHelper.showLoading(activity);
			} else {
				loadingDialog.show();
			}
			ApiRequests.queryGiftNumber(snid, giftNumberCallback);
		}
	}
	
	private LoadingCallback<BaseBeanResponse<GiftNumberInfo>> giftNumberCallback = new LoadingCallback<BaseBeanResponse<GiftNumberInfo>>() {
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			super.onError(ex, isOnCallback);
			CommonUtils.closeLoadingDlg(loadingDialog);
			// Picks the toast text: a connectivity message when no network is available, otherwise
			// a generic failure message.
			if(!NetworkUtil.isNetworkAvailable(activity)) {
				ToastUtil.showToast("网络异常！");
			} else {
				ToastUtil.showToast("领取失败！！！");
			}
		}

		@Override
		public void onSuccess(BaseBeanResponse<GiftNumberInfo> result) {
			CommonUtils.closeLoadingDlg(loadingDialog);
			int code = result.getCode();
			// Codes 1 and 2 both show the returned card number, passing 0 or 1 as the dialog's
			// last argument. Any other code shows the server's message.
			if(1 == code) {
				DialogHelper.showGiftCodeDialog(activity,result.getData().getCardnumber(), 0);
			} else if(2 == code) {
				DialogHelper.showGiftCodeDialog(activity,result.getData().getCardnumber(), 1);
			} else {
				ToastUtil.showToast(result.getMsg());
			}
		}
	};
	
	
}
