package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server stand-in (see AuditionServer): the formal interview: interview codes, instructions, the practice log, answer positions, answers and their check.
 * The seed's "interviews" hold each invitation (its code, company, job, state and the questions of
 * each module in order); "instructions" the notes shown before the interview. An invitation's log
 * is opened by updatecodestatus (or is there already for a started one, state 3) and keeps the
 * answer position and the answers sent, from which the data check is computed.
 */
class InterviewEndpoints {

    /** The interviewer clip that every interview names as its default question video. */
    static final String DEFAULT_VIDEO = "/interview/interviewer.mp4";
    /** Question videos: made on request, larger than the 100 KiB under which the app counts a download as failed. */
    static final int QUESTION_VIDEO_SIZE = 120 * 1024;

    private final AuditionServer server;
    /** Open logs by logId; each holds "code", "position" and "answers" (module, then questionId). */
    private final Map<String, JsonObject> logs = new HashMap<>();
    private int nextLogId = 1;

    InterviewEndpoints(AuditionServer server) {
        this.server = server;
        server.signedEndpoint("/api/login/authenticationcode", this::authenticate);
        server.signedEndpoint("/api/interview/getinstructionlist", r -> AuditionServer.ok(server.seed().get("instructions")));
        server.signedEndpoint("/api/interview/updatecodestatus", this::openLog);
        server.signedEndpoint("/api/interview/saveapplicantexerciselog", this::saveExerciseLog);
        server.signedEndpoint("/api/interview/saveusersanswerlocation", this::savePosition);
        server.signedEndpoint("/api/interview/saveusersinterviewdata", this::saveAnswers);
        server.signedEndpoint("/api/interview/checkinterviewinfodata", this::checkAnswers);
        java.util.Set<String> videoPaths = new java.util.HashSet<>();
        for (JsonElement e : server.seed().getAsJsonArray("interviews")) {
            JsonArray videos = e.getAsJsonObject().getAsJsonObject("dicModule").getAsJsonArray("ai_video");
            for (int i = 0; videos != null && i < videos.size(); i++) {
                videoPaths.add(questionVideoPath(videos.get(i).getAsJsonObject().get("questionId").getAsString()));
            }
        }
        server.fileEndpoint("/interview/question/", name -> videoPaths.contains("/interview/question/" + name)
                ? questionVideo(name.substring(0, name.length() - ".mp4".length())) : null);
    }

    /** The log that the interview's answers go to, or null. */
    JsonObject log(String logId) {
        return logs.get(logId);
    }

    private static String questionVideoPath(String questionId) {
        return "/interview/question/" + questionId + ".mp4";
    }

