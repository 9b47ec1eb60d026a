/*
 * Stand-in for the unserved codebutler android-websockets library, handing on to the served
 * Java-WebSocket. Each connect() opens a new connection to the current URI (unless one is open or
 * opening); the listener is called on the socket's own thread.
 */
package com.codebutler.android_websockets;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private URI mURI;
    private final Listener listener;
    private final Map<String, String> extraHeaders;
    private org.java_websocket.client.WebSocketClient socket;

    /**
     * @param extraHeaders HTTP headers sent with the handshake, or null for none
     */
    public WebSocketClient(URI uri, Listener listener, Map<String, String> extraHeaders) {
        this.mURI = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public void setmURI(URI uri) {
        this.mURI = uri;
    }

    public synchronized void connect() {
        if (socket != null && !socket.isClosed() && !socket.isClosing()) {
            return;
        }
        socket = new org.java_websocket.client.WebSocketClient(mURI, extraHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
        socket.connect();
    }

    /**
     * Closes outside this object's lock: the socket's thread may hold its own lock while it calls the listener,
     * which may call back in here.
     */
    public void disconnect() {
        org.java_websocket.client.WebSocketClient current;
        synchronized (this) {
            current = socket;
        }
        if (current != null) {
            current.close();
        }
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    public synchronized void send(String message) {
        socket.send(message);
    }
}
