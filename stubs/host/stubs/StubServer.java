/*
 * Stand-in for the servers the app talks to, which can't be had here: the game proxy's server
 * (/game_agent/...), the launch server (/ResourceServer/ClientLaunchServlet) and the files they
 * hand out (/files/...). It listens on 127.0.0.1 on port 80 and, over TLS with the key in
 * stubs/tls.p12, on ports 443, 31415 and 31416; stubs/hosts points the app's host names here. Like
 * the servers it stands in for, it takes no token over plain HTTP. Its builds and charge points
 * come from catalogue.json in its data folder (stubs/data unless another is named). Run by
 * itself: java stubs.StubServer [data folder].
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
    private static final int[] PORTS = {80};
    private static final int[] TLS_PORTS = {443, 31415, 31416};
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();

    private final File dataDir;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** channel user ("channel:userId") to XM user id */
    private final Map<String, String> xmUsers = new HashMap<String, String>();
    /** each token seen (channel's or issued) to the channel user it belongs to */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private final Map<String, byte[]> patches = new HashMap<String, byte[]>();

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        new StubServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
        System.out.println("stand-in server listening on 127.0.0.1:80, and over TLS on :443, :31415, :31416");
    }

    public StubServer start() throws IOException {
        for (int port : PORTS) {
            serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        }
        HttpsConfigurator tls = new HttpsConfigurator(tls());
        for (int port : TLS_PORTS) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(tls);
            serve(server);
        }
        return this;
    }

    private void serve(HttpServer server) {
        server.createContext("/", this);
        server.start();
        servers.add(server);
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream("stubs/tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The order's form as it was created, null for an order it does not know. */
    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = readForm(exchange);
            boolean overTls = exchange instanceof HttpsExchange;
            String base = (overTls ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host");
            if (!overTls && form.containsKey("token")) {
                answer(exchange, 403, "no token over plain http");
            } else if (path.startsWith("/files/")) {
                serveFile(exchange, name);
            } else if (path.startsWith("/game_agent/")) {
                gameAgent(exchange, name, form, base);
            } else if (path.endsWith("/ClientLaunchServlet")) {
                launch(exchange, form, base);
            } else {
                answer(exchange, 404, "no such page");
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, String.valueOf(e));
        }
    }

    private void gameAgent(HttpExchange exchange, String call, Map<String, String> form, String base)
            throws Exception {
        if (call.equals("getXMUserInfo")) {
            String token = form.get("token"), userId = form.get("userId");
            if (token == null || userId == null) {
                answer(exchange, 400, "token and userId needed");
                return;
            }
            String channelUser = form.get("channel") + ":" + userId;
            String xmId = xmUsers.get(channelUser);
            if (xmId == null) {
                xmId = String.valueOf(100000 + xmUsers.size() + 1);
                xmUsers.put(channelUser, xmId);
            }
            String xmToken = UUID.randomUUID().toString();
            tokens.put(token, channelUser);
            tokens.put(xmToken, channelUser);
            answer(exchange, 200, new JSONObject().put("userId", xmId).put("token", xmToken)
                    .put("channelUserId", userId).toString());
        } else if (call.equals("checkLoginV2") || call.equals("checkLogin")) {
            String channel = form.containsKey("channelId") ? form.get("channelId") : form.get("channel");
            String channelUser = tokens.get(form.get("token"));
            String userId = form.get("userId");
            boolean valid = channelUser != null && userId != null && (channelUser.equals(channel + ":" + userId)
                    || userId.equals(xmUsers.get(channelUser)));
            if (call.equals("checkLogin")) {
                answer(exchange, 200, valid ? "success" : "failed");
            } else {
                answer(exchange, 200, valid ? new JSONObject().put("userId", userId).toString()
                        : new JSONObject().put("error", "invalid token").toString());
            }
        } else if (call.equals("getUserInfo")) {
            String channelUser = tokens.get(form.get("token"));
            answer(exchange, 200, channelUser == null ? new JSONObject().put("error", "invalid token").toString()
                    : new JSONObject().put("userId", channelUser.substring(channelUser.indexOf(':') + 1)).toString());
        } else if (call.equals("createOrder") || call.equals("createOrderDev")) {
            int price;
            try {
                price = Integer.parseInt(form.get("price"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (price <= 0) {
                answer(exchange, 400, "price must be a positive number of fen");
                return;
            }
            String orderId = "XM" + System.currentTimeMillis() + (orders.size() + 1);
            JSONObject order = new JSONObject(form);
            orders.put(orderId, order);
            answer(exchange, 200, new JSONObject().put("xinMeiOrderId", orderId)
                    .put("signedOrder", md5((orderId + "&" + order).getBytes(StandardCharsets.UTF_8))).toString());
        } else if (call.equals("judgeUpdate")) {
            judgeUpdate(exchange, form, base);
        } else if (call.equals("getChargePoint")) {
            JSONArray points = catalogue().getJSONObject("chargePoints").optJSONArray(form.get("productCode"));
            JSONArray result = new JSONArray();
            for (int i = 0; points != null && i < points.length(); i++) {
                result.put(points.getJSONObject(i).toString());
            }
            answer(exchange, 200, result.toString());
        } else {
            answer(exchange, 404, "no such call " + call);
        }
    }

    private void judgeUpdate(HttpExchange exchange, Map<String, String> form, String base) throws Exception {
        JSONObject newest = newestBuild();
        int installed = Integer.parseInt(form.get("versionCode"));
        JSONObject result = new JSONObject();
        if (newest.getInt("versionCode") <= installed) {
            answer(exchange, 200, result.put("isUpdate", false).toString());
            return;
        }
        byte[] newApk = read(newest.getString("apk"));
        result.put("isUpdate", true).put("isForce", newest.getBoolean("force"))
                .put("updateDesc", newest.getString("desc")).put("apkUrl", base + "/files/" + newest.getString("apk"));
        JSONArray builds = catalogue().getJSONArray("builds");
        for (int i = 0; i < builds.length(); i++) {
            byte[] oldApk = read(builds.getJSONObject(i).getString("apk"));
            if (oldApk != newApk && md5(oldApk).equals(form.get("apkMd5"))) {
                ByteArrayOutputStream patch = new ByteArrayOutputStream();
                Diff.diff(oldApk, newApk, patch);
                String patchName = builds.getJSONObject(i).getInt("versionCode") + "-"
                        + newest.getInt("versionCode") + ".patch";
                patches.put(patchName, patch.toByteArray());
                result.put("bspatchUrl", base + "/files/" + patchName).put("bspatchMd5", md5(patch.toByteArray()))
                        .put("oldApkMd5", md5(oldApk)).put("newApkMd5", md5(newApk));
            }
        }
        answer(exchange, 200, result.toString());
    }

    private void launch(HttpExchange exchange, Map<String, String> form, String base) throws Exception {
        JSONObject params = new JSONObject(form.containsKey("params") ? form.get("params") : "{}");
        JSONObject result = new JSONObject().put("message", String.valueOf(System.currentTimeMillis() / 1000));
        if (!params.has("deviceId")) {
            answer(exchange, 200, result.put("code", "400").toString());
            return;
        }
        JSONObject newest = newestBuild();
        answer(exchange, 200, result.put("code", "200").put("versionCode", String.valueOf(newest.getInt("versionCode")))
                .put("versionName", newest.getString("versionName")).put("url", base + "/files/" + newest.getString("apk"))
                .put("size", String.valueOf(new File(dataDir, newest.getString("apk")).length())).toString());
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] body = patches.containsKey(name) ? patches.get(name) : null;
        File file = new File(dataDir, name);
        if (body == null && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            answer(exchange, 404, "no such file");
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject catalogue() throws Exception {
        return new JSONObject(new String(read("catalogue.json"), StandardCharsets.UTF_8));
    }

    private JSONObject newestBuild() throws Exception {
        JSONArray builds = catalogue().getJSONArray("builds");
        JSONObject newest = builds.getJSONObject(0);
        for (int i = 1; i < builds.length(); i++) {
            if (builds.getJSONObject(i).getInt("versionCode") > newest.getInt("versionCode")) {
                newest = builds.getJSONObject(i);
            }
        }
        return newest;
    }

    private final Map<String, byte[]> fileCache = new HashMap<String, byte[]>();

    /** The data folder's file; the same array for the same name while the server runs. */
    private byte[] read(String name) throws IOException {
        if (!fileCache.containsKey(name) || name.endsWith(".json")) {
            fileCache.put(name, Files.readAllBytes(new File(dataDir, name).toPath()));
        }
        return fileCache.get(name);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