    /** The interviewer clip followed by an MP4 "free" box naming the question, padded to QUESTION_VIDEO_SIZE. */
    private static byte[] questionVideo(String questionId) {
        try {
            byte[] clip = Files.readAllBytes(Paths.get("stubs/server/files" + DEFAULT_VIDEO));
            byte[] name = ("question " + questionId).getBytes(StandardCharsets.UTF_8);
            int boxSize = QUESTION_VIDEO_SIZE - clip.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream(QUESTION_VIDEO_SIZE);
            out.write(clip);
            out.write(new byte[]{(byte) (boxSize >>> 24), (byte) (boxSize >>> 16), (byte) (boxSize >>> 8), (byte) boxSize});
            out.write("free".getBytes(StandardCharsets.US_ASCII));
            out.write(name);
            out.write(new byte[boxSize - 8 - name.length]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject interviewByCode(String code) {
        for (JsonElement e : server.seed().getAsJsonArray("interviews")) {
            if (e.getAsJsonObject().get("interviewCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject interviewByApId(String apId) {
        for (JsonElement e : server.seed().getAsJsonArray("interviews")) {
            if (e.getAsJsonObject().get("apId").getAsString().equals(apId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The newest log of the interview, or null. */
    private String openLogOf(JsonObject interview) {
        return interview.has("logId") ? interview.get("logId").getAsString() : null;
    }

    private synchronized String newLog(JsonObject interview) {
        String logId = "log-" + nextLogId++;
        JsonObject log = new JsonObject();
        log.addProperty("code", interview.get("interviewCode").getAsString());
        log.add("answers", new JsonObject());
        // A new log resumes at the first question of the first module.
        JsonObject position = new JsonObject();
        position.addProperty("moduleCode", interview.getAsJsonArray("sortedModules").get(0).getAsString());
        position.addProperty("index", 1);
        log.add("position", position);
        logs.put(logId, log);
        interview.addProperty("logId", logId);
        interview.addProperty("interviewState", 3);
        interview.addProperty("interruptions", 0);
        return logId;
    }

    /**
     * The invitation of the code, as the app reads it: state 3 once its interview has a log, with
     * the position reached and the times the interview was entered again; the question videos
     * and game pages with this server's address. An unknown code is refused.
     */
    private synchronized JsonObject authenticate(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        JsonObject interview = interviewByCode(r.string("interviewCode"));
        if (user == null || interview == null) {
            JsonObject refusal = AuditionServer.fail("鉴权失败");
            refusal.addProperty("code", 800001);
            return refusal;
        }
        String logId = openLogOf(interview);
        if (logId == null && interview.get("interviewState").getAsInt() == 3) {
            logId = newLog(interview);
        } else if (logId != null) {
            interview.addProperty("interruptions", interview.get("interruptions").getAsInt() + 1);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"apId", "applicantId", "jobId", "interviewCode", "interviewState", "companyName",
                "jobTitle", "videoVcn", "moduleDesc", "sortedModules"}) {
            data.add(key, interview.get(key));
        }
        data.addProperty("wxuId", user.get("wxuid").getAsString());
        data.addProperty("questionVideoUrl", server.url() + DEFAULT_VIDEO);
        data.addProperty("loginCount", interview.has("interruptions") ? interview.get("interruptions").getAsInt() : 0);
        if (logId != null) {
            data.addProperty("logId", logId);
            JsonObject position = logs.get(logId).getAsJsonObject("position");
            if (position != null) {
                data.add("moduleProcess", position);
            }
        }
        JsonObject modules = interview.getAsJsonObject("dicModule").deepCopy();
        for (Map.Entry<String, JsonElement> module : modules.entrySet()) {
            for (JsonElement q : module.getValue().getAsJsonArray()) {
                JsonObject question = q.getAsJsonObject();
                if (module.getKey().equals("ai_video")) {
                    question.addProperty("videoUrl", server.url() + questionVideoPath(question.get("questionId").getAsString()));
                } else if (question.has("page")) {
                    question.addProperty("questionUrl", server.url() + question.remove("page").getAsString());
                }
            }
        }
        data.add("dicModule", modules);
        JsonObject answer = AuditionServer.ok(data);
        answer.addProperty("code", 200);
        return answer;
    }

    /** "我知道了": a new log for the invitation named by apId. */
    private JsonObject openLog(AuditionServer.Request r) {
        JsonObject interview = interviewByApId(r.string("apId"));
        if (server.userOf(r) == null || interview == null) {
            return AuditionServer.fail("面试信息不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("logId", newLog(interview));
        return AuditionServer.ok(data);
    }

    /** The practice round is done: kept on the user, whose skip button shows from now on. */
    private JsonObject saveExerciseLog(AuditionServer.Request r) {
        JsonObject user = server.userOf(r);
        if (user == null || interviewByApId(r.string("apId")) == null) {
            return AuditionServer.fail("面试信息不存在");
        }
        JsonArray exercises = user.has("exercises") ? user.getAsJsonArray("exercises") : new JsonArray();
        exercises.add(r.body);
        user.add("exercises", exercises);
        user.addProperty("isSkip", "1");
        return AuditionServer.ok(null);
    }

    /** The question reached: where a later entry resumes (99 with no module: all answered). */
    private synchronized JsonObject savePosition(AuditionServer.Request r) {
        JsonObject log = logs.get(r.string("logId"));
        if (server.userOf(r) == null || log == null) {
            return AuditionServer.fail("面试记录不存在");
        }
        JsonObject position = new JsonObject();
        position.addProperty("moduleCode", r.string("moduleCode"));
        position.addProperty("index", r.integer("questionIndex", 0));
        position.addProperty("questionId", r.string("questionId"));
        log.add("position", position);
        return AuditionServer.ok(null);
    }

    /** Keeps each answer of each module under its question; a recording must have arrived first. */
    private synchronized JsonObject saveAnswers(AuditionServer.Request r) {
        JsonObject log = logs.get(r.string("logId"));
        if (server.userOf(r) == null || log == null) {
            return AuditionServer.fail("面试记录不存在");
        }
        if (!r.body.has("dicModels") || !r.body.get("dicModels").isJsonObject()) {
            return AuditionServer.fail("作答内容为空");
        }
        JsonObject answers = log.getAsJsonObject("answers");
        for (Map.Entry<String, JsonElement> module : r.body.getAsJsonObject("dicModels").entrySet()) {
            JsonObject kept = answers.has(module.getKey()) ? answers.getAsJsonObject(module.getKey()) : new JsonObject();
            for (JsonElement e : module.getValue().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String file = item.has("filePath") ? item.get("filePath").getAsString() : "";
                if (!file.isEmpty() && server.uploadedFile(item.get("bucketName").getAsString() + "/" + file) == null) {
                    return AuditionServer.fail("文件未上传");
                }
                kept.add(item.get("questionId").getAsString(), item);
            }
            answers.add(module.getKey(), kept);
        }
        return AuditionServer.ok(null);
    }

    /**
     * Each module of the interview with isMissing 0 when every question of it has an answer in
     * the log (a recording's answer only with its file), else 1.
     */
    private synchronized JsonObject checkAnswers(AuditionServer.Request r) {
        JsonObject log = logs.get(r.string("logId"));
        JsonObject interview = interviewByCode(r.string("interViewCode"));
        if (server.userOf(r) == null || log == null || interview == null
                || !log.get("code").getAsString().equals(interview.get("interviewCode").getAsString())) {
            return AuditionServer.fail("面试记录不存在");
        }
        JsonObject answers = log.getAsJsonObject("answers");
        JsonArray data = new JsonArray();
        for (JsonElement name : interview.getAsJsonArray("sortedModules")) {
            String module = name.getAsString();
            JsonObject kept = answers.has(module) ? answers.getAsJsonObject(module) : new JsonObject();
            int missing = 0;
            for (JsonElement q : interview.getAsJsonObject("dicModule").getAsJsonArray(module)) {
                JsonObject item = kept.getAsJsonObject(q.getAsJsonObject().get("questionId").getAsString());
                boolean recorded = !module.equals("ai_video") && !module.equals("ai_voice")
                        || item != null && item.has("filePath") && !item.get("filePath").getAsString().isEmpty();
                if (item == null || !recorded) {
                    missing = 1;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("moduleName", moduleName(module));
            row.addProperty("moduleCode", module);
            row.addProperty("isMissing", missing);
            data.add(row);
        }
        return AuditionServer.ok(data);
    }

    private static String moduleName(String module) {
        switch (module) {
            case "ai_video": return "AI视频面试";
            case "ai_voice": return "AI语音测评";
            case "ai_risk": return "信息补充";
            case "ai_customquestion": return "文本答题";
            case "ai_game": return "AI游戏测评";
            default: return "意向确认";
        }
    }
}
