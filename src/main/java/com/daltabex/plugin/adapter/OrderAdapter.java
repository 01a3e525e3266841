/*
 * Lists orders with a title, amount, order number, and one line joining completion time, payment
 * method and status. Rows cache their text views in a holder kept as the view tag. addOrders
 * appends a page of results to the existing list and redraws it.
 */
package com.daltabex.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.OrderDetailInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter {
	private List<OrderDetailInfo.OrderDetail> orders;
	private Context context;
	private SimpleDateFormat dateFormat;
	
	public OrderAdapter(Context context,List<OrderDetailInfo.OrderDetail> orders){
		this.context = context;
		this.orders = orders;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	}
	
	/**
	 * Appends to the list passed to the constructor, so that list must be non-null and modifiable.
	 */
	public void addOrders(List<OrderDetailInfo.OrderDetail> orders) {
		this.orders.addAll(orders);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null == orders ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}
	
	public OrderDetailInfo.OrderDetail getOrder(int position){
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailInfo.OrderDetail orderInfo = orders.get(position);
		if(null == convertView){
			convertView = View.inflate(context, R.layout.kw9665_lay_item_order, null);
			OrderViewHolder holder = new OrderViewHolder();
			holder.titleText = convertView.findViewById(R.id.tv_iod_title);
			holder.moneyText = convertView.findViewById(R.id.tv_iod_pay_money);
			holder.orderNumText = convertView.findViewById(R.id.tv_iod_order_number);
			holder.timeStateText = convertView.findViewById(R.id.tv_iod_time_and_state);
			convertView.setTag(holder);
		}
		OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
		holder.titleText.setText(orderInfo.getContent());
		holder.moneyText.setText("￥"+orderInfo.getMoney());
		holder.orderNumText.setText("订单号："+orderInfo.getOrder_id());
		String timeStr = formatTime(orderInfo.getSucctime());
		// The status value follows the payment name with no separator; for example, pay_id 2 gives
		// "微信支付" followed directly by the status.
		holder.timeStateText.setText(timeStr+"   状态:"+payName(orderInfo.getPay_id())+orderInfo.getStatus());
		return convertView;
	}
	
	/**
	 * Takes a time in seconds and multiplies it by 1000 to get milliseconds. Returns an empty
	 * string if formatting throws, and recreates the format if it is ever null.
	 */
	private String formatTime(long secondTime) {
		try {
			if(null == dateFormat){
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			}
			long millisTime = secondTime * 1000;
			return dateFormat.format(new Date(millisTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Maps ids 1 to 6 to a payment name and appends "支付". Unknown ids fall back to the same name
	 * as id 1, so 9 yields "支付宝支付".
	 */
	private String payName(int pay_id){
		String payName = "支付宝";
		switch (pay_id) {
		case 1:
			payName = "支付宝";
			break;
		case 2:
			payName = "微信";
			break;
		case 3:
			payName = "银联 ";
			break;
		case 4:
			payName = "苹果";
			break;
		case 5:
			payName = "平台币";
			break;
		case 6:
			payName = "优惠券";
			break;
		default:
			break;
		}
		return payName+"支付";
	}
	

	private class OrderViewHolder{
		TextView titleText;		/**标题*/
		TextView moneyText;		/**金额*/
		TextView orderNumText;	/**订单号*/
		TextView timeStateText;	/**时间和状态*/
	}

}
