/*
 * Frame reader for OkSocket: every frame starts with a 4-byte length header, read in the
 * configured byte order to match PacketUtil.encode. A null or short header gives a body length of
 * 0.
 */
package com.daltabex.plugin.socket;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 包长读取器
 */
public class LengthPrefixReaderProtocol implements IReaderProtocol {

    @Override
    public int getHeaderLength() {
        return Integer.BYTES;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        if (header != null && header.length >= getHeaderLength()) {
            ByteBuffer bb = ByteBuffer.wrap(header).order(byteOrder);
            return bb.getInt();
        }
        return 0;
    }
}
