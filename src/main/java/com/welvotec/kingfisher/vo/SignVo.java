/*
 * Holds one sign record: ids of the check-in and check-out pictures, their explanations and times,
 * a String id and the employee's UserVo. Fields and accessors are interleaved, every field starts
 * null, and no accessor converts or checks its value.
 */
package com.welvotec.kingfisher.vo;

/**
 * 签到VO
 */
public class SignVo {

    /**
     * Picture ids are plain Strings; nothing here loads or checks the picture.
     */
    private String picINId;

    private String picOutId;

    public String getPicINId() {
        return picINId;
    }

    public void setPicINId(String picINId) {
        this.picINId = picINId;
    }

    /**
     * This getter sits above the field it reads, and its setter appears further down.
     */
    public String getEnrollmentInExplanation() {
        return enrollmentInExplanation;
    }

    public String getPicOutId() {
        return picOutId;
    }

    public void setPicOutId(String picOutId) {
        this.picOutId = picOutId;
    }

    public String getEnrollmentOutExplanation() {
        return enrollmentOutExplanation;
    }

    public void setEnrollmentOutExplanation(String enrollmentOutExplanation) {
        this.enrollmentOutExplanation = enrollmentOutExplanation;
    }

    /**
     *签到说明
     */
    private String enrollmentInExplanation;

    /**
     * 签出说明
     */
    private String enrollmentOutExplanation;

    public void setEnrollmentInExplanation(String enrollmentInExplanation) {
        this.enrollmentInExplanation = enrollmentInExplanation;
    }

    /**
     *主键
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 签到时间
     */
    private String enrollmentInDate;

    /**
     * 签出时间
     */
    private String enrollmentOutDate;

    /**
     * 员工信息
     */
    private UserVo user;

    /**
     * Returns the stored UserVo itself, so changes made through it show in this record.
     */
    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }

    public String getEnrollmentInDate() {
        return enrollmentInDate;
    }

    public void setEnrollmentInDate(String enrollmentInDate) {
        this.enrollmentInDate = enrollmentInDate;
    }

    /**
     * Check-out time is kept as text and is not compared with enrollmentInDate.
     */
    public String getEnrollmentOutDate() {
        return enrollmentOutDate;
    }

    public void setEnrollmentOutDate(String enrollmentOutDate) {
        this.enrollmentOutDate = enrollmentOutDate;
    }

}
