/*
 * Shapes a cached AI game result for upload under the ai_game module code: a single entry pairs
 * the question id with the stored game score as its answer.
 */
package com.zenvobex.audition.activities.main.interview.module.aigame;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIGameUploadBuilder extends AiModuleUploader {
    public AIGameUploadBuilder() {
        super("ai_game");
    }

    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object childData) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> listChildMap = new HashMap<>();
        listChildMap.put("questionId", cacheModel.getQuestionid());
        listChildMap.put("answer", cacheModel.getGameScore());
        list.add(listChildMap);
        return list;
    }
}
