/*
 * Answers the interview-record, officer-chat and report endpoints from the seed's fixed "records"
 * data, where a chat answer is every seeded question whose title holds the typed text. Whether a
 * report is paid is found by going back over the server's logged createorder calls for the caller
 * and interview, then asking the payment part whether any order they returned has been marked
 * paid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (see AuditionServer): interview records, the Q&A chat with the AI officer, and paid reports.
 * Its data is the "records" key of seed.json: "interviews" (each with the openId of its user), "officers" (by tenantId,
 * each with its seeded questions and answers) and "report" (the price of a report).
 */
public class RecordEndpoints {

    /** The page that a bought report is, served from stubs/server/files. */
    static final String REPORT_PAGE = "/report/report.html";

    private final AuditionServer server;

    RecordEndpoints(AuditionServer server) {
        this.server = server;
        server.signedEndpoint("/api/usercenter/searchinterviewloglist", this::interviewLogList);
        server.signedEndpoint("/api/officer/searchaiofficerdata", this::officerData);
        server.signedEndpoint("/api/officer/searchanswerquestiondata", this::answerQuestion);
        server.signedEndpoint("/api/interview/getinterviewreportinfo", this::reportInfo);
        server.signedEndpoint("/api/interview/checkreportread", this::checkReportRead);
    }

    private JsonObject records() {
        return server.seed().getAsJsonObject("records");
    }

    /** The user's interviews, in the seed's order. */
    private List<JsonObject> interviewsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        if (user == null || !records().has("interviews")) {
            return list;
        }
        for (JsonElement e : records().getAsJsonArray("interviews")) {
            if (e.getAsJsonObject().get("openId").getAsString().equals(user.get("openId").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject interviewOf(JsonObject user, String interviewCode) {
        for (JsonObject interview : interviewsOf(user)) {
            if (interview.get("interviewCode").getAsString().equals(interviewCode)) {
                return interview;
            }
        }
        return null;
    }

    /** A page of the user's interviews with their state, and how many there are in all. */
    private JsonObject interviewLogList(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        if (user == null) {
            return AuditionServer.fail("用户不存在");
        }
        JsonObject page = r.body.has("page") ? r.body.getAsJsonObject("page") : new JsonObject();
        int index = page.has("pageIndex") ? page.get("pageIndex").getAsInt() : 1;
        int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        List<JsonObject> all = interviewsOf(user);
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (index - 1) * size); i < Math.min(all.size(), index * size); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.remove("openId");
            data.add(row);
        }
        JsonObject answer = AuditionServer.ok(data);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageIndex", index);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("totalCount", all.size());
        answer.add("page", pageInfo);
        return answer;
    }

    private JsonObject officer(int tenantId) {
        JsonElement officer = records().getAsJsonObject("officers").get(String.valueOf(tenantId));
        return officer == null ? null : officer.getAsJsonObject();
    }

    /** The tenant's AI officer, with the caller's own head image. */
    private JsonObject officerData(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        JsonObject officer = officer(r.integer("tenantId", -1));
        if (user == null) {
            return AuditionServer.fail("用户不存在");
        }
        if (officer == null) {
            return AuditionServer.fail("面试官不存在");
        }
        JsonObject data = new JsonObject();
        data.add("nickName", officer.get("nickName"));
        data.add("officerImgUrl", officer.get("officerImgUrl"));
        data.add("userImgUrl", user.get("head_img_url"));
        data.add("prologueTitle", officer.get("prologueTitle"));
        return AuditionServer.ok(data);
    }

    /** The tenant's seeded questions whose title holds the typed text, each with its answer. */
    private JsonObject answerQuestion(AuditionServer.Request r) {
        JsonObject officer = officer(r.integer("tenantId", -1));
        if (officer == null) {
            return AuditionServer.fail("面试官不存在");
        }
        String text = r.string("inputText").trim();
        JsonArray hits = new JsonArray();
        for (JsonElement e : officer.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject();
            if (!text.isEmpty() && question.get("questionTitle").getAsString().contains(text)) {
                JsonObject hit = question.deepCopy();
                hit.add("title", officer.get("optionsTitle"));
                hits.add(hit);
            }
        }
        return AuditionServer.ok(hits);
    }

    /** What the report of one of the caller's interviews costs. */
    private JsonObject reportInfo(AuditionServer.Request r) {
        if (interviewOf(r.user, r.string("interviewCode")) == null) {
            return AuditionServer.fail("面试不存在");
        }
        JsonObject price = records().getAsJsonObject("report");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"text", "amountBefore", "amountAfter", "sale"}) {
            data.addProperty(key, price.get(key).getAsString());
        }
        return AuditionServer.ok(data);
    }

    /**
     * Whether the caller has paid for the report of the interview, and when paid and the report is
     * made (the interview's "reportReady"), the address of the report page.
     */
    private JsonObject checkReportRead(AuditionServer.Request r) {
        String code = r.string("interviewCode");
        JsonObject interview = interviewOf(r.user, code);
        if (interview == null) {
            return AuditionServer.fail("面试不存在");
        }
        boolean pay = false;
        for (String orderNo : reportOrders(r.user.get("openId").getAsString(), code)) {
            pay |= isPaid(orderNo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pay", pay);
        data.addProperty("reportUrl", pay && interview.has("reportReady") && interview.get("reportReady").getAsInt() == 1
                ? server.url() + REPORT_PAGE + "?interviewCode=" + code : "");
        return AuditionServer.ok(data);
    }

    /**
     * The numbers of the report orders (code 2) that the user's createorder calls were given for the
     * interview code: the server's own record of the orders it made.
     */
    private List<String> reportOrders(String openId, String interviewCode) {
        List<String> orders = new ArrayList<>();
        for (AuditionServer.Call call : server.calls()) {
            if (call.path.equals("/api/payment/createorder") && openId.equals(call.headers.get("dynamickey"))
                    && call.body.has("code") && call.body.get("code").getAsInt() == 2
                    && call.body.has("interviewCode") && call.body.get("interviewCode").getAsString().equals(interviewCode)
                    && call.answer.has("success") && call.answer.get("success").getAsBoolean() && call.answer.has("data")) {
                orders.add(call.answer.get("data").getAsString());
            }
        }
        return orders;
    }

    // ---------------------------------------------------------------------------------------------
    /** Whether the order is paid: orders and their payment are kept by the payments part. */
    private boolean isPaid(String orderNo) {
        JsonObject order = server.simulate().order(orderNo);
        return order != null && order.get("paid").getAsBoolean();
    }
}
