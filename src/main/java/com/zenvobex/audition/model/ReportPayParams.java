/*
 * Carries the four ids that identify a report, apId, applicantId, jobId and interviewCode, and
 * flattens them into an Android Parcel so they can travel in an Intent. writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order; CREATOR
 * is the hook Android uses to rebuild the object.
 */
package com.zenvobex.audition.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报告支付参数
 * Passed between the report screens as a Parcelable extra.
 */
public class ReportPayParams implements Parcelable {

    private String apId;
    private int applicantId;
    private int jobId;
    private String interviewCode;

    public ReportPayParams() {
    }

    /**
     * Reads String, int, int, String; this must mirror writeToParcel exactly, since a Parcel has
     * no field names and a swapped pair would put the jobId value into applicantId.
     */
    protected ReportPayParams(Parcel in) {
        apId = in.readString();
        applicantId = in.readInt();
        jobId = in.readInt();
        interviewCode = in.readString();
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

    public String getInterviewCode() {
        return interviewCode;
    }

    public void setInterviewCode(String interviewCode) {
        this.interviewCode = interviewCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apId);
        dest.writeInt(applicantId);
        dest.writeInt(jobId);
        dest.writeString(interviewCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportPayParams> CREATOR = new Creator<ReportPayParams>() {
        @Override
        public ReportPayParams createFromParcel(Parcel in) {
            return new ReportPayParams(in);
        }

        @Override
        public ReportPayParams[] newArray(int size) {
            return new ReportPayParams[size];
        }
    };
}
