// Stands in for the OkSocket library (com.xuhao.didi): a small TCP client on java.net.Socket.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

// Connects, writes and beats on one worker thread; each connection reads on its own thread.
// Listeners are called on those threads.
public class SocketConnection implements IConnectionManager {
    static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "OkSocket-worker");
        t.setDaemon(true);
        return t;
    });

    private final ConnectionInfo info;
    private final CopyOnWriteArrayList<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    OkSocketOptions options = OkSocketOptions.getDefault();
    private Socket socket;
    private boolean manual;

    public SocketConnection(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public IConnectionManager registerReceiver(ISocketActionListener listener) {
        listeners.addIfAbsent(listener);
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(ISocketActionListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public synchronized boolean isConnect() {
        return socket != null;
    }

    @Override
    public void connect() {
        synchronized (this) {
            manual = false;
        }
        WORKER.execute(this::open);
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            manual = true;
        }
        lose(null);
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            WORKER.execute(() -> write(s, sendable));
        }
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    void lose(Exception e) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        drop(s, e);
    }

    private void open() {
        synchronized (this) {
            if (manual || socket != null) {
                return;
            }
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.ip, info.port), options.connectTimeoutSecond * 1000);
        } catch (Exception e) {
            close(s);
            fire(l -> l.onSocketConnectionFailed(info, "connect", e));
            retryLater();
            return;
        }
        synchronized (this) {
            if (manual) {
                close(s);
                return;
            }
            socket = s;
        }
        fire(l -> l.onSocketConnectionSuccess(info, "connect"));
        Thread reader = new Thread(() -> read(s), "OkSocket-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            IReaderProtocol protocol = options.readerProtocol;
            while (true) {
                byte[] header = new byte[protocol.getHeaderLength()];
                in.readFully(header);
                byte[] body = new byte[protocol.getBodyLength(header, options.readByteOrder)];
                in.readFully(body);
                OriginalData data = new OriginalData(body);
                fire(l -> l.onSocketReadResponse(info, "read", data));
            }
        } catch (Exception e) {
            drop(s, e);
        }
    }

    private void write(Socket s, ISendable sendable) {
        try {
            OutputStream out = s.getOutputStream();
            out.write(sendable.parse());
            out.flush();
        } catch (Exception e) {
            drop(s, e);
            return;
        }
        if (sendable instanceof IPulseSendable) {
            fire(l -> l.onPulseSend(info, (IPulseSendable) sendable));
        } else {
            fire(l -> l.onSocketWriteResponse(info, "write", sendable));
        }
    }

    // e == null: asked for by disconnect(), so no reconnection
    private void drop(Socket s, Exception e) {
        synchronized (this) {
            if (s == null || s != socket) {
                return;
            }
            socket = null;
        }
        pulseManager.stop();
        close(s);
        fire(l -> l.onSocketDisconnection(info, "disconnect", e));
        if (e != null) {
            retryLater();
        }
    }

    private synchronized void retryLater() {
        // This stub only checks that a reconnection manager is set and then retries after a fixed
        // delay of at least ten seconds, whereas OkSocket leaves when and how often to reconnect
        // to the manager's own logic.
        if (!manual && options.reconnectionManager != null) {
            WORKER.schedule(this::open, Math.max(10, options.connectTimeoutSecond), TimeUnit.SECONDS);
        }
    }

    private void fire(Consumer<ISocketActionListener> call) {
        for (ISocketActionListener listener : listeners) {
            try {
                call.accept(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
