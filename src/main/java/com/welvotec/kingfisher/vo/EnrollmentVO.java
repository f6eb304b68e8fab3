/*
 * Holds one check-in/check-out pair: address, latitude, longitude, locus type and time for each
 * side, plus an id, a creation date and a poi. Every field, coordinates included, is a String with
 * no default, so each reads as null until set. No accessor parses or checks what it stores.
 */
package com.welvotec.kingfisher.vo;

/**
 * 轨迹上传签到、签出
 */
public class EnrollmentVO {
    /**
     * ID
     */
    private String id;
    /**
     * 创建日期
     */
    private String date;
    /**
     * 所属企业
     */
    private String poi;
    /**
     * 签到位置
     */
    private String enrollmentInAddress;
    /**
     * 签到纬度
     */
    private String enrollmentInLatitude;
    /**
     * 签到经度
     */
    private String enrollmentInLongitude;
    /**
     * 签到轨迹类型
     */
    private String enrollmentInLocusType;
    /**
     * 签到时间
     */
    private String enrollmentInDate;
    /**
     * 签出位置
     */
    private String enrollmentOutAddress;
    /**
     * 签出纬度
     */
    private String enrollmentOutLatitude;
    /**
     * 签出经度
     */
    private String enrollmentOutLongitude;
    /**
     * 签出类型
     */
    private String enrollmentOutLocusType;
    /**
     * 签出时间
     */
    private String enrollmentOutDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * poi is held as a plain String alongside the two sides and is not tied to either address.
     */
    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getEnrollmentInAddress() {
        return enrollmentInAddress;
    }

    public void setEnrollmentInAddress(String enrollmentInAddress) {
        this.enrollmentInAddress = enrollmentInAddress;
    }

    /**
     * Latitude comes back as the exact text that was set; a caller needing a number must parse it
     * and handle null or malformed text itself.
     */
    public String getEnrollmentInLatitude() {
        return enrollmentInLatitude;
    }

    public void setEnrollmentInLatitude(String enrollmentInLatitude) {
        this.enrollmentInLatitude = enrollmentInLatitude;
    }

    public String getEnrollmentInLongitude() {
        return enrollmentInLongitude;
    }

    public void setEnrollmentInLongitude(String enrollmentInLongitude) {
        this.enrollmentInLongitude = enrollmentInLongitude;
    }

    /**
     * The locus type is stored as given; no set of allowed values is enforced here.
     */
    public String getEnrollmentInLocusType() {
        return enrollmentInLocusType;
    }

    public void setEnrollmentInLocusType(String enrollmentInLocusType) {
        this.enrollmentInLocusType = enrollmentInLocusType;
    }

    /**
     * Check-in time is kept as text; nothing orders it against enrollmentOutDate.
     */
    public String getEnrollmentInDate() {
        return enrollmentInDate;
    }

    public void setEnrollmentInDate(String enrollmentInDate) {
        this.enrollmentInDate = enrollmentInDate;
    }

    public String getEnrollmentOutAddress() {
        return enrollmentOutAddress;
    }

    public void setEnrollmentOutAddress(String enrollmentOutAddress) {
        this.enrollmentOutAddress = enrollmentOutAddress;
    }

    /**
     * Check-out coordinates follow the same text-only rule as the check-in ones.
     */
    public String getEnrollmentOutLatitude() {
        return enrollmentOutLatitude;
    }

    public void setEnrollmentOutLatitude(String enrollmentOutLatitude) {
        this.enrollmentOutLatitude = enrollmentOutLatitude;
    }

    public String getEnrollmentOutLongitude() {
        return enrollmentOutLongitude;
    }

    public void setEnrollmentOutLongitude(String enrollmentOutLongitude) {
        this.enrollmentOutLongitude = enrollmentOutLongitude;
    }

    /**
     * Check-out locus type, stored without validation like the check-in one.
     */
    public String getEnrollmentOutLocusType() {
        return enrollmentOutLocusType;
    }

    public void setEnrollmentOutLocusType(String enrollmentOutLocusType) {
        this.enrollmentOutLocusType = enrollmentOutLocusType;
    }

    /**
     * Reads null until setEnrollmentOutDate runs, so a record with only a check-in set has a null
     * check-out time.
     */
    public String getEnrollmentOutDate() {
        return enrollmentOutDate;
    }

    public void setEnrollmentOutDate(String enrollmentOutDate) {
        this.enrollmentOutDate = enrollmentOutDate;
    }
}
