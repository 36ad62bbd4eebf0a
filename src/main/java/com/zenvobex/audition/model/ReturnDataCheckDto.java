/*
 * Holds the data check reply: success and message and a list of DataBean entries, each naming a
 * module with moduleName and moduleCode and marking it with an int isMissing. DataCheckDto keeps
 * the same three fields plus a resource id and a cacheId, so a list item can be built by copying
 * these values across. Nothing here filters or checks the entries.
 */
package com.zenvobex.audition.model;

import java.util.List;

/**
 * 数据检查返回数据
 */
public class ReturnDataCheckDto {

    private boolean success;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * moduleCode is a key such as "ai_video"; isMissing 0 complete, 1 missing.
     */
    public static class DataBean {

        private String moduleName;
        private String moduleCode;
        /**
         * Reads 0 when never set, which is the complete state.
         */
        private int isMissing;

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public int getIsMissing() {
            return isMissing;
        }

        public void setIsMissing(int isMissing) {
            this.isMissing = isMissing;
        }
    }
}
