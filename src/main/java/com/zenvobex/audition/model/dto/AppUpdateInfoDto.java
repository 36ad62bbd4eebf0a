/*
 * Holds a version update reply: success and message, plus a DataBean with the version number,
 * release notes, download URL and an update flag. All four are Strings and none is parsed here, so
 * a malformed versionNumber only fails when a caller turns it into a number.
 */
package com.zenvobex.audition.model.dto;

/**
 * 版本更新信息
 */
public class AppUpdateInfoDto {

    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * versionNumber is parsed with Float.valueOf; versionContent is split on ";".
     * isUpdate is handed unchanged to UpdateDialogHelper.showUpdateDialog.
     */
    public static class DataBean {

        /**
         * If read as a float, "1.10" becomes 1.1 and ranks below "1.9", and a three-part value
         * such as "1.2.3" throws NumberFormatException.
         */
        private String versionNumber;
        private String versionContent;
        private String url;
        private String isUpdate;

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getVersionContent() {
            return versionContent;
        }

        public void setVersionContent(String versionContent) {
            this.versionContent = versionContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(String isUpdate) {
            this.isUpdate = isUpdate;
        }
    }
}
