/*
 * Answers the mock-interview and payment endpoints from the seed's "simulate" data, keeping
 * orders, runs and saved answer positions in memory under this object's lock. An order stays
 * unpaid until markPaid is called. markPaid on a code 1 order starts that user's run, which
 * saveLocation, submit and terminate then move through its states.
 */
package server;

import static server.AuditionServer.fail;
import static server.AuditionServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (see AuditionServer): the paid mock interview and payments: its state, industries, price, orders, payment and its answers.
 *
 * Orders are of two kinds, by the "code" the caller sends: 1 the mock interview (its amount is the
 * industry's of the seed), 2 an interview report (the seed's report price). Every order is unpaid
 * until a test calls markPaid; nothing in the app can pay one. Each user's mock interview goes
 * 0 (never bought) or 3 (the last one ended) → 1 (paid, not started) → 2 (running: positions
 * saved) → 3 (submitted or terminated).
 */
public class SimulateEndpoints {

    /** Bytes of a served question video: more than the 100 KiB the app takes for a whole file. */
    static final int VIDEO_BYTES = 150 * 1024;

    private final AuditionServer server;
    /** Orders by number, in the order created. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Each user's mock interview by wxuid: state, orderNo, industryCode, moduleCode, index, logCount. */
    private final Map<String, JsonObject> runs = new LinkedHashMap<>();
    /** Every answer position saved, oldest first. */
    private final List<JsonObject> positions = new ArrayList<>();
    private int nextOrder = 1;

    SimulateEndpoints(AuditionServer server) {
        this.server = server;
        server.signedEndpoint("/api/virtual/checkstate", this::checkState);
        server.signedEndpoint("/api/virtual/interviewterminat", this::terminate);
        server.signedEndpoint("/api/virtual/industry/list", this::industries);
        server.signedEndpoint("/api/virtual/getvirtualinterviewinfo", this::price);
        server.signedEndpoint("/api/payment/createorder", this::createOrder);
        server.signedEndpoint("/api/payment/start", this::startPayment);
        server.signedEndpoint("/api/payment/checkorder", this::checkOrder);
        server.signedEndpoint("/api/virtual/saveusersanswerlocation", this::saveLocation);
        server.signedEndpoint("/api/virtual/interviewsubmit", this::submit);
        server.fileEndpoint("/media/simulate/", this::video);
    }

    // ---------------------------------------------------------------- for tests and other endpoints

    /** Test-only: the payment of the order arrives (nothing in the app calls this). False when no such order. */
    public synchronized boolean markPaid(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        order.addProperty("paid", true);
        if (order.get("code").getAsInt() == 1) {
            JsonObject run = new JsonObject();
            run.addProperty("state", 1);
            run.addProperty("orderNo", orderNo);
            run.addProperty("industryCode", order.get("industryCode").getAsInt());
            run.addProperty("moduleCode", "");
            run.addProperty("index", 0);
            run.addProperty("logCount", 0);
            runs.put(order.get("wxuid").getAsString(), run);
        }
        return true;
    }

    /** The order by number, or null. */
    public synchronized JsonObject order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The orders, oldest first. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Whether the user has a paid order of that code (1 mock interview, 2 report) for the interview. */
    public synchronized boolean paid(JsonObject user, int code, String interviewCode) {
        for (JsonObject order : orders.values()) {
            if (user != null && order.get("wxuid").getAsString().equals(user.get("wxuid").getAsString())
                    && order.get("code").getAsInt() == code && order.get("paid").getAsBoolean()
                    && order.get("interviewCode").getAsString().equals(interviewCode)) {
                return true;
            }
        }
        return false;
    }

    /** The price of a report (order code 2): the seed's report price of the records part. */
    public String reportAmount() {
        return server.seed().getAsJsonObject("records").getAsJsonObject("report").get("amountAfter").getAsString();
    }

    /** The user's mock interview state (0 when none). */
    public synchronized int state(String wxuid) {
        JsonObject run = runs.get(wxuid);
        return run == null ? 0 : run.get("state").getAsInt();
    }

    /** The answer positions saved, oldest first. */
    public synchronized List<JsonObject> positions() {
        return new ArrayList<>(positions);
    }

    // ---------------------------------------------------------------- the mock interview

    private JsonObject seed() {
        return server.seed().getAsJsonObject("simulate");
    }

