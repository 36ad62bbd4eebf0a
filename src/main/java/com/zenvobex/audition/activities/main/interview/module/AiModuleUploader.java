/*
 * Base class for the per-module uploaders that send cached interview answers to the server. create
 * picks a subclass from the first module name and keeps it in a static instance together with the
 * ordered module list. upload walks that list in order: for each module it finds a cached record
 * by user, interview code and module type, and submits it. Submitting parses the record, lets the
 * subclass build the items and signs and posts them. A successful post deletes the record, so the
 * walk takes the next record of the same module, or moves to the next module once none is left. A
 * static flag keeps a second walk from starting while one runs.
 */
package com.zenvobex.audition.activities.main.interview.module;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.activities.main.interview.module.aigame.AIGameUploadBuilder;
import com.zenvobex.audition.activities.main.interview.module.aiintention.AiChoiceCacheConverter;
import com.zenvobex.audition.activities.main.interview.module.aitext.AiCustomQuestionModuleData;
import com.zenvobex.audition.activities.main.interview.module.aitext.AiRiskModuleData;
import com.zenvobex.audition.activities.main.interview.module.aivideo.AIVideoUploader;
import com.zenvobex.audition.activities.main.interview.module.aivoice.AIVoiceUploader;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.lib.core.util.log.LogUtils;
import app.lib.core.util.file.ActivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AiModuleUploader {

    /**
     * Set only by create and read through getInstance. It holds the last uploader made, or null
     * when the last create got an empty list or an unknown first name.
     */
    private static AiModuleUploader instance = null;

    public static AiModuleUploader getInstance(){
        return instance;
    }

    /**
     * Ordered module names for the upload chain. Only the instance whose upload runs uses its own
     * list to pick the next module, since uploaders made inside the chain keep the empty list from
     * the constructor.
     */
    private List<String> moduleNames;

    /**
     * Each call replaces the instance with one for the new list. An empty or null
     * list yields null. So does a first name outside the six cases.
     */
    public static AiModuleUploader create(List<String> moduleNameList) {
        instance = null;

        if(moduleNameList == null || moduleNameList.size() == 0){
            return null;
        }

        // Only the first name picks the subclass; the rest of the list is kept for the chain to
        // reach later.
        String moduleName = moduleNameList.get(0);
        switch (moduleName){
            case "ai_video":
                instance = new AIVideoUploader();
                break;
            case "ai_voice":
                instance = new AIVoiceUploader();
                break;
            case "ai_risk":
                instance = new AiRiskModuleData();
                break;
            case "ai_customquestion":
                instance = new AiCustomQuestionModuleData();
                break;
            case "ai_game":
                instance = new AIGameUploadBuilder();
                break;
            case "ai_choice":
                instance = new AiChoiceCacheConverter();
                break;
        }

        if(instance != null)
            instance.setModuleNames(moduleNameList);
        return instance;
    }

    /**
     * 模块名称
     */
    private String aiModuleName;

    private String getAiModuleName() {
        return aiModuleName;
    }

    /**
     * 模块对应类型
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, String> moduleTypeNames = new HashMap<>();
    /**
     * Inverse of moduleTypeNames, and the two maps must stay in step. A type number read from a
     * cache record becomes the request key's name, and a name becomes the type number used to
     * query the cache; for example ai_voice maps to 3 and 3 back to ai_voice.
     */
    private static Map<String, Integer> moduleNameTypes = new HashMap<>();
    static {
        moduleTypeNames.put(0, "ai_video");
        moduleTypeNames.put(1, "ai_customquestion");
        moduleTypeNames.put(2, "ai_risk");
        moduleTypeNames.put(3, "ai_voice");
        moduleTypeNames.put(4, "ai_game");
        moduleTypeNames.put(5, "ai_choice");

        moduleNameTypes.put("ai_video",0);
        moduleNameTypes.put("ai_customquestion",1);
        moduleNameTypes.put("ai_risk",2);
        moduleNameTypes.put("ai_voice",3);
        moduleNameTypes.put("ai_game",4);
        moduleNameTypes.put("ai_choice",5);
    }


    /**
     * Subclasses pass their own module name, which must be a key of moduleNameTypes for
     * uploadChain to find its cache type. The module list starts empty until create fills it.
     */
    public AiModuleUploader(String aiModuleName){
        this.aiModuleName = aiModuleName;
        moduleNames = new ArrayList<>();
    }

    /**
     * Static, so one guard covers every uploader: while a chain runs, any further upload call on
     * any instance returns at once.
     */
    protected static boolean isUploading = false;

    public List<String> getModuleNames() {
        return moduleNames;
    }

    /**
     * Copies the names, so later changes to the caller's list do not reach this uploader.
     */
    private void setModuleNames(List<String> moduleNameList){
        if(moduleNames == null){
            moduleNames = new ArrayList<>();
        }
        moduleNames.clear();
        moduleNames.addAll(moduleNameList);
    }

    /**
     * Parses the stored JSON back into the cached answer, lets the subclass turn it into request
     * items and posts them under the record's type number. A null record or an empty upload string
     * sends nothing and leaves the record in place.
     */
    public void submitCache(UserInterviewCacheBean cacheBean) {
        if(cacheBean == null) return;
        if (TextUtils.isEmpty(cacheBean.getUploadString())) {
            return;
        }
        InterviewCacheModel interviewCacheModel = JsonUtils.fromJson(cacheBean.getUploadString(), InterviewCacheModel.class);
        postModuleData(cacheBean.getStringType(), interviewCacheModel, buildItems(interviewCacheModel, null));
    }

    /**
     * Looks up cached answers for the current user and interview code, both read from stored
     * strings. Returns the first record of the given type, or null when there is none.
     */
    private UserInterviewCacheBean findCache(int moduleType){
        //取暂存文件重新提交
        List<UserInterviewCacheBean> beans = InterviewCacheManager.getInstance(InterviewApplication.getInstance())
                .queryByUserSecretAndType(
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(),"wx_uid"),
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(),"interview_code"), moduleType);
        if (beans == null || beans.size() == 0) {
            return null;
        }
        return beans.get(0);
    }

    /**
     * Starts the chain at this uploader's own module.
     */
    public void uploadAll(){
        upload(null);
    }

    /**
     * Runs the chain on the calling thread. Any exception, such as a failed recording upload, ends
     * the whole round, and the flag is cleared in finally so a later call can start again.
     */
    public void upload(AiModuleUploader uploader){
        if(isUploading) return;

        isUploading = true;
        try {
            uploadChain(uploader);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            isUploading = false;
        }
    }


    /**
     * While the current module still has a cached record, this submits one and calls itself again
     * for the same module; when none is left it moves to the next module in moduleNames and stops
     * after the last. Example with [ai_video, ai_voice]: two video records are posted, one per
     * call, then a new voice uploader runs, and when voice has none the chain ends because
     * ai_voice is last.
     */
    private void uploadChain(AiModuleUploader current){
        if(current == null ){
            current = this;
        }

        final String moduleName = current.getAiModuleName();
        UserInterviewCacheBean userInterviewCacheBean = current.findCache(moduleNameTypes.get(moduleName));
        if(userInterviewCacheBean != null){
            // 提交后继续处理本模块剩余的暂存数据；未删掉的记录留待下一轮，本轮到此为止
            current.submitCache(userInterviewCacheBean);
            // A successful post deletes the record, so finding the same id again means it was not
            // accepted. Stopping here leaves it for the next round instead of posting it again and
            // again.
            UserInterviewCacheBean left = current.findCache(moduleNameTypes.get(moduleName));
            if(left != null && left.getId().equals(userInterviewCacheBean.getId())) return;
        }else{
            // No record left for this module, so drop it and move on.
            current = null;
        }

        if(current == null){
            // Uses this instance's list, not the current uploader's, to find the next name. When
            // the module is the last name, current stays null and the chain ends.
            if(!moduleNames.get(moduleNames.size()-1).equals(moduleName)){
                int index = moduleNames.indexOf(moduleName);
                String nextModuleName = moduleNames.get(index+1);
                switch (nextModuleName){
                    case "ai_video":
                        current = new AIVideoUploader();
                        break;
                    case "ai_voice":
                        current = new AIVoiceUploader();
                        break;
                    case "ai_risk":
                        current = new AiRiskModuleData();
                        break;
                    case "ai_customquestion":
                        current = new AiCustomQuestionModuleData();
                        break;
                    case "ai_game":
                        current = new AIGameUploadBuilder();
                        break;
                    case "ai_choice":
                        current = new AiChoiceCacheConverter();
                        break;
                }
            }
        }

        // Depth grows by one for each record and each module visited.
        if(current != null) uploadChain(current);
    }

    /**
     * Subclasses turn a cached answer into the value stored under the module's key in dicModels.
     * The second argument is null when called from submitCache.
     */
    public abstract List<Object> buildItems(InterviewCacheModel cacheModel, Object childData);

    /**
     * The item of a recorded answer (video, voice): the recording goes to the server's storage
     * first, then questionId, filePath, bucketName and dbValue. A failed file upload throws, so the
     * answer stays cached for the next run.
     */
    protected Map<String, Object> recordingItem(InterviewCacheModel cacheModel, String mimeType) {
        String filePath;
        try {
            // The recording is sent before the item is built, so the returned server path can go
            // into it.
            filePath = RecordingFileUploader.upload(cacheModel.getFileNamePath(), mimeType);
        } catch (IOException e) {
            // Unchecked, so it passes up through buildItems and submitCache to upload's catch.
            // That ends the round before postModuleData runs, and the record is not deleted.
            throw new IllegalStateException(getAiModuleName() + " " + cacheModel.getQuestionid() + " not uploaded", e);
        }
        Map<String, Object> item = new HashMap<>();
        item.put("questionId", cacheModel.getQuestionid());
        item.put("filePath", filePath);
        item.put("bucketName", RecordingFileUploader.BUCKET_NAME);
        // A null dbValue is sent as an empty string.
        item.put("dbValue", cacheModel.getDbValue() == null ? "" : cacheModel.getDbValue());
        return item;
    }

    /**
     * Builds, signs and posts one module's data, and deletes the cache only when the server
     * answers success. Any early return leaves the record for the next round.
     */
    private void postModuleData(int stringType, InterviewCacheModel interviewCacheModel, Object moduleItemList) {
        if (interviewCacheModel == null || stringType < 0) {
            return;
        }
        Map<String, Object> requestParams;
        Map<String, Object> dicModels;
        requestParams = new HashMap<>();

        // The stored log id wins; the one saved with the answer is used only when none is stored.
        if(TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(),"log_id"))){
            requestParams.put("logId", interviewCacheModel.getLogid());
        }else{
            requestParams.put("logId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),"log_id"));
        }


        dicModels = new HashMap<>();
        // The items go under the name for the type; for example type 3 gives a map of ai_voice to
        // the items.
        dicModels.put(moduleTypeNames.get(stringType), moduleItemList);
        requestParams.put("dicModels", dicModels);

        WXUserInfoParams wxUserInfoParams = AuditionCacheHelper.getWxUserInfo(InterviewApplication.getInstance());
        // Without a stored user that has an openid, nothing is sent, since the openid goes into
        // the signature.
        if(wxUserInfoParams == null || TextUtils.isEmpty(wxUserInfoParams.getOpenid())){
            return;
        }

        LogUtils.debug("请求参数=====>>>" + JsonUtils.toJsonMap(requestParams));
        // The same timestamp is signed and sent with the request, so both must use this one value.
        long timestamp = System.currentTimeMillis();
        String sign = ApiSigner.signRequestWithStoredSecret(requestParams, wxUserInfoParams.getOpenid(), "/api/interview/saveusersinterviewdata",timestamp);
        String content = RequestUtils.executeRequest("/api/interview/saveusersinterviewdata", timestamp + "", sign, AppConstants.SAVE_INTERVIEW_DATA_URL, requestParams);
        // An empty reply or a non-success result keeps the cached record, which makes uploadChain
        // stop when it finds it again.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        LogUtils.info("saveusersinterviewdata( )" + moduleTypeNames.get(stringType)+ "（）" + content);
        ActivityUtils.appendLog("submitAnswerContent( )" + moduleTypeNames.get(stringType)+ "（）" + content + "\n");
        BaseDataDto responseBase = JsonUtils.fromJson(content, BaseDataDto.class);
        if (responseBase == null || !responseBase.isSuccess()) {
            return;
        }
        // 删除已提交的暂存数据
        if(stringType == 5){
            // Choice answers (type 5) are all deleted by type, not by question id.
            InterviewCacheManager.getInstance(InterviewApplication.getInstance()).deleteByType(5);
        }else{
            // Video and voice answers (types 0 and 3) also have a recording file, which is removed
            // before the record.
            if((stringType == 0 || stringType == 3) && !TextUtils.isEmpty(interviewCacheModel.getFileNamePath())) {
                ActivityUtils.deleteFile(new File(interviewCacheModel.getFileNamePath()));
            }
            // Other types are deleted by the answer's question id.
            InterviewCacheManager.getInstance(InterviewApplication.getInstance()).deleteByQuestionId(interviewCacheModel.getQuestionid());
        }
    }
}
