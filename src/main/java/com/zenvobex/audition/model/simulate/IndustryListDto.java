/*
 * Holds a list of industries under a success flag and a message. Each DataBean pairs a numeric
 * code with a display name and a mutable selection flag. The list is kept by reference, so
 * toggling click on an element changes the same object that getData returns.
 */
package com.zenvobex.audition.model.simulate;

import java.util.List;

/**
 * 行业列表
 */
public class IndustryListDto {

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
     * click marks the selected row.
     */
    public static class DataBean {

        /**
         * A primitive int, so an unset code reads as 0 rather than null.
         */
        private int industryCode;
        private String industryName;
        /**
         * Starts false; nothing in this class enforces a single selection across rows.
         */
        private boolean click;

        public int getIndustryCode() {
            return industryCode;
        }

        public void setIndustryCode(int industryCode) {
            this.industryCode = industryCode;
        }

        public String getIndustryName() {
            return industryName;
        }

        public void setIndustryName(String industryName) {
            this.industryName = industryName;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
