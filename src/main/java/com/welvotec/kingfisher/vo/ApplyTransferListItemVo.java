/*
 * Plain holder for one approval list entry: each String field starts as null and applyID starts at
 * -1 until its setter runs, and no accessor converts or checks its value.
 */
package com.welvotec.kingfisher.vo;

/**
 * 考勤审批 主页面审批项
 */
public class ApplyTransferListItemVo {

    /**
     * ID
     */
    private String id = null;

    /**
     * 审批单名称
     */
    private String title = null;

    /**
     * 审批单描述
     */
    private String remark = null;

    /**
     * 申请人
     */
    private String applyUserId = null;

    /**
     * 申请时间
     */
    private String createDate = null;

    /**
     * 时间戳
     */
    private String timestamp = null;

    /**
     * 申请人姓名
     */
    private String applyUserName = null;

    /**
     * 申请单ID
     */
    private long applyID = -1L;

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) { this.title = title; }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * The parameter is named createTime but is stored in createDate, which getCreateDate returns.
     */
    public void setCreateDate(String createTime) {
        this.createDate = createTime;
    }

    /**
     * The timestamp is kept as text beside createDate; nothing here relates or parses the two.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    /**
     * id is a String while applyID is a long; the two are kept separately and never derived from
     * each other.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns -1 when setApplyID has not been called, since that is the field's starting value.
     */
    public long getApplyID() {
        return applyID;
    }

    public void setApplyID(long applyID) {
        this.applyID = applyID;
    }
}
