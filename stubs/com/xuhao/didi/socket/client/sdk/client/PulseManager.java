// Stands in for the OkSocket library (com.xuhao.didi): a small TCP client on java.net.Socket.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {
    private final SocketConnection connection;
    private final AtomicInteger unanswered = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledFuture<?> task;

    PulseManager(SocketConnection connection) {
        this.connection = connection;
    }

    public void setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
    }

    public synchronized void pulse() {
        stop();
        unanswered.set(0);
        long period = Math.max(1000, connection.options.pulseFrequency);
        task = SocketConnection.WORKER.scheduleWithFixedDelay(this::beat, 0, period, TimeUnit.MILLISECONDS);
    }

    public void feed() {
        unanswered.set(0);
    }

    synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    private void beat() {
        if (unanswered.getAndIncrement() >= connection.options.pulseFeedLoseTimes) {
            // The heartbeat disconnect reaches listeners as a plain IOException in this stub,
            // whereas OkSocket reports it with its own DogDeadException type.
            connection.lose(new IOException("pulse not answered"));
        } else if (sendable != null) {
            connection.send(sendable);
        }
    }
}
