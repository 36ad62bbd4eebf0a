/*
 * Turns a cached intention entry into upload items under the "ai_choice" key handed to
 * AiModuleUploader. buildItems ignores childData and maps each IntentionDataDto, in order, to a
 * map holding its questionId and answer.
 */
package com.zenvobex.audition.activities.main.interview.module.aiintention;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.model.IntentionDataDto;
import com.zenvobex.audition.model.InterviewCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意向题缓存数据转换器
 */
public class AiChoiceCacheConverter extends AiModuleUploader {
    public AiChoiceCacheConverter() {
        super("ai_choice");
    }

    @Override
    public List<Object> buildItems(InterviewCacheModel cacheModel, Object childData) {
        List<Object> resultList = new ArrayList<>();
        List<IntentionDataDto> intentionList = cacheModel.getIntentionDataDtoList();
        // Returns null rather than an empty list when there are no answers, so callers must handle
        // null.
        if (intentionList == null || intentionList.size() == 0) {
            return null;
        }
        for (int i=0;i<intentionList.size();i++) {
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("questionId", intentionList.get(i).getQuestionId());
            itemMap.put("answer", intentionList.get(i).getAnswer());
            resultList.add(itemMap);
        }
        return resultList;
    }
}
