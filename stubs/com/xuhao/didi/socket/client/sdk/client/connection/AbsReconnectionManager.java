// Stands in for the OkSocket library (com.xuhao.didi): a small TCP client on java.net.Socket.
package com.xuhao.didi.socket.client.sdk.client.connection;

// Options holding one reconnect after an error disconnect or a failed connect.
public class AbsReconnectionManager {
}
