/*
 * Frames a string as a 4-byte big-endian count of its UTF-8 bytes followed by those bytes, so
 * "abc" becomes 00 00 00 03 61 62 63.
 */
package com.daltabex.plugin.socket;

import com.garneria.common.constant.CharsetCs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketUtil {
    public static byte[] encode(String originalData) {
        byte[] bodyBytes = originalData.getBytes(CharsetCs.CHARSET_UTF8);
        ByteBuffer bodyLengthBuffer = ByteBuffer.allocate(Integer.BYTES + bodyBytes.length);
        bodyLengthBuffer.order(ByteOrder.BIG_ENDIAN);
        bodyLengthBuffer.putInt(bodyBytes.length);
        bodyLengthBuffer.put(bodyBytes);
        return bodyLengthBuffer.array();
    }
}
