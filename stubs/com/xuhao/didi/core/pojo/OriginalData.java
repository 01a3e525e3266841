// Stands in for the OkSocket library (com.xuhao.didi): a small TCP client on java.net.Socket.
package com.xuhao.didi.core.pojo;

public class OriginalData {
    /**
     * This holds only the body, unlike OkSocket's OriginalData, which also keeps the header bytes.
     */
    private final byte[] bodyBytes;

    public OriginalData(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
