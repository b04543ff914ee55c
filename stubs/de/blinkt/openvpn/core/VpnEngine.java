// Stand-in for the OpenVPN engine (a device, not rebuilt): the tunnel is a TCP connection to the
// profile's first server and port, opened within its connect timeout; it sends a hello line and
// waits for the server's reply. States are reported in order (WAIT, AUTH once the server replied,
// CONNECTED; NOPROCESS when a try fails, after a LogItem with the error), with the bytes in and out
// of that socket, all on the main looper. stop() closes it; a stopped try reports nothing more.
package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class VpnEngine {
    public static final String WAIT = "WAIT";
    public static final String AUTH = "AUTH";
    public static final String CONNECTED = "CONNECTED";
    public static final String NOPROCESS = "NOPROCESS";

    public interface Listener {
        void updateState(String state);

        void newLog(LogItem item);

        void updateByteCount(long in, long out);
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static volatile int session;
    private static Socket socket;

    public static synchronized void start(VpnProfile profile, final Listener listener) {
        stop();
        final int id = session;
        final Connection connection = profile.mConnections[0];
        final Socket s = socket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                tunnel(id, s, connection, listener);
            }
        }).start();
    }

    public static synchronized void stop() {
        session++;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
            socket = null;
        }
    }

    private static void tunnel(int id, Socket s, Connection connection, Listener listener) {
        long in = 0;
        try {
            report(id, listener, WAIT, null, 0, 0);
            int timeout = connection.mConnectTimeout > 0 ? connection.mConnectTimeout : 15000;
            s.connect(new InetSocketAddress(connection.mServerName, Integer.parseInt(connection.mServerPort)), timeout);
            s.setSoTimeout(timeout);
            byte[] hello = "HELLO\n".getBytes("UTF-8");
            s.getOutputStream().write(hello);
            InputStream is = s.getInputStream();
            int b;
            while ((b = is.read()) != '\n') {
                if (b == -1) throw new java.io.EOFException("server closed the connection");
                in++;
            }
            in++;
            report(id, listener, AUTH, null, in, hello.length);
            s.setSoTimeout(0);
            report(id, listener, CONNECTED, null, in, hello.length);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                in += n;
                report(id, listener, null, null, in, hello.length);
            }
        } catch (final Exception e) {
            report(id, listener, NOPROCESS, new LogItem("Connection to " + connection.mServerName + ":"
                    + connection.mServerPort + " failed: " + e), 0, 0);
        }
    }

    private static void report(final int id, final Listener listener, final String state, final LogItem log,
                               final long in, final long out) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (id != session) return;
                if (log != null) listener.newLog(log);
                if (state != null) listener.updateState(state);
                if (in > 0 || out > 0) listener.updateByteCount(in, out);
            }
        });
    }
}
