// Stands in for the OkSocket library (com.xuhao.didi): a small TCP client on java.net.Socket.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;

public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    IConnectionManager registerReceiver(ISocketActionListener listener);

    IConnectionManager unRegisterReceiver(ISocketActionListener listener);

    boolean isConnect();

    void connect();

    void disconnect();

    IConnectionManager send(ISendable sendable);

    PulseManager getPulseManager();
}
