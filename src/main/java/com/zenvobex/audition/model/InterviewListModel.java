/*
 * Holds one page of interview records: the success flag and message, a list of DataBean rows, and
 * a PageBean whose totalCount gives the size of the whole result. A caller paging through records
 * can compare the number of rows loaded so far with totalCount to tell whether more remain. Each
 * DataBean carries display text (company, job title, description, state name) plus the ids that
 * identify one interview. No field is validated or derived; ints start at 0 and references at
 * null.
 */
package com.zenvobex.audition.model;

import java.util.List;

/**
 * 面试记录列表
 * page sits beside data in the response.
 */
public class InterviewListModel {

    private boolean success;
    private String message;
    private List<DataBean> data;
    /**
     * Null when no page was set, so check getPage before calling getTotalCount.
     */
    private PageBean page;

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

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * Counts rows across all pages, not the length of data; a first page of 10 rows may report
         * 37 here.
         */
        private int totalCount;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

    /**
     * isOfficer 1 shows the answer-question button; a submitted row hands its interviewCode, apId,
     * applicantId and jobId on to the report screens.
     */
    public static class DataBean {

        private String companyName;
        private String description;
        private String jobTitle;
        private String stateName;
        private int isOfficer;
        /**
         * Held on the row but not one of the four ids that ReportPayParams carries.
         */
        private int tenantId;
        /**
         * interviewCode and apId are Strings while applicantId and jobId are ints; ReportPayParams
         * uses the same four fields with the same types, so they copy across without conversion.
         */
        private String interviewCode;
        private String apId;
        private int applicantId;
        private int jobId;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public int getIsOfficer() {
            return isOfficer;
        }

        public void setIsOfficer(int isOfficer) {
            this.isOfficer = isOfficer;
        }

        public int getTenantId() {
            return tenantId;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public String getInterviewCode() {
            return interviewCode;
        }

        public void setInterviewCode(String interviewCode) {
            this.interviewCode = interviewCode;
        }

        public String getApId() {
            return apId;
        }

        public void setApId(String apId) {
            this.apId = apId;
        }

        public int getApplicantId() {
            return applicantId;
        }

        public void setApplicantId(int applicantId) {
            this.applicantId = applicantId;
        }

        public int getJobId() {
            return jobId;
        }

        public void setJobId(int jobId) {
            this.jobId = jobId;
        }
    }
}
