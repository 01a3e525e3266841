/*
 * Shows a fixed grid of six recharge amounts, optionally with the number of coins credited for
 * each after a discount factor is applied. The credited list runs parallel to prices, index for
 * index, and loadDiscounts builds it. Each bind sets the recommended label, the credited text and
 * the selected or normal look from the row's position.
 */
package com.daltabex.plugin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.garneria.common.utils.CLU;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	public static final String TAG = "e";
	/**
	 * Prices are kept as strings because computeAmount passes them to BigDecimal and
	 * Integer.parseInt.
	 */
	private String[] prices = { "10", "30", "100", "200", "500", "1000"};
	private List<String> discountPrices;
	private Context context;

	public RechargeAdapter(Context context,String discount) {
		this.context = context;
		// A null or "0" discount leaves discountPrices null, so rows hide the credited amount.
		if(discount != null && !discount.equals("0")) {
			loadDiscounts(discount);
		}
	}
	
	public void loadDiscounts(String discount) {
		discountPrices = new ArrayList<String>();
		// Builds one entry per price in the same order, so discountPrices.get(position) matches
		// prices[position].
		for(int i = 0 ; i < prices.length ; i++) {
			// D = (10 - K)/10*P + P
			String points = ""+computeAmount(prices[i],discount);
			discountPrices.add(points);
		}
		CLU.i(TAG, discountPrices.toString());
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return prices.length;
	}

	@Override
	public Object getItem(int position) {
		return getPrice(position);
	}

	public String getPrice(int position){
		return prices[position];
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			RechargeViewHolder holder = new RechargeViewHolder();
			convertView = View.inflate(context, R.layout.kw9665_lay_item_recharge, null);
			holder.background = convertView.findViewById(R.id.rl_bg_ir);
			holder.tuijianLabel = convertView.findViewById(R.id.iv_ir_tuijian_label);
			holder.priceText = convertView.findViewById(R.id.tv_ir_price);
			holder.discountText = convertView.findViewById(R.id.tv_ir_discount_price);
			convertView.setTag(holder);
		}

		RechargeViewHolder holder = (RechargeViewHolder) convertView.getTag();
		holder.setPosition(position);
		holder.priceText.setText(prices[position] + "元");
		// Only the third amount, 100, carries the recommended label.
		if(2 == position) {
			holder.tuijianLabel.setVisibility(View.VISIBLE);
		} else {
			holder.tuijianLabel.setVisibility(View.GONE);
		}
		if(discountPrices != null && discountPrices.size() > 0) {
			holder.discountText.setVisibility(View.VISIBLE);
			holder.discountText.setText("到账" + discountPrices.get(position) + "币");
		} else {
			holder.discountText.setVisibility(View.GONE);
		}
		
		// The first amount is always drawn as selected and all others as normal; the adapter does
		// not store any selection state.
		if(position == 0){
			holder.select();
		} else {
			holder.unselect();
		}
		return convertView;
	}

	/**
	 * The credited amount is price + (10 - discount)/10 * price, truncated to an int. Discount 8
	 * with price 100 gives 0.2*100 + 100 = 120, and discount 9.5 with price 30 gives 31.5, shown
	 * as 31.
	 */
	private int computeAmount(String price,String discount){
		if("0".equals(discount)){
			return Integer.parseInt(price);
		}
		BigDecimal ten = new BigDecimal("10");
		BigDecimal discountB = new BigDecimal(discount);
		BigDecimal priceB = ten.subtract(discountB).divide(ten).multiply(new BigDecimal(price)).add(new BigDecimal(price));
		return priceB.intValue();
	}
	
	public class RechargeViewHolder{
		RelativeLayout background;
		ImageView tuijianLabel;
		TextView priceText;
		TextView discountText;
		int position;
		
		/**
		 * Reads the price for the position last bound to this holder.
		 */
		public String getPrice(){
			return prices[position];
		}
		
		public void setPosition(int position){
			this.position= position;
		}
		
		public void select(){
			background.setBackgroundResource(R.drawable.kw9665_dr_item_recharge_choose);
			priceText.setTextColor(Color.parseColor("#0198e5"));
			discountText.setTextColor(Color.parseColor("#33adeb"));
		}
		
		public void unselect(){
			background.setBackgroundResource(R.drawable.kw9665_dr_item_recharge_normal);
			int color = Color.parseColor("#777777");
			priceText.setTextColor(color);
			discountText.setTextColor(color);
		}
		
	}
}
