package io.tb.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for outside code: the stats server that io.tb sends events to, on 127.0.0.1 at a
 * free port (point Consts.URL_TB at url()). It decrypts and keeps each event (400 for one it
 * cannot read), answers the update-info push from the update info it holds and the online
 * parameters from its parameters, 304 when the request's timestamp is not older than them.
 */
public class StatsServer {

    private static final byte[] KEY = "tbevents".getBytes(StandardCharsets.UTF_8);

    /** Each event received, decrypted: event, uuid, appId, channelId, ts, body (null for none). */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private String updateInfo;
    private long updateTime;
    private String params = "{}";
    private long paramsTime;

    public StatsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/explore", this::explore);
        http.createContext("/update", this::update);
        http.createContext("/params/", this::params);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The update info (JSON) offered from time on (seconds); null for none. */
    public synchronized void setUpdateInfo(String json, long time) {
        updateInfo = json;
        updateTime = time;
    }

    /** The online parameters (JSON), last changed at time (seconds). */
    public synchronized void setParams(String json, long time) {
        params = json;
        paramsTime = time;
    }

    private void explore(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        Map<String, String> event = new HashMap<>();
        int code = 200;
        try {
            for (String key : new String[] {"event", "uuid", "appId", "channelId"}) {
                event.put(key, decrypt(query.get(key), Base64.getUrlDecoder()));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            event.put("body", body.isEmpty() ? null : decrypt(body, Base64.getDecoder()));
            event.put("ts", query.get("ts"));
            events.add(event);
        } catch (Exception e) {
            code = 400;
        }
        send(ex, code, null);
    }

    private synchronized void update(HttpExchange ex) throws IOException {
        long ts = Long.parseLong(query(ex).getOrDefault("timestamp", "0"));
        send(ex, updateInfo == null ? 404 : current(ts, updateTime) ? 304 : 200, updateInfo);
    }

    private synchronized void params(HttpExchange ex) throws IOException {
        String header = ex.getRequestHeaders().getFirst("TIMESTAMP");
        long ts = Long.parseLong(header != null ? header : query(ex).getOrDefault("TIMESTAMP", "0"));
        send(ex, current(ts, paramsTime) ? 304 : 200, params);
    }

    /** A timestamp of 0 asks for everything. */
    private static boolean current(long ts, long time) {
        return ts > 0 && ts >= time;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return query;
    }

    private static String decrypt(String text, Base64.Decoder decoder) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        return new String(cipher.doFinal(decoder.decode(text)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = code == 200 && body != null ? body.getBytes(StandardCharsets.UTF_8) : null;
        ex.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }
}
