/*
 * Fills a list view with saved accounts, reusing row views through a holder kept in each view's
 * tag. A row shows the username, plus the last game and a relative login time only when both are
 * present. The holder also listens on the row's delete icon: it removes the entry at its bound
 * position from the shared list, deletes that username from the store and redraws the list.
 */
package com.daltabex.plugin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.message.UserDao;

import java.util.List;

/**
 * Description: 展示账号列表
 */
public class AccountAdapter extends BaseAdapter {

    private List<User> users;
    private Context context;
    /**
     * May be null; the delete handler creates one from the context on first use.
     */
    private UserDao accountStore;

    public AccountAdapter(Context c, List<User> accounts, UserDao at) {
        context = c;
        users = accounts;
        accountStore = at;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kw9665_lay_item_account, null);
            AccountViewHolder viewHolder = new AccountViewHolder();
            viewHolder.usernameView = convertView.findViewById(R.id.tv_choose_user);
            viewHolder.recentGameView = convertView.findViewById(R.id.tv_ic_recent_game);
            viewHolder.loginTimeView = convertView.findViewById(R.id.tv_ic_login_time);

            viewHolder.deleteView = convertView.findViewById(R.id.iv_ic_delete_account);

            convertView.setTag(viewHolder);
        }
        AccountViewHolder viewHolder = (AccountViewHolder) convertView.getTag();
        viewHolder.usernameView.setText(user.getUsername());
        String recentGame = user.getGamename();
        String loginTime = user.getLogintime();
        // Both views are hidden together, so a row never shows a game without its time or a time
        // without its game.
        if (TextUtils.isEmpty(recentGame) || TextUtils.isEmpty(loginTime)) {
            viewHolder.recentGameView.setVisibility(View.GONE);
            viewHolder.loginTimeView.setVisibility(View.GONE);
        } else {
            viewHolder.recentGameView.setVisibility(View.VISIBLE);
            viewHolder.loginTimeView.setVisibility(View.VISIBLE);
            viewHolder.recentGameView.setText(recentGame);
            viewHolder.loginTimeView.setText(formatLoginTime(loginTime));
        }
        // The first account has no delete icon, so it cannot be removed from this list.
        if (position == 0)
            viewHolder.deleteView.setVisibility(View.GONE);
        else
            viewHolder.deleteView.setVisibility(View.VISIBLE);

        // Recycled rows change position, so the holder is rebound on every call; the click handler
        // removes by this index.
        viewHolder.setPosition(position);
        viewHolder.deleteView.setOnClickListener(viewHolder);
        return convertView;
    }

    /**
     * Takes an epoch-millisecond string, converts the elapsed time to whole minutes and steps up
     * to hours and days. 90 minutes fails the under-60 test, becomes 1 and returns "1小时前"; 3000
     * minutes is 50 hours, then 2 days, giving "2天前". One minute or less reads "刚刚", and eight
     * days or more all read "7天前". A non-numeric string makes Long.parseLong throw
     * NumberFormatException.
     */
    private String formatLoginTime(String logintime) {
        long time = (System.currentTimeMillis() - Long.parseLong(logintime)) / 1000 / 60;
        if (time <= 1) return "刚刚";
        if (time < 60) return time + "分钟前";
        time = time / 60;
        if (time < 24) return time + "小时前";
        time = time / 24;
        if (time < 8) return time + "天前";
        return "7天前";
    }

    private class AccountViewHolder implements View.OnClickListener {
        TextView usernameView;
        TextView recentGameView;
        TextView loginTimeView;
        ImageView deleteView;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            if (accountStore == null)
                accountStore = new UserDao(context);
            User user = users.remove(position);
            accountStore.deleteUser(user.getUsername());
            AccountAdapter.this.notifyDataSetChanged();
        }

    }
}
