package com.zenvobex.audition.activities.main.interview.module.aivoice;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.activities.main.interview.module.RecordingFileUploader;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.util.TimeFormatter;

/**
 * Builds upload items for AI voice answers, in the shape of the AI video items (questionId,
 * filePath, bucketName, dbValue, playTime) plus the question's language. The WAV take goes to the
 * server's storage first; a failed file upload throws, so the answer stays cached for the next
 * run. A question answered without a take is sent with an empty filePath.
 */
public class AIVoiceUploader extends AiModuleUploader {

    public AIVoiceUploader() {
        super("ai_voice");
    }

    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object o) {
        String filePath;
        try {
            filePath = RecordingFileUploader.upload(cacheModel.getFileNamePath(), "audio/wav");
        } catch (IOException e) {
            throw new IllegalStateException("ai_voice " + cacheModel.getQuestionid() + " not uploaded", e);
        }
        List<Object> objectList = new ArrayList<>();
        Map<String, Object> listChildMap = new HashMap<>();
        listChildMap.put("questionId", cacheModel.getQuestionid());
        listChildMap.put("filePath", filePath);
        listChildMap.put("bucketName", RecordingFileUploader.BUCKET_NAME);
        listChildMap.put("dbValue", cacheModel.getDbValue() == null ? "" : cacheModel.getDbValue());
        // The take's length in seconds, as "mm:ss" like the video answers.
        listChildMap.put("playTime", TimeFormatter.format(cacheModel.getVoiceTime()));
        listChildMap.put("language", cacheModel.getLanguage());
        objectList.add(listChildMap);
        return objectList;
    }
}
