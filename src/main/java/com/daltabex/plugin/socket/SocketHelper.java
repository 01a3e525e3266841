/*
 * Keeps one OkSocket connection for the logged-in user. connect builds the connection from
 * SocketInfo, and a successful connect sends the login packet. A 200 reply starts heartbeats and a
 * 300 reply feeds the pulse manager. A 400 reply disconnects and then, on the main thread, shows a
 * dialog saying the account is logged in elsewhere; its confirm button logs out.
 * connectionManager, listener and handler belong to the instance, and reset and destroy unregister
 * the listener and drop the manager so the next connect builds a new one. Payloads are JSON from
 * buildJsonStr, framed by PacketUtil.
 */
package com.daltabex.plugin.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.SocketInfo;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.dialog.AlertView;
import com.garneria.common.constant.CharsetCs;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.NetworkUtil;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Socket帮助类
 */
class SocketHelper {
    /**
     * Failed connects seen while the network was up; every connect call sets it back to zero.
     */
    private int retryCount;
    private SocketInfo socketInfo;
    private IConnectionManager connectionManager;

    private static volatile SocketHelper instance = null;

    private SocketHelper() {
    }

    public static SocketHelper getInstance() {
        if (null == instance) {
            synchronized (SocketHelper.class) {
                if (null == instance) {
                    instance = new SocketHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Always puts type and platform; only the login type adds appid, userid and token from
     * KWSdk.cachedUserInfo. Any exception, including one from a null cachedUserInfo, is caught,
     * and the fields put so far are still returned.
     */
    private String buildJsonStr(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("platform", "9665");
            if ("login".equals(type)) {
                jsonObject.put("appid", ParamsBuilder.getAppId());
                jsonObject.put("userid", KWSdk.cachedUserInfo.getUser_id());
                jsonObject.put("token", KWSdk.cachedUserInfo.getSession_id());
            }
        } catch (Exception e) {
            CLU.i("KWSocketHelper", "getSendJsonStr：" + e);
        }
        return jsonObject.toString();
    }

    /**
     * @param socketInfo:socket服务地址
     */
    public void connect(SocketInfo socketInfo) {
        this.socketInfo = socketInfo;
        CLU.i("KWSocketHelper"
                , "userId：" + KWSdk.cachedUserInfo.getUser_id());
        retryCount = 0;
        // An existing manager is reused, so a later connect with a different SocketInfo keeps the
        // old address unless reset or destroy ran first.
        initConnection();

        //连接
        if (!connectionManager.isConnect()) {
            connectionManager.connect();
        }
    }

    /**
     * Keeps the manager and the registered listener, so connect can reopen the same connection.
     */
    public void disconnect() {
        if (null != connectionManager) {
            connectionManager.disconnect();
        }
    }

    /**
     * Same steps as destroy; the listener calls it after too many failed connects.
     */
    public void reset() {
        if (null != connectionManager) {
            connectionManager.disconnect();
            connectionManager.unRegisterReceiver(listener);
        }
        connectionManager = null;
    }

    public void destroy() {
        if (null != connectionManager) {
            connectionManager.disconnect();
            connectionManager.unRegisterReceiver(listener);
        }
        connectionManager = null;
    }

    /**
     * Bound to the main looper, so the kicked dialog is built on the main thread whatever thread
     * delivers the 400 reply. Message 11 is sent only by that case.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                //自身也要下线
                showKickedDialog("");
            }
        }
    };

    private void initConnection() {
        if (null == connectionManager) {
            ConnectionInfo mInfo = new ConnectionInfo(socketInfo.getUrl(), socketInfo.getHostport());
            // Big-endian order both ways and the length-prefix reader match PacketUtil framing.
            // heart_time is scaled from seconds, so 30 becomes a 30000 ms pulse interval.
            OkSocketOptions okOptions = new OkSocketOptions.Builder()
                    .setWriteByteOrder(ByteOrder.BIG_ENDIAN)
                    .setReadByteOrder(ByteOrder.BIG_ENDIAN)
                    .setReaderProtocol(new LengthPrefixReaderProtocol())
                    .setReconnectionManager(OkSocketOptions.getDefault().getReconnectionManager())
                    .setPulseFrequency(socketInfo.getHeart_time() * 1000)
                    .setConnectTimeoutSecond(10)
                    .build();
            connectionManager = OkSocket.open(mInfo).option(okOptions);
            connectionManager.registerReceiver(listener);
        }
    }

    private void sendLogin() {
        CLU.i("KWSocketHelper", "登录");
        connectionManager.send(new LoginSendable(buildJsonStr("login")));
    }

    /**
     * Runs only after a 200 reply, so heartbeats start once login succeeds.
     */
    private void startHeartbeat() {
        connectionManager.getPulseManager()
                .setPulseSendable(new HeartbeatSendable(buildJsonStr("heartbeat")));
        connectionManager.getPulseManager().pulse();
    }

    private void showKickedDialog(String message) {

        // SmrzHeartBeatManager is stopped before the dialog appears. The dialog's only action is
        // confirm, which calls KWSdk logout.
        SmrzHeartBeatManager.stop();

        new AlertView.Builder(KWSdk.getInstance().getActivity())
                .setTitle("温馨提示")
                .setContent("登录失败，您的账号已经在其它设备登录！")
                .setLeftOnclickListener(null, null)
                .setRightOnclickListener("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        KWSdk.getInstance().logout();
                    }
                }).show();
    }

    //socket连接、接收事件监听
    private ISocketActionListener listener = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            sendLogin();
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                CLU.e("KWSocketHelper", "异常断开(Disconnected with exception):" + e.getMessage());
            } else {
                CLU.e("KWSocketHelper", "正常断开(Disconnect Manually)");
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            CLU.e("KWSocketHelper", "连接失败：" + e);
            // Counts only while the network is available. Failures 1 to 10 raise the count to 10,
            // and the 11th such failure resets, which disconnects and drops the manager.
            if (NetworkUtil.isNetworkAvailable(x.app())) {
                if (retryCount >= 10) {
                    CLU.e("KWSocketHelper", "连接失败,并且重试次数超过10次，主动断开连接");
                    reset();
                }
                retryCount++;
            }
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // The reader protocol has already stripped the length header, so only the JSON body is
            // decoded.
            String odStr = new String(data.getBodyBytes(), CharsetCs.CHARSET_UTF8);
            CLU.i("KWSocketHelper", "接收到：" + odStr);
            SocketResponse response = new Gson().fromJson(odStr, SocketResponse.class);
            // Codes other than 200, 300 and 400 are ignored, including 0 when the field is absent.
            switch (response.getCode()) {
                case 200:          //登录成功
                    CLU.i("KWSocketHelper", "登录成功");
                    startHeartbeat();
                    break;
                case 400:          //登录失败
                    // Disconnects first, then hands the dialog to the main-thread handler.
                    disconnect();
                    handler.sendEmptyMessage(11);
                    break;
                case 300:          //心跳
                    CLU.i("KWSocketHelper", "收到心跳");
                    // Tells the pulse manager the server answered, so the heartbeat is not counted
                    // as lost.
                    connectionManager.getPulseManager().feed();
                    break;
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            CLU.i("KWSocketHelper", "onSocketWriteResponse");
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            CLU.i("KWSocketHelper", "onPulseSend");
        }
    };

    /**
     * Only clears the reference; SocketManager.onDestroy calls destroy first so the old connection
     * is closed.
     */
    public static void resetInstance() {
        instance = null;
    }
}
