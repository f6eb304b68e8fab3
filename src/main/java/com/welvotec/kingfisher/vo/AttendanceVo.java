/*
 * Carries one day's attendance record: clock-in and clock-off times, addresses, coordinates,
 * position types, remarks and exception flags, plus a local id, a user id and a day string. Most
 * fields carry the JsonAnnotation analyze marker, while id, meUserId and dateDay do not. The two
 * exception flags are kept as booleans but read and written as integers. The position-type
 * accessors use snake_case names over camelCase fields.
 */
package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * 考勤vo
 */
public class AttendanceVo {

    /**
     * ID
     */
    private int id;

    /**
     * 服务器ID
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private long server_id;

    /**
     * 创建日期
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String date = null;
    /**
     * 上班考勤日期
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String startWorkDate = null;
    /**
     * 下班考勤日期
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String offWorkDate = null;
    /**
     * 上班考勤地址
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String startWorkAddress = null;
    /**
     * 下班考勤地址
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String offWorkAddress = null;
    /**
     * 上班考勤经度
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private double startWorklongitude = 0;
    /**
     * 上班考勤纬度
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private double startWorklatitude = 0;

    /**
     * 下班考勤经度
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private double offWorklongitude = 0;

    /**
     * 下班考勤纬度
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private double offWorklatitude = 0;

    /**
     * 上班考勤是否异常
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private boolean startWorkException = false;

    /**
     * Turns the flag into 1 for true and 0 for false, the same encoding setStartWorkException
     * reads back.
     */
    public int getStartWorkException() {
        return startWorkException ? 1 : 0;
    }

    /**
     * 下班考勤是否异常
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private boolean offWorkException = false;

    /**
     * Same 1/0 encoding as getStartWorkException, applied to the clock-off flag.
     */
    public int getOffWorkException() {
        return offWorkException ? 1 : 0;
    }

    /**
     * 上班考勤点位置信息类型
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String startWorkPositionType = null;

    /**
     * 下班考勤点位置信息类型
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String offWorkPositionType = null;

    /**
     * 上班考勤备注
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String startWorkRemark = null;

    /**
     * 下班考勤备注
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String offWorkRemark = null;

    /**
     * 用户ID
     */
    private int meUserId;

    /**
     * 考勤日期
     */
    private String dateDay = null;

    /**
     * Local id, separate from server_id; it carries no JsonAnnotation marker.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * server_id is a long and reads 0 until it is set.
     */
    public long getServer_id() {
        return server_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    /**
     * date is the record's creation date, kept apart from startWorkDate and offWorkDate.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Times and addresses are plain Strings held as given; no format is parsed or checked.
     */
    public String getStartWorkDate() {
        return startWorkDate;
    }

    public void setStartWorkDate(String startWorkDate) {
        this.startWorkDate = startWorkDate;
    }

    public String getOffWorkDate() {
        return offWorkDate;
    }

    public void setOffWorkDate(String offWorkDate) {
        this.offWorkDate = offWorkDate;
    }

    public String getStartWorkAddress() {
        return startWorkAddress;
    }

    public void setStartWorkAddress(String startWorkAddress) {
        this.startWorkAddress = startWorkAddress;
    }

    public String getOffWorkAddress() {
        return offWorkAddress;
    }

    public void setOffWorkAddress(String offWorkAddress) {
        this.offWorkAddress = offWorkAddress;
    }

    /**
     * Coordinates are doubles that start at 0, so an unset point reads as 0, 0 rather than null.
     */
    public double getStartWorklongitude() {
        return startWorklongitude;
    }

    public void setStartWorklongitude(double startWorklongitude) {
        this.startWorklongitude = startWorklongitude;
    }

    public double getStartWorklatitude() {
        return startWorklatitude;
    }

    public void setStartWorklatitude(double startWorklatitude) {
        this.startWorklatitude = startWorklatitude;
    }

    public double getOffWorklongitude() {
        return offWorklongitude;
    }

    public void setOffWorklongitude(double offWorklongitude) {
        this.offWorklongitude = offWorklongitude;
    }

    public double getOffWorklatitude() {
        return offWorklatitude;
    }

    public void setOffWorklatitude(double offWorklatitude) {
        this.offWorklatitude = offWorklatitude;
    }

    /**
     * Only exactly 1 sets the flag; 0, 2 or -1 all store false, so setStartWorkException(2)
     * followed by getStartWorkException() returns 0.
     */
    public void setStartWorkException(int startWorkException) {
        this.startWorkException = startWorkException == 1;
    }

    /**
     * Same rule as setStartWorkException: only 1 becomes true, and any other value becomes false.
     */
    public void setOffWorkException(int offWorkException) {
        this.offWorkException = offWorkException == 1;
    }

    /**
     * The snake_case accessor name reads the camelCase field startWorkPositionType; a rename on
     * either side must keep this pairing.
     */
    public String getStart_work_position_type() {
        return startWorkPositionType;
    }

    public void setStart_work_position_type(String start_work_position_type) {
        this.startWorkPositionType = start_work_position_type;
    }

    /**
     * Reads offWorkPositionType under the snake_case name, matching setOff_work_position_type.
     */
    public String getOff_work_position_type() {
        return offWorkPositionType;
    }

    public void setOff_work_position_type(String off_work_position_type) {
        this.offWorkPositionType = off_work_position_type;
    }

    /**
     * Remarks default to null, so callers read null when no remark was set.
     */
    public String getStartWorkRemark() {
        return startWorkRemark;
    }

    public void setStartWorkRemark(String startWorkRemark) {
        this.startWorkRemark = startWorkRemark;
    }

    public String getOffWorkRemark() {
        return offWorkRemark;
    }

    public void setOffWorkRemark(String offWorkRemark) {
        this.offWorkRemark = offWorkRemark;
    }

    /**
     * meUserId and dateDay are filled locally and carry no JsonAnnotation marker.
     */
    public int getMeUserId() {
        return meUserId;
    }

    public void setMeUserId(int meUserId) {
        this.meUserId = meUserId;
    }

    public String getDateDay() {
        return dateDay;
    }

    public void setDateDay(String dateDay) {
        this.dateDay = dateDay;
    }
}