    private JsonObject industry(int code) {
        for (JsonElement e : seed().getAsJsonArray("industries")) {
            if (e.getAsJsonObject().get("industryCode").getAsInt() == code) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject checkState(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        if (user == null) {
            return fail("用户不存在");
        }
        JsonObject run = runs.get(user.get("wxuid").getAsString());
        JsonObject data = new JsonObject();
        int state = run == null ? 0 : run.get("state").getAsInt();
        data.addProperty("state", state);
        data.addProperty("moduleDesc", seed().get("moduleDesc").getAsString());
        if (state == 1 || state == 2) {
            if (state == 2) {
                // Each time a run is found unfinished it was interrupted once more.
                run.addProperty("logCount", run.get("logCount").getAsInt() + 1);
            }
            data.addProperty("orderNo", run.get("orderNo").getAsString());
            data.addProperty("processJson", new com.google.gson.Gson().toJson(process(run.get("industryCode").getAsInt())));
            JsonObject moduleProcess = new JsonObject();
            moduleProcess.addProperty("moduleCode", run.get("moduleCode").getAsString());
            moduleProcess.addProperty("index", run.get("index").getAsInt());
            moduleProcess.addProperty("logCount", run.get("logCount").getAsInt());
            data.add("moduleProcess", moduleProcess);
        }
        return ok(data);
    }

    /** The run's questions (SimulateOriginalDto): its industry, module order and each module's questions. */
    private JsonObject process(int industryCode) {
        JsonObject industry = industry(industryCode);
        JsonObject questions = seed().getAsJsonObject("questions");
        JsonObject dicModule = new JsonObject();
        for (String module : questions.keySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement e : questions.getAsJsonArray(module)) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                if (module.equals("ai_video")) {
                    q.addProperty("videoUrl", server.url() + "/media/simulate/" + q.get("questionId").getAsString() + ".mp4");
                } else if (module.equals("ai_game")) {
                    q.addProperty("questionUrl", server.url() + q.remove("page").getAsString() + "?id=" + q.get("questionId").getAsString());
                }
                list.add(q);
            }
            dicModule.add(module, list);
        }
        JsonObject process = new JsonObject();
        process.addProperty("categoryCode", industryCode);
        process.addProperty("industry", industry == null ? "" : industry.get("industryName").getAsString());
        process.add("sortedModules", seed().get("sortedModules"));
        process.add("dicModule", dicModule);
        return process;
    }

