// Stands in for the OkSocket library (com.xuhao.didi): a small TCP client on java.net.Socket.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;

import java.nio.ByteOrder;

public class OkSocketOptions {
    ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
    IReaderProtocol readerProtocol;
    AbsReconnectionManager reconnectionManager = new AbsReconnectionManager();
    long pulseFrequency = 5000;
    int connectTimeoutSecond = 3;
    int pulseFeedLoseTimes = 5;

    public static OkSocketOptions getDefault() {
        return new OkSocketOptions();
    }

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public static class Builder {
        private final OkSocketOptions options = getDefault();

        // parse() bytes are written as they are, so the write order changes nothing
        public Builder setWriteByteOrder(ByteOrder order) {
            return this;
        }

        public Builder setReadByteOrder(ByteOrder order) {
            options.readByteOrder = order;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
