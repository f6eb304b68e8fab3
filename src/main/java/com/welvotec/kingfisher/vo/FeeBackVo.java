/*
 * Holds one feedback entry: who raised it, when, its type, last action, address and position, plus
 * a nested MarkBodyVo with the reply content and files. Position is stored twice, as separate lng
 * and lat doubles and as the loc list, and nothing here keeps the two in step. Most fields carry
 * the JsonAnnotation analyze marker, but id and diffTime have none.
 */
package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.List;

/**
 * 我的反馈VO
 */
public class FeeBackVo {
    /*
    *主键
    */
    private int id;
    /*
     *发现问题ID
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String mark_id;
    /*
     *发现问题人ID
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private int userid;
    /*
     *发现问题人姓名
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String username;
    /**
     *反馈时间
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String submarttime;
    /**
     *反馈类型
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String marktype;
    /**
     *回复内容
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private MarkBodyVo body;
    /**
     *经度
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private double lng;
    /**
     *纬度
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private double lat;

    /**
     *坐标
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private List<Double> loc;

    /**
     * id is an int primary key, distinct from the String mark_id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getMark_id() {
        return mark_id;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSubmarttime() {
        return submarttime;
    }

    public void setSubmarttime(String submarttime) {
        this.submarttime = submarttime;
    }

    public String getMarktype() {
        return marktype;
    }

    public void setMarktype(String marktype) {
        this.marktype = marktype;
    }

    /**
     * Returns the nested object itself; its getContent URL-decodes the stored text on each read.
     */
    public MarkBodyVo getBody() {
        return body;
    }

    public void setBody(MarkBodyVo body) {
        this.body = body;
    }

    /**
     * lng and lat read 0 when they were never set.
     */
    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Returns the stored list without copying, so changes made through it affect this object; it
     * is null until setLoc runs.
     */
    public List<Double> getLoc() {
        return loc;
    }

    public void setLoc(List<Double> loc) {
        this.loc = loc;
    }

    /**
     *发现问题人最后操作
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String lastop;

    /**
     *时间差
     */
    private String diffTime;

    /**
     * lastop is kept as text and is not derived from any other field.
     */
    public String getLastop() {
        return lastop;
    }

    public void setLastop(String lastop) {
        this.lastop = lastop;
    }

    /**
     * diffTime carries no JsonAnnotation marker; it stays null until setDiffTime is called.
     */
    public String getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }

    /**
     *地址
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String address;

    /**
     *地址
     */
    public String getAddress() {
        // The address is returned as stored, separate from the lng, lat and loc values.
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
