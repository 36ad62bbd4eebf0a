package com.zenvobex.audition;

/**
 * The server's addresses and the app's fixed tables. SERVER_URL comes from the setting
 * "audition.server.url" (a Java system property), which points the app at its server.
 */
public class AppConstants {

    public static final String SERVER_URL = System.getProperty("audition.server.url", "http://localhost:8080");

    // 登录与设置
    public static final String DYNAMIC_KEY_BIND_URL = SERVER_URL + "/api/auth/dynamickey/bind";
    public static final String APP_VERSION_DATA_URL = SERVER_URL + "/api/setting/getappversiondata";
    public static final String WECHAT_LOGIN_URL = SERVER_URL + "/api/login/wechatlogin";
    public static final String LOGOUT_URL = SERVER_URL + "/api/login/logout";
    public static final String APP_VERSIONS_INFO_URL = SERVER_URL + "/api/setting/getappversionsinfo";
    public static final String SAVE_MSG_NOTIFICATION_URL = SERVER_URL + "/api/setting/savemsgnotification";
    public static final String MESSAGE_LIST_URL = SERVER_URL + "/api/message/getmessagelist";
    public static final String UPDATE_MESSAGE_STATE_URL = SERVER_URL + "/api/message/updateusersmessagestate";
    public static final String FEEDBACK_URL = SERVER_URL + "/api/setting/savefeedback";

    // 正式面试
    public static final String AUTH_CODE_URL = SERVER_URL + "/api/login/authenticationcode";
    public static final String INSTRUCTION_LIST_URL = SERVER_URL + "/api/interview/getinstructionlist";
    public static final String UPDATE_CODE_STATUS_URL = SERVER_URL + "/api/interview/updatecodestatus";
    public static final String SAVE_EXERCISE_LOG_URL = SERVER_URL + "/api/interview/saveapplicantexerciselog";
    public static final String SAVE_ANSWER_LOCATION_URL = SERVER_URL + "/api/interview/saveusersanswerlocation";
    public static final String SAVE_INTERVIEW_DATA_URL = SERVER_URL + "/api/interview/saveusersinterviewdata";
    public static final String CHECK_INTERVIEW_INFO_URL = SERVER_URL + "/api/interview/checkinterviewinfodata";
    public static final String UPLOAD_FILE_URL = SERVER_URL + "/api/file/upload";

    // 模拟面试与支付
    public static final String VIRTUAL_CHECK_STATE_URL = SERVER_URL + "/api/virtual/checkstate";
    public static final String VIRTUAL_INTERVIEW_TERMINATE_URL = SERVER_URL + "/api/virtual/interviewterminat";
    public static final String VIRTUAL_INDUSTRY_LIST_URL = SERVER_URL + "/api/virtual/industry/list";
    public static final String VIRTUAL_INTERVIEW_INFO_URL = SERVER_URL + "/api/virtual/getvirtualinterviewinfo";
    public static final String VIRTUAL_SAVE_ANSWER_LOCATION_URL = SERVER_URL + "/api/virtual/saveusersanswerlocation";
    public static final String VIRTUAL_INTERVIEW_SUBMIT_URL = SERVER_URL + "/api/virtual/interviewsubmit";
    public static final String CREATE_ORDER_URL = SERVER_URL + "/api/payment/createorder";
    public static final String PAYMENT_START_URL = SERVER_URL + "/api/payment/start";
    public static final String CHECK_ORDER_URL = SERVER_URL + "/api/payment/checkorder";

    // 面试记录与报告
    public static final String INTERVIEW_LOG_LIST_URL = SERVER_URL + "/api/usercenter/searchinterviewloglist";
    public static final String AI_OFFICER_DATA_URL = SERVER_URL + "/api/officer/searchaiofficerdata";
    public static final String ANSWER_QUESTION_DATA_URL = SERVER_URL + "/api/officer/searchanswerquestiondata";
    public static final String INTERVIEW_REPORT_INFO_URL = SERVER_URL + "/api/interview/getinterviewreportinfo";
    public static final String CHECK_REPORT_READ_URL = SERVER_URL + "/api/interview/checkreportread";

    // 练习题目与试题视频（与 RandomUtils.randomBinary 取到的下标对应）
    public static final String[] PRACTICE_QUESTIONS = {
            "请用一分钟做一个简单的自我介绍。",
            "请谈谈你为什么想应聘这个职位。"
    };
    public static final int[] PRACTICE_AUDIO_IDS = {R.raw.practice_question_a_1, R.raw.practice_question_a_2};
    public static final int[] PRACTICE_WATERMARK_AUDIO_IDS = {R.raw.practice_question_b_1, R.raw.practice_question_b_2};

    // 音量图片，按音量等级 0-9 取
    public static final int[] SOUND_IMAGES = {R.mipmap.shengyin1, R.mipmap.shengyin2, R.mipmap.shengyin3,
            R.mipmap.shengyin4, R.mipmap.shengyin5, R.mipmap.shengyin6, R.mipmap.shengyin7, R.mipmap.shengyin8,
            R.mipmap.shengyin9, R.mipmap.shengyin10};
    public static final int[] IMPRESSION_IMAGES = {R.mipmap.xiaoyinxiang1, R.mipmap.xiaoyinxiang2,
            R.mipmap.xiaoyinxiang3, R.mipmap.xiaoyinxiang4, R.mipmap.xiaoyinxiang5, R.mipmap.xiaoyinxiang6,
            R.mipmap.xiaoyinxiang7, R.mipmap.xiaoyinxiang8, R.mipmap.xiaoyinxiang9, R.mipmap.xiaoyinxiang10};
    public static final int[] BIG_VOLUME_IMAGES = SOUND_IMAGES;
    public static final int[] SMALL_VOLUME_IMAGES = IMPRESSION_IMAGES;

    // 协议页面
    public static final String PRIVACY_PROTOCOL_URL = SERVER_URL + "/protocol/privacy.html";
    public static final String SERVICE_PROTOCOL_URL = SERVER_URL + "/protocol/service.html";
    public static final String PAY_PROTOCOL_URL = SERVER_URL + "/protocol/pay.html";
    public static final String PAY_REPORT_PROTOCOL_URL = SERVER_URL + "/protocol/report_pay.html";
}
