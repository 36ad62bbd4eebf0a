package com.zenvobex.audition.activities.main.interview.module.aivideo;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.activities.main.interview.module.RecordingFileUploader;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds upload items for AI video answers: the recording goes to the server's storage first, then
 * the item carries questionId, filePath, bucketName, dbValue and playTime, the shape of
 * AIVideoModuleActivity's exception report. A failed file upload throws, so the answer stays
 * cached for the next run.
 */
public class AIVideoUploader extends AiModuleUploader {

    public AIVideoUploader() {
        super("ai_video");
    }

    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object o) {
        String filePath;
        try {
            filePath = RecordingFileUploader.upload(cacheModel.getFileNamePath(), "video/mp4");
        } catch (IOException e) {
            throw new IllegalStateException("ai_video " + cacheModel.getQuestionid() + " not uploaded", e);
        }
        List<Object> objectList = new ArrayList<>();
        Map<String, Object> listChildMap = new HashMap<>();
        listChildMap.put("questionId", cacheModel.getQuestionid());
        listChildMap.put("filePath", filePath);
        listChildMap.put("bucketName", RecordingFileUploader.BUCKET_NAME);
        listChildMap.put("dbValue", cacheModel.getDbValue() == null ? "" : cacheModel.getDbValue());
        // The answer's length as the screen showed it, "mm:ss".
        listChildMap.put("playTime", cacheModel.getVideoTime() == null ? "" : cacheModel.getVideoTime());
        objectList.add(listChildMap);
        return objectList;
    }
}
