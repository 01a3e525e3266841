/*
 * Pulse packet whose payload string is framed by PacketUtil.encode each time OkSocket's pulse
 * manager sends it.
 */
package com.daltabex.plugin.socket;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

public class HeartbeatSendable implements IPulseSendable {
    private static final long serialVersionUID = -4912048959218169698L;

    protected String message = "";

    public HeartbeatSendable(String message) {
        this.message = message;
    }

    @Override
    public byte[] parse() {
        return PacketUtil.encode(message);
    }

}
