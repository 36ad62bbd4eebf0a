/*
 * Wraps the interview status result as a success flag, a message and a DataBean. The DataBean
 * holds a payment state, an order number, a JSON string of saved progress, a description and a
 * nested ModuleProcess. processJson is kept as raw text, so it must be parsed separately, and
 * nothing here checks that it holds well-formed JSON.
 */
package com.zenvobex.audition.model.simulate;

/**
 * 模拟面试状态
 */
public class SimulateModuleOriginalDto {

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
     * state 1 means paid; processJson holds a SimulateOriginalDto as JSON.
     */
    public static class DataBean {

        /**
         * A primitive int, so an absent state reads 0, which is not the paid value.
         */
        private int state;
        private String orderNo;
        private String processJson;
        private String moduleDesc;
        /**
         * Structured progress kept beside processJson; the two are independent fields, and nothing
         * keeps them in step.
         */
        private ModuleProcess moduleProcess;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getProcessJson() {
            return processJson;
        }

        public void setProcessJson(String processJson) {
            this.processJson = processJson;
        }

        public String getModuleDesc() {
            return moduleDesc;
        }

        public void setModuleDesc(String moduleDesc) {
            this.moduleDesc = moduleDesc;
        }

        public ModuleProcess getModuleProcess() {
            return moduleProcess;
        }

        public void setModuleProcess(ModuleProcess moduleProcess) {
            this.moduleProcess = moduleProcess;
        }

        public static class ModuleProcess {

            /**
             * A primitive int that reads 0 when unset.
             */
            private int index;
            /**
             * Stored as a String, unlike the int moduleCode in SimulateInterviewDto and
             * SimulateModuleOrderDto. Comparisons with those need a conversion, because the string
             * "100" does not equal the int 100 directly.
             */
            private String moduleCode;
            private int logCount;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getModuleCode() {
                return moduleCode;
            }

            public void setModuleCode(String moduleCode) {
                this.moduleCode = moduleCode;
            }

            public int getLogCount() {
                return logCount;
            }

            public void setLogCount(int logCount) {
                this.logCount = logCount;
            }
        }
    }
}
