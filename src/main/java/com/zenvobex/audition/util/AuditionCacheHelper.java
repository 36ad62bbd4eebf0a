/*
 * Persists login data, WeChat profile, formal-interview and simulated-interview state in one
 * private SharedPreferences file, through typed setters and getters that every higher-level save,
 * get and clear method routes through. Setters write with apply() and catch failures, wrapping
 * them with key, value and thread name for ExceptionLogger instead of rethrowing; getters return a
 * fixed default when a key is missing. Objects and lists are kept as JSON strings, and clearing
 * mostly overwrites a key with "" or -1 rather than removing it, so the JSON getters treat an
 * empty string as absent. Two file helpers write or skip a 16-byte random header around a plain
 * byte copy. Every method that takes a Context throws NullPointerException on a null one before
 * touching storage.
 */
package com.zenvobex.audition.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.model.UserDataModel;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.InterviewModuleDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;

import app.network.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

/**
 * Holds no fields besides the file name, so the preferences file is the only shared state and
 * every method sees the others' writes by key.
 */
public class AuditionCacheHelper {

    /**
     * Every read and write opens this one file with MODE_PRIVATE, so keys from all the helpers
     * below share a single namespace and must not collide.
     */
    private static final String PREFS_NAME = "AuditionCache";

    /**
     * A null value is passed straight to putString, and getString2 then returns null for that key
     * as if it were absent.
     */
    public static void setString(Context ctx,
                                 String key,
                                 String value) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        try {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putString(key, value);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a getString2 right after this call already sees the new value.
            localEditor.apply();

        } catch (Exception ex) {
            // Null parts are replaced with "" so String.format prints an empty slot instead of
            // "null"; the message carries key, value and thread name, and the cause stays attached
            // as the wrapped exception.
            String strKey = key == null ? "" : key;
            String strValue = value == null ? "" : value;
            String threadName = Thread.currentThread().getName();
            String strThreadName = threadName == null ? "" : threadName;

            String strErrorMessage =
                    String.format("Set %1$s With %2$s In Thread %3$s",
                            strKey, strValue, strThreadName);
            Exception exception = new Exception(strErrorMessage, ex);
            ExceptionLogger.formatException(
                                    ctx,
                                    AuditionCacheHelper.class.getSimpleName(),
                                    exception);
        }
    }

    /**
     * Returns null when the key was never written or was removed; keys cleared by the clear
     * methods below hold "" instead, so callers must check both.
     */
    public static String getString2(Context ctx,
                                    String key) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    /**
     * Same write-and-log pattern as setString, but the log message leaves out the set's contents.
     */
    private static void setStringSet(Context ctx,
                                     String key,
                                     Set<String> value) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        try {

            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putStringSet(key, value);
            localEditor.apply();

        } catch (Exception ex) {
            String strKey = key == null ? "" : key;
            String threadName = Thread.currentThread().getName();
            String strThreadName = threadName == null ? "" : threadName;

            String strErrorMessage =
                    String.format("Set %1$s In Thread %2$s",
                            strKey, strThreadName);
            Exception exception = new Exception(strErrorMessage, ex);
            ExceptionLogger.formatException(
                                    ctx,
                                    AuditionCacheHelper.class.getSimpleName(),
                                    exception);
        }
    }

    /**
     * Returns null for a missing key.
     */
    public static Set<String> getStringSet2(Context ctx,
                                            String key) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The returned set must not be modified by callers, since SharedPreferences does not
        // guarantee it is a copy.
        return settings.getStringSet(key, null);
    }

    /**
     * Failures are logged with %2$d, the int value formatted in decimal.
     */
    public static void setInt(Context ctx,
                              String key,
                              int value) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        try {

            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putInt(key, value);
            localEditor.apply();

        } catch (Exception ex) {
            String strKey = key == null ? "" : key;
            String threadName = Thread.currentThread().getName();
            String strThreadName = threadName == null ? "" : threadName;

            String strErrorMessage =
                    String.format("Set %1$s With %2$d In Thread %3$s",
                                strKey, value, strThreadName);
            Exception exception = new Exception(strErrorMessage, ex);
            ExceptionLogger.formatException(
                                ctx,
                                AuditionCacheHelper.class.getSimpleName(),
                                exception);
        }
    }

    /**
     * A missing key yields -1L; after resetDynamicSecret the stored "dynamic_secret_time" is 0L,
     * so 0 and -1 tell a reset apart from a never-written key.
     */
    public static long getLong2(Context ctx,
                                String key) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, -1L);
    }

    /**
     * A long stored here must be read with getLong2; reading the same key through getInt2 makes
     * SharedPreferences throw ClassCastException.
     */
    public static void setLong(Context ctx,
                              String key,
                              long value) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        try {

            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putLong(key, value);
            localEditor.apply();

        } catch (Exception ex) {
            String strKey = key == null ? "" : key;
            String threadName = Thread.currentThread().getName();
            String strThreadName = threadName == null ? "" : threadName;

            String strErrorMessage =
                    String.format("Set %1$s With %2$d In Thread %3$s",
                                strKey, value, strThreadName);
            Exception exception = new Exception(strErrorMessage, ex);
            ExceptionLogger.formatException(
                    ctx,
                    AuditionCacheHelper.class.getSimpleName(),
                    exception);
        }
    }

    /**
     * Returns -1 for a missing key, the same value clearInterviewInfo and the cache-clearing
     * methods write, so a cleared id and a never-saved id read alike.
     */
    public static int getInt2(Context ctx,
                              String key) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, -1);
    }

    /**
     * Logs failures with %2$b, which prints the boolean as true or false.
     */
    public static void setBoolean(Context ctx,
                                  String key,
                                  boolean value) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        try {

            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor localEditor = settings.edit();
            localEditor.putBoolean(key, value);
            localEditor.apply();

        } catch (Exception ex) {
            String strKey = key == null ? "" : key;
            String threadName = Thread.currentThread().getName();
            String strThreadName = threadName == null ? "" : threadName;

            String strErrorMessage =
                    String.format("Set %1$s With %2$b In Thread %3$s",
                            strKey, value, strThreadName);
            Exception exception = new Exception(strErrorMessage, ex);
            ExceptionLogger.formatException(
                                ctx,
                                AuditionCacheHelper.class.getSimpleName(),
                                exception);
        }
    }

    /**
     * A missing key reads as false, so isInBackground reports foreground until something stores
     * true.
     */
    public static boolean getBoolean(Context ctx, String key) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Unlike the clear methods, this deletes the key, so the typed getters return their defaults
     * (null, -1, false) afterward rather than "".
     */
    public static void remove(Context ctx,
                              String key) {
        if (ctx == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        try {

            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = settings.edit();
            // Removing a key that does not exist is a no-op for the editor, so repeated calls are
            // harmless.
            localEditor.remove(key);
            localEditor.apply();

        } catch (Exception ex) {
            String strKey = key == null ? "" : key;
            String threadName = Thread.currentThread().getName();
            String strThreadName = threadName == null ? "" : threadName;

            String strErrorMessage =
                    String.format("Remove %1$s In Thread %2$s",
                                    strKey, strThreadName);
            Exception exception = new Exception(strErrorMessage, ex);
            ExceptionLogger.formatException(
                                    ctx,
                                    AuditionCacheHelper.class.getSimpleName(),
                                    exception);
        }
    }

    /**
     * Copies seven string fields of the bean into fixed keys; a null getter result is stored as
     * null, which getUserData reads back as null.
     */
    public static void saveUserData(Context context,
                                    UserDataModel.DataBean userInfoModel) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        if (userInfoModel == null) {
            throw new NullPointerException(String.format("%s无效", "userInfoModel"));
        }
        // The token and the other fields are written with separate apply() calls, so a crash
        // between them can leave a partial set on disk.
        AuditionCacheHelper.setString(context, "wx_uid", userInfoModel.getWxuid());
        AuditionCacheHelper.setString(context, "token", userInfoModel.getToken());
        AuditionCacheHelper.setString(context, "user_name", userInfoModel.getUnickname());
        AuditionCacheHelper.setString(context, "user_head_image_url", userInfoModel.getHead_img_url());
        AuditionCacheHelper.setString(context, "is_skip", userInfoModel.getIsSkip());
        AuditionCacheHelper.setString(context, "is_msgopen", userInfoModel.getIsmsgopen());
        AuditionCacheHelper.setString(context, "report_is_read", userInfoModel.getReportIsRead());
    }

    /**
     * Builds a fresh bean every call from the same seven keys; before any save each field is null,
     * after clearUserData each is "".
     */
    public static UserDataModel.DataBean getUserData(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        UserDataModel.DataBean dataModel = new UserDataModel.DataBean();

        dataModel.setWxuid(AuditionCacheHelper.getString2(context, "wx_uid"));
        dataModel.setToken(AuditionCacheHelper.getString2(context, "token"));
        dataModel.setUnickname(AuditionCacheHelper.getString2(context, "user_name"));
        dataModel.setHead_img_url(AuditionCacheHelper.getString2(context, "user_head_image_url"));
        dataModel.setIsSkip(AuditionCacheHelper.getString2(context, "is_skip"));
        dataModel.setIsmsgopen(AuditionCacheHelper.getString2(context, "is_msgopen"));
        dataModel.setReportIsRead(AuditionCacheHelper.getString2(context, "report_is_read"));
        return dataModel;
    }

    /**
     * Writes "" to each of the keys saveUserData uses instead of removing them, so getUserData
     * then returns a bean whose fields are empty strings, not null.
     */
    public static void clearUserData(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        AuditionCacheHelper.setString(context, "wx_uid", "");
        AuditionCacheHelper.setString(context, "token", "");
        AuditionCacheHelper.setString(context, "user_name", "");
        AuditionCacheHelper.setString(context, "user_head_image_url", "");
        AuditionCacheHelper.setString(context, "is_skip", "");
        AuditionCacheHelper.setString(context, "is_msgopen", "");
        AuditionCacheHelper.setString(context, "report_is_read", "");
    }

    /**
     * Serializes any object with Gson under one key; getWxUserInfo reads it back as
     * WXUserInfoParams, so only fields whose JSON names match that class survive the round trip.
     */
    public static void saveWxUserInfo(Context context,
                                      Object obj) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        // A null object is ignored, leaving any previously stored JSON in place.
        if (obj != null) {
            Gson gson = new Gson();
            String strData = gson.toJson(obj);
            AuditionCacheHelper.setString(context, "save_wxUser_model_data", strData);
        }
    }

    /**
     * Returns null when the key is missing or holds "", otherwise a new instance parsed by Gson on
     * every call.
     */
    public static WXUserInfoParams getWxUserInfo(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }
        String strRet = AuditionCacheHelper.getString2(context, "save_wxUser_model_data");
        // The length check keeps "" away from Gson, which would return null for empty input anyway
        // but this makes the absent case explicit.
        if (strRet != null && strRet.length() > 0) {
            Gson gson = new Gson();
            return gson.fromJson(strRet, WXUserInfoParams.class);
        }
        return null;
    }

    /**
     * Thin wrapper over getBoolean on a fixed key, defaulting to false.
     */
    public static boolean isInBackground(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        return AuditionCacheHelper.getBoolean(context, "in_background_key");
    }

    /**
     * Stores the flag read by isInBackground under the same fixed key.
     */
    public static void setInBackground(Context context, boolean inBackground) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context"));
        }

        AuditionCacheHelper.setBoolean(context, "in_background_key", inBackground);
    }

    /**
     * The null check covers only the context; dataModel and its getData() must be non-null,
     * otherwise the first getter call throws NullPointerException.
     */
    public static void saveInterviewModule(Context context,
                                           InterviewModuleDto dataModel) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        // ap_id, applicant_id, job_id and interview_code are always overwritten, so a null string
        // from the DTO replaces an older value.
        AuditionCacheHelper.setString(context, "ap_id", dataModel.getData().getApId());
        AuditionCacheHelper.setInt(context, "applicant_id", dataModel.getData().getApplicantId());
        AuditionCacheHelper.setInt(context, "job_id", dataModel.getData().getJobId());
        AuditionCacheHelper.setString(context, "interview_code", dataModel.getData().getInterviewCode());

        // log_id is written only when non-empty, so a save with no log id keeps the previous one;
        // clearInterviewInfo resets it to "".
        if (!TextUtils.isEmpty(dataModel.getData().getLogId())) {
            AuditionCacheHelper.setString(context, "log_id", dataModel.getData().getLogId());
        }
    }

    /**
     * Resets the five keys saveInterviewModule writes, strings to "" and ints to -1.
     */
    public static void clearInterviewInfo(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        AuditionCacheHelper.setString(context, "ap_id", "");
        // -1 matches getInt2's default, so after this call applicant_id reads the same as if it
        // had never been saved.
        AuditionCacheHelper.setInt(context, "applicant_id", -1);
        AuditionCacheHelper.setInt(context, "job_id", -1);
        AuditionCacheHelper.setString(context, "interview_code", "");
        AuditionCacheHelper.setString(context, "log_id", "");
    }

    /**
     * The list is serialized with JsonUtils but read back in getModuleOrderList with Gson, so both
     * must produce and accept the same JSON array form.
     */
    public static void saveModuleOrderList(Context context, List<ModuleOrderDto> moduleOrderDtoList) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is NULL!"));
        }
        String strData = JsonUtils.toJsonList(moduleOrderDtoList);
        AuditionCacheHelper.setString(context, "module_data_list", strData);
    }

    /**
     * Returns null for a missing or "" value, for example right after clearModuleOrderList.
     */
    public static List<ModuleOrderDto> getModuleOrderList(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is null!"));
        }
        String strRet = AuditionCacheHelper.getString2(context, "module_data_list");
        if (strRet != null && strRet.length() > 0) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type ModuleOrderDto at runtime;
            // passing List.class would make Gson build maps instead of DTOs.
            Type type = new TypeToken<List<ModuleOrderDto>>(){}.getType();
            return gson.fromJson(strRet, type);
        }
        return null;
    }

    /**
     * Writes "" rather than removing the key, which getModuleOrderList treats as no list.
     */
    public static void clearModuleOrderList(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        AuditionCacheHelper.setString(context, "module_data_list", "");
    }

    /**
     * Stores the DTO as one JSON string that getContinueInterview parses back with the same
     * JsonUtils helper.
     */
    public static void saveContinueInterview(Context context, ContinueInterviewDto continueInterviewDto) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is NULL!"));
        }
        String strData = JsonUtils.toJson(continueInterviewDto);
        AuditionCacheHelper.setString(context, "module_continue_interview_dto", strData);
    }

    /**
     * Returns null when the key is missing or empty, otherwise a newly parsed
     * ContinueInterviewDto.
     */
    public static ContinueInterviewDto getContinueInterview(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is null!"));
        }
        String strRet = AuditionCacheHelper.getString2(context, "module_continue_interview_dto");
        // Parsing goes through JsonUtils, matching the serializer used in saveContinueInterview.
        if (strRet != null && strRet.length() > 0) {
            return JsonUtils.fromJson(strRet, ContinueInterviewDto.class);
        }
        return null;
    }

    /**
     * Private; reached only through clearInterviewCache.
     */
    private static void clearContinueInterview(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        AuditionCacheHelper.setString(context, "module_continue_interview_dto", "");
    }

    /**
     * Resets every formal-interview key held in this file: the stored interview JSON, the
     * interview ids, the module list, the continue-interview DTO, two int indexes and the default
     * audio path.
     */
    public static void clearInterviewCache(Context context){
        if (context == null){
            throw new NullPointerException(String.format("%s无效", "removeInterviewDataCache context is NULL!"));
        }
        //正式面试字符串json
        clearFormalInterview(context);

        //面试信息
        clearInterviewInfo(context);

        //模块数据列表
        clearModuleOrderList(context);

        //继续面试相关数据
        clearContinueInterview(context);

        // Integer keys are reset to -1, the value getInt2 also returns for a missing key.
        AuditionCacheHelper.setInt(context, "module_all_dto", -1);

        AuditionCacheHelper.setInt(context, "module_data_list_index", -1);

        //面试时默认使用的音频文件路径
        AuditionCacheHelper.setString(context, "audio_default_local_path", "");
    }

    /**
     * 加密
     */
    public static String encryptFile(String inputFile, String outputFile)  {
        // Returns null when the input is not a regular file or a later I/O error is caught (it is
        // printed); otherwise the output path.
        File file = new File(inputFile);
        // A missing path or a directory returns null before any output file is created or
        // truncated.
        if (!file.isFile()){
            return null;
        }

        // Both streams close automatically, including on the exception path; opening the output
        // stream truncates or creates the output file.
        try (FileInputStream fis = new FileInputStream(inputFile);
             FileOutputStream fos = new FileOutputStream(outputFile)) {

            byte[] buffer = new byte[1024];
            int len;

            // The header is filled before any input byte is copied, so the output is always 16
            // header bytes followed by the input unchanged.
            byte[] randoms = new byte[16];
            // Sixteen ints are requested in the range 0 to 127 and written as the header.
            int[] array = RandomUtils.generateUniqueRandoms(randoms.length, 0, 127);

            for ( int m=0; m<array.length; m++ ) {
                // Byte.parseByte accepts only -128 to 127; a value outside that range throws
                // NumberFormatException, which the catch turns into a null return after printing
                // it.
                randoms[m] = Byte.parseByte(""+array[m]);
            }

            // 加密文件加密标志(16字节)
            fos.write(randoms);// 放入加密文件中，共解密使用

            // Copies in 1024-byte chunks; read returns -1 at end of file, and len bytes, possibly
            // fewer than 1024, are written each time.
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when every write succeeded.
        return outputFile;
    }

    /**
     * 解密
     */
    public static String decryptFile(String inputFile, String outputFile) {
        // Same return rule as encryptFile: null for a non-regular input or a caught error,
        // otherwise the output path.
        File file = new File(inputFile);
        // Rejects a missing path or a directory before the output file is touched.
        if (!file.isFile()){
            return null;
        }

        // The output file is created or truncated as soon as this stream opens, even if a later
        // read fails.
        try (FileInputStream fis = new FileInputStream(inputFile);
             FileOutputStream fos = new FileOutputStream(outputFile)) {

            // This buffer only receives the header bytes written by encryptFile, so decryptFile
            // expects input produced there; its contents are then discarded.
            byte[] randoms = new byte[16];
            // 跳过加密文件加密标志(16字节)
            fis.read(randoms);

            byte[] buffer = new byte[1024];
            int len;
            // Everything after the header is copied as-is, so an encryptFile then decryptFile
            // round trip yields the original bytes.
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return outputFile;
    }

    /**
     * Uses the application instance rather than a passed Context, so it can be called from code
     * that holds no Context.
     */
    public static void resetDynamicSecret() {
        AuditionCacheHelper.setString(InterviewApplication.getInstance(), "dynamic_secret", "");
        // The time is reset to 0L, not -1, so getLong2 afterward returns 0 for this key.
        AuditionCacheHelper.setLong(InterviewApplication.getInstance(), "dynamic_secret_time", 0L);
    }

    /**
     * Same scheme as saveModuleOrderList under a separate key, so simulated and formal module
     * lists never overwrite each other.
     */
    public static void saveSimulateModuleList(Context context, List<SimulateModuleOrderDto> moduleOrderDtoList) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is NULL!"));
        }
        String strData = JsonUtils.toJsonList(moduleOrderDtoList);
        AuditionCacheHelper.setString(context, "simulate_module_data_list", strData);
    }

    /**
     * Returns null for a missing or "" value, otherwise a Gson-parsed list of
     * SimulateModuleOrderDto.
     */
    public static List<SimulateModuleOrderDto> getSimulateModuleList(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is null!"));
        }
        String strRet = AuditionCacheHelper.getString2(context, "simulate_module_data_list");
        if (strRet != null && strRet.length() > 0) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<SimulateModuleOrderDto>>(){}.getType();
            return gson.fromJson(strRet, type);
        }
        return null;
    }

    /**
     * Writes "" so getSimulateModuleList returns null afterward.
     */
    public static void clearSimulateModuleList(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        AuditionCacheHelper.setString(context, "simulate_module_data_list", "");
    }

    /**
     * Stores the whole formal interview DTO as one JSON string, separate from the individual keys
     * saveInterviewModule writes.
     */
    public static void saveFormalInterview(Context context, InterviewModuleDto interviewModuleDto) {
        if (context == null){
            throw new NullPointerException(String.format("%s无效", "context is NULL!"));
        }
        String strData = JsonUtils.toJson(interviewModuleDto);
        AuditionCacheHelper.setString(context, "formal_interview_json_string_data", strData);
    }

    /**
     * Returns null for a missing or "" value, for example right after clearFormalInterview or
     * clearInterviewCache.
     */
    public static InterviewModuleDto getFormalInterview(Context context) {
        if (context == null){
            throw new NullPointerException(String.format("%s无效", "context is NULL!"));
        }
        String strRet = AuditionCacheHelper.getString2(context, "formal_interview_json_string_data");
        if (strRet != null && strRet.length() > 0) {
            return JsonUtils.fromJson(strRet, InterviewModuleDto.class);
        }
        return null;
    }

    /**
     * Public, and also the first step of clearInterviewCache.
     */
    public static void clearFormalInterview(Context context) {
        if (context == null){
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        AuditionCacheHelper.setString(context, "formal_interview_json_string_data", "");
    }

    /**
     * Kept under its own key so simulated and formal continue-interview data stay apart.
     */
    public static void saveSimulateContinueInterview(Context context, SimulateInterviewDto continueInterviewDto) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is NULL!"));
        }
        String strData = JsonUtils.toJson(continueInterviewDto);
        AuditionCacheHelper.setString(context, "simulate_module_continue_interview_dto", strData);
    }

    /**
     * Returns null for a missing or "" value, otherwise a newly parsed SimulateInterviewDto.
     */
    public static SimulateInterviewDto getSimulateContinueInterview(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "context is null!"));
        }
        String strRet = AuditionCacheHelper.getString2(context, "simulate_module_continue_interview_dto");
        if (strRet != null && strRet.length() > 0) {
            return JsonUtils.fromJson(strRet, SimulateInterviewDto.class);
        }
        return null;
    }

    /**
     * Private; reached only through clearSimulateInterviewCache.
     */
    private static void clearSimulateContinueInterview(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        AuditionCacheHelper.setString(context, "simulate_module_continue_interview_dto", "");
    }

    /**
     * Simulated-interview counterpart of clearInterviewCache: resets the order number, two int
     * indexes to -1, the simulated module list and the simulated continue-interview DTO.
     */
    public static void clearSimulateInterviewCache(Context context) {
        if (context == null) {
            throw new NullPointerException(String.format("%s无效", "InterviewModuleDto is NULL!"));
        }
        // "" for strings and -1 for ints match what the getters return for never-written keys,
        // apart from getString2 which returns null.
        AuditionCacheHelper.setString(context, "order_number", "");
        AuditionCacheHelper.setInt(context, "simulate_module_all_dto", -1);
        AuditionCacheHelper.setInt(context, "simulate_module_data_list_index", -1);

        // Both helpers overwrite with "" rather than removing, so their getters see the empty
        // value and return null.
        clearSimulateModuleList(context);

        clearSimulateContinueInterview(context);
    }

}
