/*
 * Shows stored messages with their time and title, marking unread ones with a dot and read ones
 * with a delete icon. Data arrives through setData together with the DAO, and the list stays empty
 * until then. Tapping a row's delete icon removes that message from the list, redraws the rows and
 * marks the message deleted through the DAO.
 */
package com.daltabex.plugin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.UnReadMsg;
import com.daltabex.plugin.message.ReadMsgDao;
import com.garneria.common.utils.LocalTimeUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<UnReadMsg> messages;
	private Activity activity;
	private ReadMsgDao readMsgDao;
	
	public MessageAdapter(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Must be called before any delete click, because the holder's click handler uses readMsgDao.
	 */
	public void setData(List<UnReadMsg> messages,ReadMsgDao readMsgDao) {
		this.messages = messages;
		this.readMsgDao = readMsgDao;
	}
	
	
	@Override
	public int getCount() {
		return null == messages ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public UnReadMsg getMessage(int position){
		return messages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnReadMsg msg = messages.get(position);
		if(convertView == null){
			convertView = View.inflate(activity, R.layout.kw9665_lay_item_msg, null);
			MessageViewHolder holder = new MessageViewHolder();
			holder.timeText = convertView.findViewById(R.id.tv_imm_time);
			holder.titleText = convertView.findViewById(R.id.tv_imm_title);
			holder.deleteIcon = convertView.findViewById(R.id.iv_imm_delete_msg);
			holder.circleView = convertView.findViewById(R.id.v_imm_circle);
			convertView.setTag(holder);
		}
		MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
		// addtime is in seconds and is converted to milliseconds before formatting.
		holder.timeText.setText(LocalTimeUtil.getStringTime(msg.getAddtime()*1000L));
		holder.titleText.setText(msg.getTitle());
		// Status 1 means read: the dot is hidden and the delete icon is shown. Every other status
		// shows the dot instead.
		if(1 != msg.getStatus()) {
			holder.circleView.setVisibility(View.VISIBLE);
			holder.deleteIcon.setVisibility(View.GONE);
		} else {
			holder.circleView.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}
		
		holder.setPosition(position);
		holder.deleteIcon.setOnClickListener(holder);
		return convertView;
	}

	
	public class MessageViewHolder implements View.OnClickListener {
		TextView timeText;	/**时间*/
		TextView titleText;	/**标题*/
		ImageView deleteIcon;/**删除按钮*/
		View circleView;
		int position = -1;
		
		public void setPosition(int position) {
			this.position = position;
		}
		
		/**
		 * Switches the row to the read look without rebinding, matching what getView draws for
		 * status 1.
		 */
		public void markRead() {
			circleView.setVisibility(View.GONE);
			deleteIcon.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onClick(View v) {
			// Position stays -1 until getView binds the holder. The list is changed and redrawn
			// before the DAO call, so the removed row disappears at once.
			if(-1 != position){
				// 删除消息
				UnReadMsg msg = messages.remove(position);
				notifyDataSetChanged();
				readMsgDao.markDeleted(msg.getId());
			}
		}
		
	}
	
}