    /** A question video: bytes made from its name, long enough for the app to take it as whole. */
    private byte[] video(String name) {
        byte[] seedBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[VIDEO_BYTES];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seedBytes[i % seedBytes.length] + i / seedBytes.length);
        }
        return bytes;
    }

    /** The run of the caller's order, when it is paid and not ended; else null. */
    private JsonObject runOf(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        if (user == null) {
            return null;
        }
        JsonObject run = runs.get(user.get("wxuid").getAsString());
        if (run == null || (run.get("state").getAsInt() != 1 && run.get("state").getAsInt() != 2)
                || !run.get("orderNo").getAsString().equals(r.string("orderNo"))) {
            return null;
        }
        return run;
    }

    private synchronized JsonObject saveLocation(AuditionServer.Request r) {
        JsonObject run = runOf(r);
        if (run == null) {
            return fail("订单无效");
        }
        int index = r.integer("questionIndex", -1);
        if (index < 1 || r.string("questionId").isEmpty()) {
            return fail("答题位置无效");
        }
        run.addProperty("state", 2);
        run.addProperty("index", index);
        // The data check (index 99) ends the answers; it names no module.
        run.addProperty("moduleCode", index == 99 ? "" : r.string("moduleCode"));
        JsonObject position = new JsonObject();
        position.addProperty("orderNo", r.string("orderNo"));
        position.addProperty("moduleCode", r.string("moduleCode"));
        position.addProperty("questionId", r.string("questionId"));
        position.addProperty("questionIndex", index);
        positions.add(position);
        return ok(null);
    }

    private synchronized JsonObject submit(AuditionServer.Request r) {
        JsonObject run = runOf(r);
        if (run == null) {
            return fail("订单无效");
        }
        run.addProperty("state", 3);
        return ok(null);
    }

    private synchronized JsonObject terminate(AuditionServer.Request r) {
        JsonObject run = runOf(r);
        if (run == null) {
            return fail("订单无效");
        }
        run.addProperty("state", 3);
        return ok(null);
    }

    private JsonObject industries(AuditionServer.Request r) {
        if (r.string("interviewCode").isEmpty()) {
            return fail("面试邀请码不能为空");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : seed().getAsJsonArray("industries")) {
            JsonObject item = new JsonObject();
            item.add("industryCode", e.getAsJsonObject().get("industryCode"));
            item.add("industryName", e.getAsJsonObject().get("industryName"));
            list.add(item);
        }
        return ok(list);
    }

    /** The price page: the industry, its amount, how many bought it (the seed's plus the paid orders) and its text. */
    private synchronized JsonObject price(AuditionServer.Request r) {
        JsonObject industry = industry(r.integer("industryCode", -1));
        if (industry == null) {
            return fail("行业不存在");
        }
        int buyers = industry.get("buyers").getAsInt();
        for (JsonObject order : orders.values()) {
            if (order.get("code").getAsInt() == 1 && order.get("paid").getAsBoolean()
                    && order.get("industryCode").getAsInt() == industry.get("industryCode").getAsInt()) {
                buyers++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("industryName", industry.get("industryName"));
        data.add("amount", industry.get("amount"));
        data.addProperty("userCount", String.valueOf(buyers));
        data.add("text", industry.get("text"));
        return ok(data);
    }

    // ---------------------------------------------------------------- payments

    private synchronized JsonObject createOrder(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        if (user == null) {
            return fail("用户不存在");
        }
        int code = r.integer("code", -1);
        String amount;
        if (code == 1) {
            JsonObject industry = industry(r.integer("industryCode", -1));
            if (industry == null) {
                return fail("行业不存在");
            }
            amount = industry.get("amount").getAsString();
        } else if (code == 2) {
            amount = reportAmount();
        } else {
            return fail("订单类型错误");
        }
        if (r.string("interviewCode").isEmpty()) {
            return fail("面试邀请码不能为空");
        }
        try {
            if (new BigDecimal(r.string("amount")).compareTo(new BigDecimal(amount)) != 0) {
                return fail("订单金额错误");
            }
        } catch (NumberFormatException e) {
            return fail("订单金额错误");
        }
        String orderNo = (code == 1 ? "SIM" : "REP") + (100000 + nextOrder++);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("code", code);
        order.add("wxuid", user.get("wxuid"));
        order.addProperty("amount", amount);
        order.addProperty("interviewCode", r.string("interviewCode"));
        order.addProperty("industryCode", r.integer("industryCode", -1));
        order.addProperty("apId", r.string("apId"));
        order.addProperty("applicantId", r.integer("applicantId", -1));
        order.addProperty("jobId", r.integer("jobId", -1));
        order.addProperty("purchaseType", r.string("purchaseType"));
        order.addProperty("platform", r.string("platform"));
        order.addProperty("paymentType", "");
        order.addProperty("paid", false);
        orders.put(orderNo, order);
        return ok(new com.google.gson.JsonPrimitive(orderNo));
    }

    /** The caller's order named by "orderNumber", or null. */
    private JsonObject callersOrder(AuditionServer.Request r) {
        JsonObject order = orders.get(r.string("orderNumber"));
        if (order == null || r.user == null || !order.get("wxuid").getAsString().equals(r.user.get("wxuid").getAsString())) {
            return null;
        }
        return order;
    }

    /** What the payment app needs for the order: Alipay's signed order string, or WeChat's prepay fields. */
    private synchronized JsonObject startPayment(AuditionServer.Request r) {
        JsonObject order = callersOrder(r);
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            return fail("订单已支付");
        }
        String type = r.string("paymentType");
        String subject = order.get("purchaseType").getAsString();
        String orderNo = order.get("orderNo").getAsString();
        String amount = order.get("amount").getAsString();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (type.equals("AliPayment")) {
            order.addProperty("paymentType", type);
            // Alipay's real app order string has its values URL-encoded, and sign_type RSA2 means
            // a Base64 SHA256withRSA signature made with the merchant's private key. This stub
            // leaves the values raw and signs with the hex MD5 of the content, so no real Alipay
            // client would accept the string.
            String content = "app_id=" + seed().getAsJsonObject("alipay").get("appId").getAsString()
                    + "&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}"
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
            return ok(new com.google.gson.JsonPrimitive(content + "&sign=" + md5(content)));
        }
        if (type.equals("WxPayment")) {
            order.addProperty("paymentType", type);
            JsonObject wechat = seed().getAsJsonObject("wechat");
            JsonObject data = new JsonObject();
            data.add("appid", wechat.get("appid"));
            data.add("partnerid", wechat.get("partnerid"));
            // A real WeChat prepay_id comes back from WeChat's unified-order call; here it is made
            // up from the MD5 of the order number.
            data.addProperty("prepay_id", "wx" + md5(orderNo).substring(0, 26));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("nonce_str", md5(orderNo + timestamp).substring(0, 16));
            data.addProperty("timestamp", timestamp);
            // WeChat's MD5 sign appends "&key=" and the merchant API key before hashing. This stub
            // hashes the fields alone, so the sign would not check out against WeChat.
            data.addProperty("sign", md5("appid=" + data.get("appid").getAsString() + "&noncestr=" + data.get("nonce_str").getAsString()
                    + "&package=Sign=WXPay&partnerid=" + data.get("partnerid").getAsString() + "&prepayid="
                    + data.get("prepay_id").getAsString() + "&timestamp=" + timestamp).toUpperCase());
            return ok(data);
        }
        return fail("支付方式错误");
    }

    /** Success only when the order has been paid. */
    private synchronized JsonObject checkOrder(AuditionServer.Request r) {
        JsonObject order = callersOrder(r);
        if (order == null) {
            return fail("订单不存在");
        }
        return order.get("paid").getAsBoolean() ? ok(null) : fail("订单未支付");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
