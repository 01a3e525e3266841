package com.daltabex.plugin.socket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PacketUtil {
    public static byte[] encode(String originalData) {
        byte[] bodyBytes = originalData.getBytes(Charset.forName("utf-8"));
        ByteBuffer bodyLengthBuffer = ByteBuffer.allocate(Integer.BYTES + bodyBytes.length);
        bodyLengthBuffer.order(ByteOrder.BIG_ENDIAN);
        bodyLengthBuffer.putInt(bodyBytes.length);
        bodyLengthBuffer.put(bodyBytes);
        return bodyLengthBuffer.array();
    }
}
