// Stand-in for the app's backend (not reachable here): a small HTTP server on this machine.
//   GET  /open.php?v=HEX  the request, hex-coded with StringCodec; 400 unless m=init, else the hex-coded
//                         server response built from servers.json, with config_file pointing at /v.conf,
//                         last_update from that file and ports naming the VPN endpoint's TCP port
//   GET  /v.conf          the OpenVPN config file
//   POST /report.php      appends each JSON body to the reports file; 400 to a body that is not JSON
//   GET  /json            IP info of the caller's address
// The VPN endpoint accepts TCP connections and answers each line it gets with the same line.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellaria.vpn.util.StringCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;

public class Backend {
    private final File dir;
    private final File reports;
    private final HttpServer http;
    private final ServerSocket vpn;

    public Backend(File dir, File reports) throws IOException {
        this.dir = dir;
        this.reports = reports;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        vpn = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/open.php", handler(this::init));
        http.createContext("/v.conf", handler(exchange -> reply(exchange, 200, Files.readAllBytes(new File(dir, "v.conf").toPath()))));
        http.createContext("/report.php", handler(this::report));
        http.createContext("/json", handler(this::ipInfo));
        http.start();
        Thread acceptor = new Thread(this::acceptVpn, "vpn-endpoint");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int vpnPort() {
        return vpn.getLocalPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        vpn.close();
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static HttpHandler handler(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private void init(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String request = query != null && query.startsWith("v=") ? StringCodec.decodeHex(query.substring(2)) : "";
        if (!Arrays.asList(request.split("&")).contains("m=init")) {
            reply(exchange, 400, "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File conf = new File(dir, "v.conf");
        JSONObject response = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "servers.json").toPath()), StandardCharsets.UTF_8));
        JSONObject config = response.getJSONObject("config");
        config.put("config_file", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v.conf");
        config.put("last_update", String.valueOf(conf.lastModified()));
        JSONObject ports = new JSONObject();
        ports.put("tcp", Collections.singletonList(vpnPort()));
        ports.put("udp", Collections.emptyList());
        config.put("ports", ports);
        reply(exchange, 200, StringCodec.encodeHex(response.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JSON.parseObject(body);
        } catch (Exception e) {
            reply(exchange, 400, "not json".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            Files.write(reports.toPath(), (body.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void ipInfo(HttpExchange exchange) throws IOException {
        InetAddress address = exchange.getRemoteAddress().getAddress();
        JSONObject info = new JSONObject();
        info.put("ip", address.getHostAddress());
        info.put("hostname", address.getCanonicalHostName());
        reply(exchange, 200, info.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void acceptVpn() {
        while (!vpn.isClosed()) {
            try {
                final Socket socket = vpn.accept();
                new Thread(() -> echo(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void echo(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException ignore) {
        }
    }
}
