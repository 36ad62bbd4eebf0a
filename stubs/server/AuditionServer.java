package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A stand-in of the app's server: a small HTTP server on loopback that keeps its users, secrets
 * and interviews in memory, starting from the seed file stubs/server/seed.json. Each answer is
 * computed from that state and the request. Signed requests are checked the way the app signs
 * them (the app key header, the caller's dynamic secret, method, timestamp and the parameters)
 * and refused with 鉴权失败 when the signature is wrong or its secret unknown or expired.
 */
public class AuditionServer {

    /** The setting that points the app at its server. */
    public static final String URL_PROPERTY = "audition.server.url";

    /** One handled request, kept so that callers can see what the server was sent. */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final Map<String, String> headers;
        public final JsonObject answer;

        Call(String path, JsonObject body, Map<String, String> headers, JsonObject answer) {
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.answer = answer;
        }
    }

    /** The request an endpoint answers. */
    public static class Request {
        public final String path;
        public final JsonObject body;
        public final Map<String, String> headers;
        /** The caller, by the openid of its dynamicKey header; null when unknown. */
        public final JsonObject user;

        Request(String path, JsonObject body, Map<String, String> headers, JsonObject user) {
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.user = user;
        }

        public String string(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int integer(String key, int fallback) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                return fallback;
            }
            try {
                return new BigDecimal(e.getAsString()).intValue();
            } catch (NumberFormatException ex) {
                return fallback;
            }
        }
    }

    /** One path's answer to a request. */
    public interface Endpoint {
        JsonObject answer(Request request) throws Exception;
    }

    private final Gson gson = new Gson();
    private JsonObject seed;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> signed = new java.util.HashSet<>();
    private final Map<String, String[]> secrets = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByOpenId = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, java.util.function.Function<String, byte[]>> fileEndpoints = new ConcurrentHashMap<>();
    private SimulateEndpoints simulate;
    private HttpServer http;
    private int nextUserId = 1000;

    public AuditionServer(JsonObject seed) {
        this.seed = seed;
        routes();
    }

    /** Starts a server on a free loopback port with the seed file and points the app at it. */
    public static AuditionServer start() throws IOException {
        AuditionServer server = new AuditionServer(readSeed());
        server.listen();
        System.setProperty(URL_PROPERTY, server.url());
        return server;
    }

    /** The seed: the file that the setting "audition.seed" names, else stubs/server/seed.json. */
    public static JsonObject readSeed() throws IOException {
        File file = new File(System.getProperty("audition.seed", "stubs/server/seed.json"));
        if (file.isFile()) {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = AuditionServer.class.getResourceAsStream("/server/seed.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "audition-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public JsonObject seed() {
        return seed;
    }

    /** Back to the seed: forgets every user, secret and call. */
    public synchronized void reset() throws IOException {
        seed = readSeed();
        secrets.clear();
        usersByOpenId.clear();
        calls.clear();
        files.clear();
        fileEndpoints.clear();
        endpoints.clear();
        signed.clear();
        routes();
    }

    public List<Call> calls() {
        return Collections.unmodifiableList(calls);
    }

    /** The last call to the path, or null. */
    public Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public JsonObject userByOpenId(String openId) {
        return usersByOpenId.get(openId);
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        endpoints.put("/api/auth/dynamickey/bind", this::bindDynamicKey);
        endpoints.put("/api/setting/getappversiondata", r -> ok(object("isRacking", seed.get("isRacking"))));
        signedEndpoint("/api/login/wechatlogin", this::wechatLogin);
        signedEndpoint("/api/login/logout", this::logout);
        signedEndpoint("/api/setting/getappversionsinfo", this::appVersionsInfo);
        signedEndpoint("/api/setting/savemsgnotification", this::saveMessageNotification);
        signedEndpoint("/api/setting/savefeedback", this::saveFeedback);
        signedEndpoint("/api/message/getmessagelist", this::messageList);
        signedEndpoint("/api/message/updateusersmessagestate", this::readMessage);
        new InterviewEndpoints(this);
        simulate = new SimulateEndpoints(this);
        new RecordEndpoints(this);
    }

    /** The mock interview and payments part, for tests (e.g. markPaid). */
    public SimulateEndpoints simulate() {
        return simulate;
    }

    /** Files under the path prefix, made by the function from the rest of the path (null: not found). */
    public void fileEndpoint(String prefix, java.util.function.Function<String, byte[]> file) {
        fileEndpoints.put(prefix, file);
    }

    /** An endpoint that answers without a signature. */
    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The user that the request names by "wxuId", else the caller. */
    public JsonObject userOf(Request r) {
        String wxuid = r.string("wxuId");
        if (!wxuid.isEmpty()) {
            for (JsonObject user : usersByOpenId.values()) {
                if (wxuid.equals(user.get("wxuid").getAsString())) {
                    return user;
                }
            }
            return null;
        }
        return r.user;
    }

    private JsonObject logout(Request r) {
        JsonObject user = userOf(r);
        if (user == null || !user.has("token")) {
            return fail("用户未登录");
        }
        user.remove("token");
        secrets.remove(user.get("openId").getAsString());
        return ok(null);
    }

    /** The newest version, with the address of its APK on this server. */
    private JsonObject appVersionsInfo(Request r) {
        JsonObject version = seed.getAsJsonObject("appVersion");
        JsonObject data = new JsonObject();
        data.add("versionNumber", version.get("versionNumber"));
        data.add("versionContent", version.get("versionContent"));
        data.add("isUpdate", version.get("isUpdate"));
        data.addProperty("url", url() + "/download/" + version.get("apk").getAsString());
        return ok(data);
    }

    private JsonObject saveMessageNotification(Request r) {
        JsonObject user = userOf(r);
        if (user == null) {
            return fail("用户不存在");
        }
        user.addProperty("ismsgopen", r.string("status"));
        return ok(null);
    }

    /** Keeps the feedback as sent on its user's "feedback" list; its images name uploaded files (see uploadedFile). */
    private JsonObject saveFeedback(Request r) {
        JsonObject user = userOf(r);
        if (user == null) {
            return fail("用户不存在");
        }
        if (r.string("content").trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JsonArray feedback = user.has("feedback") ? user.getAsJsonArray("feedback") : new JsonArray();
        feedback.add(r.body);
        user.add("feedback", feedback);
        return ok(null);
    }

    /** The seed's messages, newest first, a page at a time, each with this user's read state. */
    private JsonObject messageList(Request r) {
        JsonObject user = userOf(r);
        if (user == null) {
            return fail("用户不存在");
        }
        JsonObject page = r.body.has("page") ? r.body.getAsJsonObject("page") : new JsonObject();
        int index = page.has("pageIndex") ? page.get("pageIndex").getAsInt() : 1;
        int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        JsonArray all = seed.getAsJsonArray("messages");
        JsonArray read = user.has("readMessages") ? user.getAsJsonArray("readMessages") : new JsonArray();
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            JsonObject message = all.get(i).getAsJsonObject().deepCopy();
            message.addProperty("isRead", read.contains(message.get("id")) ? 1 : 0);
            data.add(message);
        }
        JsonObject answer = ok(data);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageIndex", index);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("totalCount", all.size());
        answer.add("page", pageInfo);
        return answer;
    }

    private JsonObject readMessage(Request r) {
        if (r.user == null) {
            return fail("用户不存在");
        }
        String id = r.string("msgId");
        for (JsonElement message : seed.getAsJsonArray("messages")) {
            if (message.getAsJsonObject().get("id").getAsString().equals(id)) {
                JsonArray read = r.user.has("readMessages") ? r.user.getAsJsonArray("readMessages") : new JsonArray();
                if (!read.contains(message.getAsJsonObject().get("id"))) {
                    read.add(message.getAsJsonObject().get("id"));
                }
                r.user.add("readMessages", read);
                return ok(null);
            }
        }
        return fail("消息不存在");
    }

    /** An endpoint whose requests must be signed right. */
    public void signedEndpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        signed.add(path);
    }

    private JsonObject bindDynamicKey(Request r) {
        String openId = r.headers.get("dynamickey");
        if (openId == null || openId.isEmpty()) {
            return fail("缺少dynamicKey");
        }
        int minutes = r.integer("expireForMinutes", 60);
        String secret = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + minutes * 60_000L;
        secrets.put(openId, new String[]{secret, String.valueOf(expiry)});
        JsonObject data = new JsonObject();
        data.addProperty("dynamicSecret", secret);
        data.addProperty("expireTimeMilliseconds", expiry);
        return ok(data);
    }

    private synchronized JsonObject wechatLogin(Request r) {
        String openId = r.string("openId");
        if (openId.isEmpty()) {
            return fail("openId不能为空");
        }
        JsonObject user = usersByOpenId.get(openId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("wxuid", String.valueOf(nextUserId++));
            user.addProperty("isSkip", "0");
            user.addProperty("ismsgopen", "1");
            user.addProperty("reportIsRead", "0");
            usersByOpenId.put(openId, user);
        }
        for (String key : new String[]{"openId", "unionId", "sex", "province", "city", "country", "language", "pushId"}) {
            user.addProperty(key, r.string(key));
        }
        user.addProperty("unickname", r.string("nickName"));
        user.addProperty("head_img_url", r.string("headImgUrl"));
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"wxuid", "token", "unickname", "head_img_url", "isSkip", "ismsgopen", "reportIsRead"}) {
            data.add(key, user.get(key));
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- answers

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new HashMap<>();
            Headers h = exchange.getRequestHeaders();
            for (String name : h.keySet()) {
                headers.put(name.toLowerCase(), h.getFirst(name));
            }
            byte[] raw = readAll(exchange.getRequestBody());
            Endpoint endpoint = endpoints.get(path);
            if (path.equals("/api/file/upload")) {
                JsonObject answer = upload(exchange.getRequestURI().getRawQuery(), headers, raw);
                calls.add(new Call(path, new JsonObject(), headers, answer));
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/download/")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk(path.substring("/download/".length())));
                return;
            }
            for (Map.Entry<String, java.util.function.Function<String, byte[]>> e : fileEndpoints.entrySet()) {
                byte[] made = path.startsWith(e.getKey()) ? e.getValue().apply(path.substring(e.getKey().length())) : null;
                if (made != null) {
                    send(exchange, 200, "application/octet-stream", made);
                    return;
                }
            }
            if (endpoint == null) {
                byte[] file = staticFile(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file);
                }
                return;
            }
            JsonObject body = parseBody(raw);
            String openId = headers.get("dynamickey");
            JsonObject user = openId == null ? null : usersByOpenId.get(openId);
            JsonObject answer;
            String refusal = signed.contains(path) ? checkSignature(path, body, headers) : null;
            if (refusal != null) {
                answer = fail(refusal);
            } else {
                answer = endpoint.answer(new Request(path, body, headers, user));
            }
            calls.add(new Call(path, body, headers, answer));
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps an uploaded file (an answer's recording, a feedback's image), sent as the body, under its bucket and file name. */
    private JsonObject upload(String query, Map<String, String> headers, byte[] raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String openId = headers.get("dynamickey");
        if (openId == null || !usersByOpenId.containsKey(openId)) {
            return fail("用户不存在");
        }
        String name = params.getOrDefault("fileName", "");
        if (name.isEmpty() || raw.length == 0) {
            return fail("文件为空");
        }
        files.put(params.getOrDefault("bucketName", "") + "/" + name, raw);
        return ok(null);
    }

    /** The bytes of an uploaded file, by "bucket/fileName" (a saved feedback's images name theirs); null when none was sent. */
    public byte[] uploadedFile(String key) {
        return files.get(key);
    }

    /** An installable-looking package: a zip holding the name and version of the seed's release. */
    private byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write((name + " " + seed.getAsJsonObject("appVersion").get("versionNumber").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Files under stubs/server/files, served by their path. */
    private byte[] staticFile(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        File file = new File("stubs/server/files" + path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        try (InputStream in = AuditionServer.class.getResourceAsStream("/server/files" + path)) {
            return in == null ? null : readAll(in);
        }
    }

    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- signatures

    /** Null when the request is signed right; else the message that refuses it. */
    String checkSignature(String path, JsonObject body, Map<String, String> headers) {
        String appKey = headers.get("appkey");
        String openId = headers.get("dynamickey");
        String sign = headers.get("signed");
        if (appKey == null || !appKey.equals(seed.get("appKey").getAsString())) {
            return "appKey无效";
        }
        if (sign == null || openId == null || headers.get("timestamp") == null) {
            return "缺少签名";
        }
        String[] secret = secrets.get(openId);
        if (secret == null || Long.parseLong(secret[1]) <= System.currentTimeMillis()) {
            return "鉴权失败";
        }
        if (!path.equals(headers.get("method"))) {
            return "鉴权失败";
        }
        String expected = signature(body, appKey, openId, headers.get("method"), headers.get("methodversion"),
                headers.get("signmethod"), Long.parseLong(headers.get("timestamp")), secret[0]);
        return expected.equals(sign) ? null : "鉴权失败";
    }

    /**
     * The signature of a request: the values of the fixed fields and of the flattened parameters,
     * lower-cased keys in sorted order, each followed by "&", then the secret; MD5 in hex.
     */
    static String signature(JsonObject body, String appKey, String openId, String method, String methodVersion,
                            String signMethod, long timestamp, String secret) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("appkey", appKey.toLowerCase());
        fields.put("dynamickey", openId.toLowerCase());
        fields.put("method", method.toLowerCase());
        fields.put("methodversion", String.valueOf(methodVersion).toLowerCase());
        fields.put("signmethod", String.valueOf(signMethod).toLowerCase());
        fields.put("timestamp", timestamp);
        HashMap<String, Object> params = flatten(null, toJava(body));
        for (String key : params.keySet()) {
            if (!fields.containsKey(key)) {
                fields.put(key, params.get(key));
            }
        }
        TreeSet<String> keys = new TreeSet<>((first, second) -> {
            for (int i = 0; i < first.length(); i++) {
                if (second.length() <= i) {
                    return 1;
                } else if (first.charAt(i) != second.charAt(i)) {
                    return first.charAt(i) < second.charAt(i) ? -1 : 1;
                }
            }
            return first.length() - second.length();
        });
        keys.addAll(fields.keySet());
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            Object value = fields.get(key);
            if (value instanceof List) {
                StringBuilder joined = new StringBuilder();
                for (Object item : (List<?>) value) {
                    if (joined.length() > 0) {
                        joined.append(',');
                    }
                    joined.append(item);
                }
                text.append(joined);
            } else if (value != null) {
                text.append(value);
            }
            text.append('&');
        }
        text.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nested maps become "parent.child" keys; a list of maps becomes one list per key. */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> flatten(String parent, HashMap<String, Object> params) {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = parent == null ? entry.getKey() : parent + "." + entry.getKey();
            key = key.toLowerCase();
            Object value = entry.getValue();
            if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof HashMap) {
                for (Object item : (List<?>) value) {
                    HashMap<String, Object> inner = flatten(key, (HashMap<String, Object>) item);
                    for (String k : inner.keySet()) {
                        List<Object> list = (List<Object>) out.computeIfAbsent(k, x -> new ArrayList<>());
                        list.add(inner.get(k));
                    }
                }
            } else if (value instanceof HashMap) {
                HashMap<String, Object> inner = flatten(key, (HashMap<String, Object>) value);
                for (String k : inner.keySet()) {
                    out.putIfAbsent(k, inner.get(k));
                }
            } else {
                out.put(key, value);
            }
        }
        return out;
    }

    /** JSON as the app's own values: maps, lists, strings, booleans and whole or decimal numbers. */
    private static HashMap<String, Object> toJava(JsonObject object) {
        // Put one by one in the order sent, which is the order of the app's own map, so that this
        // map iterates as the app's did.
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            map.put(e.getKey(), value(e.getValue()));
        }
        return map;
    }

    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return toJava(e.getAsJsonObject());
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                list.add(value(item));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            BigDecimal number = p.getAsBigDecimal();
            return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }
}
