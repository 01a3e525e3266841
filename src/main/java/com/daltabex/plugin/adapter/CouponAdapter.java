/*
 * Binds a list of coupons to reusable row views, showing face value, minimum spend, validity and a
 * check mark for the chosen coupon. Each row is inflated once and its child views are cached in a
 * holder stored as the view tag, so later binds only rewrite text and visibility.
 */
package com.daltabex.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.YouhuiQuan;
import com.garneria.common.utils.LocalTimeUtil;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private List<YouhuiQuan> coupons;
	private Context context;
	
	public CouponAdapter(Context context,List<YouhuiQuan> coupons){
		this.context = context;
		this.coupons = coupons;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of calling size on null.
		return null == coupons ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	public YouhuiQuan getCoupon(int position){
		return coupons.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YouhuiQuan couponInfo = coupons.get(position);
		if(null == convertView){
			convertView = View.inflate(context, R.layout.kw9665_lay_item_choose_yhq, null);
			CouponViewHolder holder = new CouponViewHolder();
			holder.priceText = convertView.findViewById(R.id.tv_icyhq_price);
			holder.limitText = convertView.findViewById(R.id.tv_icyhq_limit);
			holder.typeText = convertView.findViewById(R.id.tv_icyhq_type);
			holder.timeText = convertView.findViewById(R.id.tv_icyhq_time);
			holder.checkIcon = convertView.findViewById(R.id.iv_icyhq_gou);
			convertView.setTag(holder);
		}
		CouponViewHolder holder = (CouponViewHolder) convertView.getTag();
		holder.priceText.setText(String.valueOf(couponInfo.getMoney()));
		holder.limitText.setText("满"+couponInfo.getLimit_money()+"元可用");
		String timeStr="";
		// Type 1 means no expiry. Any other type formats activetime, which is in seconds, after
		// multiplying by 1000L; for example 3600 becomes 3600000 ms.
		if(1 == couponInfo.getType()){timeStr = "永久有效";}else{timeStr = "有效期至："+LocalTimeUtil.getStringTime(couponInfo.getActivetime()*1000L);}
		holder.timeText.setText(timeStr);
		// The check mark is set on every bind, so a recycled row never keeps the previous coupon's
		// selection.
		holder.checkIcon.setVisibility(couponInfo.isChooseFlag()?View.VISIBLE:View.GONE);
		return convertView;
	}


	
	class CouponViewHolder{
		TextView priceText;		/**面值*/
		TextView limitText;		/**限制*/
		TextView typeText;		/**优惠券类型*/
		TextView timeText;		/**时间*/
		ImageView checkIcon;	/**选择按钮*/
	}
	
}
