/*
 * Holds one contact record as field and accessor pairs, with no logic of its own. Most fields
 * carry JsonAnnotation with JsonEnum.analyze; sort_key, type, meUserId and headPath do not.
 * AddressListData reads a record from CantactInfoDB by user id, changes linkname or aslinkname
 * through the setters, and passes the record back to update.
 */
package com.welvotec.kingfisher.my.addresslist;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.Map;

public class CantactInfoVo {

    /**
     * The record id is kept as a String.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String _id;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String linkname;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String telphone;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String mobile;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String email;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String address;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String imageid;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String sex;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String customerid;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String datatype;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String weixin;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String weibo;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String qq;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String remark;
    /**
     * A String here, while meUserId is an int. AddressListData passes a user id of this kind to
     * findItemFromUserId when editing names.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String foruserid;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String forcompanyid;
    /**
     * Has no JsonAnnotation, unlike most fields around it.
     */
    private String sort_key;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String lasttimestamp;
    /**
     * A plain int, so it reads 0 until set; it has no JSON marker.
     */
    private int type;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String lastop;
    /**
     * Also an unmarked int that defaults to 0.
     */
    private int meUserId;
    /**
     * Written by AddressListData.updateCantactAsLinknameInfo before the record is saved.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String aslinkname;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String area;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String qrCode;
    /**
     * Has no JSON marker, and is a separate field from imageid.
     */
    private String headPath;
    /**
     * Stored as a long, while parentdepartmentid is a String. Two accessor pairs, getDepartmentid
     * and getFordepartmentid, read and write this one field, and it reads 0 until set.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private long fordepartmentid;
    /**
     * A map of strings to strings. The getter returns the held map itself, so changes made through
     * it change this record.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private Map<String, String> marknames;
    /**
     * An int, so it reads 0 until set.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private int userstate;
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String parentdepartmentid;

    /**
     * Kept as a String, not a boolean.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String isManager;

    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String node;
    
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String parentNode;
    /**
     * The setter takes a lowercase parameter name but writes this camel-case field.
     */
    @JsonAnnotation(jenum = JsonEnum.analyze)
    private String departmentManager;

    public String getParentdepartmentid() {
        return parentdepartmentid;
    }

    public void setParentdepartmentid(String parentdepartmentid) {
        this.parentdepartmentid = parentdepartmentid;
    }

    public String getDepartmentManager() {
        return departmentManager;
    }

    public void setDepartmentManager(String departmentmanager) {
        this.departmentManager = departmentmanager;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    
    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLinkname() {
        return linkname;
    }

    /**
     * Called by AddressListData.updateCantactInfo before the record goes back to the database.
     */
    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getForuserid() {
        return foruserid;
    }

    public void setForuserid(String foruserid) {
        this.foruserid = foruserid;
    }

    public String getForcompanyid() {
        return forcompanyid;
    }

    public void setForcompanyid(String forcompanyid) {
        this.forcompanyid = forcompanyid;
    }

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public String getLasttimestamp() {
        return lasttimestamp;
    }

    public void setLasttimestamp(String lasttimestamp) {
        this.lasttimestamp = lasttimestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastop() {
        return lastop;
    }

    public void setLastop(String lastop) {
        this.lastop = lastop;
    }

    public int getMeUserId() {
        return meUserId;
    }

    public void setMeUserId(int meUserId) {
        this.meUserId = meUserId;
    }


    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getAslinkname() {
        return aslinkname;
    }

    public void setAslinkname(String aslinkname) {
        this.aslinkname = aslinkname;
    }

    /**
     * Same field as getFordepartmentid; either name reads fordepartmentid.
     */
    public long getDepartmentid() {
        return fordepartmentid;
    }

    /**
     * Writes the same field as setFordepartmentid, so the last call of either wins.
     */
    public void setDepartmentid(long departmentid) {
        this.fordepartmentid = departmentid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public long getFordepartmentid() {
        return fordepartmentid;
    }

    public void setFordepartmentid(long fordepartmentid) {
        this.fordepartmentid = fordepartmentid;
    }

    public Map<String, String> getMarknames() {
        return marknames;
    }

    /**
     * Stores the given map by reference.
     */
    public void setMarknames(Map<String, String> marknames) {
        this.marknames = marknames;
    }

    public int getUserstate() {
        return userstate;
    }

    public void setUserstate(int userstate) {
        this.userstate = userstate;
    }
}
