/*
 * Produces the one-entry upload list for an AI voice answer: the parent's recordingItem map with
 * the WAV content type, plus a formatted playTime and the question's language.
 */
package com.zenvobex.audition.activities.main.interview.module.aivoice;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.util.TimeFormatter;

/**
 * Builds upload items for AI voice answers, in the shape of the AI video items (the recording's
 * item from AiModuleUploader.recordingItem, playTime) plus the question's language. A question
 * answered without a take is sent with an empty filePath.
 */
public class AIVoiceUploader extends AiModuleUploader {

    public AIVoiceUploader() {
        // Module key for the parent; it differs from the AI video uploader's key.
        super("ai_voice");
    }

    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object childData) {
        List<Object> objectList = new ArrayList<>();
        Map<String, Object> listChildMap = recordingItem(cacheModel, "audio/wav");
        // The take's length in seconds, as "mm:ss" like the video answers.
        listChildMap.put("playTime", TimeFormatter.format(cacheModel.getVoiceTime()));
        // Put as the cache model returns it, without the null guard that the video uploader
        // applies to playTime.
        listChildMap.put("language", cacheModel.getLanguage());
        objectList.add(listChildMap);
        return objectList;
    }
}
