/*
 * Supplies the upload items for the risk module and passes AiModuleUploader the same module name
 * the activity uses when reporting risk question positions.
 */
package com.zenvobex.audition.activities.main.interview.module.aitext;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiRiskModuleData extends AiModuleUploader {


    public AiRiskModuleData() {
        super("ai_risk");
    }


    /**
     * Builds a one-item list with a map of the cached question id and answer text; childData is
     * ignored.
     */
    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object childData) {
        List<Object> objectList = new ArrayList<>();
        Map<String, Object> listChildMap = new HashMap<>();
        listChildMap.put("questionId", cacheModel.getQuestionid());
        listChildMap.put("answerText", cacheModel.getUploadText());
        objectList.add(listChildMap);
        return objectList;
    }
}
