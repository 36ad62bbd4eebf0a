/*
 * Produces the one-entry upload list for an AI video answer: it takes the map from the parent's
 * recordingItem with the MP4 content type and adds playTime from the cache model, so each answer
 * always yields exactly one map.
 */
package com.zenvobex.audition.activities.main.interview.module.aivideo;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds upload items for AI video answers: the recording's item (AiModuleUploader.recordingItem)
 * plus playTime, the shape of AIVideoModuleActivity's exception report.
 */
public class AIVideoUploader extends AiModuleUploader {

    public AIVideoUploader() {
        // Module key handed to AiModuleUploader; the AI voice uploader passes its own key.
        super("ai_video");
    }

    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object childData) {
        List<Object> objectList = new ArrayList<>();
        Map<String, Object> listChildMap = recordingItem(cacheModel, "video/mp4");
        // The answer's length as the screen showed it, "mm:ss".
        listChildMap.put("playTime", cacheModel.getVideoTime() == null ? "" : cacheModel.getVideoTime());
        objectList.add(listChildMap);
        return objectList;
    }
}
