/*
 * Ordinary send packet, framed like HeartbeatSendable, sent once per connection to carry the login
 * JSON.
 */
package com.daltabex.plugin.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

public class LoginSendable implements ISendable {
    private static final long serialVersionUID = -6379592623652023667L;
    protected String message = "";

    public LoginSendable(String message) {
        this.message = message;
    }

    @Override
    public byte[] parse() {
        return PacketUtil.encode(message);
    }

}
