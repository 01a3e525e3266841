/*
 * Lists the user's messages. initView wires a ListView to a MessageAdapter and requests unread
 * messages with the callback field. On success with code 1 and a non-empty list, the messages go
 * through ReadMsgDao.filterReadMsgs and are handed to the adapter together with the DAO. Any other
 * outcome shows the no-data text. Tapping a row marks it read through its view holder, opens
 * MessageDetailFragment with that message, and finishes this page.
 */
package com.daltabex.plugin.fgmt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.MessageAdapter;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.UnReadMsg;
import com.daltabex.plugin.bean.UnReadMsgInfo;
import com.daltabex.plugin.fragment.BaseTitleFgmt;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.message.ReadMsgDao;
import com.garneria.common.utils.ToastUtil;

import java.util.List;

public class MyMessageFragment extends BaseTitleFgmt implements AdapterView.OnItemClickListener {
    private ProgressBar progressBar;
    private TextView noDataText;
    private MessageAdapter messageAdapter;
    private ReadMsgDao readMsgDao;

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_my_msg;
    }

    @Override
    public void initView() {
        setupTitleBar("我的消息");
        progressBar = findViewById(R.id.pb_amm_loading);
        noDataText = findViewById(R.id.tv_amm_no_data);
        ListView lv = findViewById(R.id.lv_amm);
        messageAdapter = new MessageAdapter(that);
        lv.setAdapter(messageAdapter);
        lv.setOnItemClickListener(this);
        // 请求数据
        ApiRequests.queryUnreadMessages(callback);
    }

    @Override
    public void onBackPressed() {
        // Back opens page 676.
        startActivity(676);
    }

    /**
     * The row view's tag must be a MessageViewHolder set by the adapter, or the cast fails. The
     * detail page is launched first and this page is then finished.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 标记已读
        ((MessageAdapter.MessageViewHolder) view.getTag()).markRead();
        // 跳转到详情
        UnReadMsg msg = messageAdapter.getMessage(position);
        MessageDetailFragment.launchDetail(that, msg.toStringArray());
        that.finish(); // 跳走后，结束此页面
    }

    /**
     * A field initialiser, so the callback already exists when initView passes it to
     * queryUnreadMessages.
     */
    private LoadingCallback<BaseBeanResponse<UnReadMsgInfo>> callback = new LoadingCallback<BaseBeanResponse<UnReadMsgInfo>>() {
        @Override
        public void onSuccess(BaseBeanResponse<UnReadMsgInfo> result) {
            progressBar.setVisibility(View.GONE);
            // Only code 1 counts as success. Any other code, or a null or empty list, falls
            // through to the toast and the no-data text. With code 1, getData() is dereferenced
            // without a null check.
            if (1 == result.getCode()) {
                List<UnReadMsg> msgs = result.getData().getData();
                if (msgs != null && msgs.size() > 0) {
                    // The DAO is created on the first non-empty result and reused after that.
                    if (readMsgDao == null)
                        readMsgDao = new ReadMsgDao(that);
                    readMsgDao.filterReadMsgs(msgs);
                    messageAdapter.setData(msgs, readMsgDao);
                    messageAdapter.notifyDataSetChanged();
                    return;
                }
            }
            ToastUtil.debugToast(result.getMsg());
            noDataText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            // super.onError runs first. Then the spinner is hidden and the no-data text is changed
            // to "加载失败..." so the failure differs from an empty list.
            progressBar.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("加载失败...");
        }
    };
}
