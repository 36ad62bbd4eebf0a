package com.zenvobex.audition.activities.main.interview.module;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.util.AuditionCacheHelper;

import app.lib.core.util.log.LogUtils;
import app.network.JsonUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把录好的作答文件（AI视频的 mp4、AI语音的 wav）传到服务器的存储桶，供 AIVideoUploader 和
 * AIVoiceUploader 在提交作答前调用。同步执行，只在上传线程里用。
 * 文件原样作为请求体 POST 到 UPLOAD_FILE_URL?bucketName=..&fileName=..，请求头与未签名的请求相同
 * （appKey，以及缓存用户的 dynamicKey）。回复为 BaseDataDto。
 */
public class RecordingFileUploader {

    /**
     * 作答文件所在的存储桶，与 AIVideoModuleActivity 异常上报里的 bucketName 相同
     */
    public static final String BUCKET_NAME = "example-bucket";

    /**
     * 上传 filePath 指向的文件，返回它在存储桶里的名字（即作答项的 filePath）。
     * 路径为空或文件不存在时不上传，返回 ""；上传失败时抛出 IOException，作答留在暂存里等下一轮。
     */
    public static String upload(String filePath, String contentType) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return "";
        }
        HttpUrl url = HttpUrl.parse(AppConstants.UPLOAD_FILE_URL);
        if (url == null) {
            throw new IOException("bad upload url " + AppConstants.UPLOAD_FILE_URL);
        }
        url = url.newBuilder()
                .addQueryParameter("bucketName", BUCKET_NAME)
                .addQueryParameter("fileName", file.getName())
                .build();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("appKey", "YOUR_APP_KEY")
                .post(RequestBody.create(MediaType.parse(contentType), file));
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(InterviewApplication.getInstance());
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            builder.header("dynamicKey", wxUserInfo.getOpenid());
        }
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            String content = response.body() == null ? "" : response.body().string();
            LogUtils.info("uploadFile( )" + file.getName() + "（）" + content);
            BaseDataDto result = JsonUtils.fromJson(content, BaseDataDto.class);
            if (response.code() != 200 || result == null || !result.isSuccess()) {
                throw new IOException("upload of " + file.getName() + " refused: HTTP " + response.code() + " " + content);
            }
        }
        return file.getName();
    }
}
