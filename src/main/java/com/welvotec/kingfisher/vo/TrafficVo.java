/*
 * Holds six traffic counters, mobile and Wi-Fi, each for today, this month and all time, as longs
 * that start at 0. Setters store values as given, and nothing enforces that today's figure stays
 * within the month's or the month's within the total.
 */
package com.welvotec.kingfisher.vo;

/**
 * 流量查询VO
 */
public class TrafficVo {

    /**
     * 移动流量：今天
     */
    private long mobileTrafficToday;
    /**
     * 移动流量：本月
     */
    private long mobileTrafficMonth;
    /**
     * 移动流量：全部
     */
    private long mobileTrafficAll;

    /**
     * WIFI流量：今天
     */
    private long wifiTrafficToday;

    /**
     * WIFI流量：本月
     */
    private long wifiTrafficMonth;

    /**
     * WIFI流量：全部
     */
    private long wifiTrafficAll;

    /**
     * Today's mobile figure is kept independently of the month and total fields.
     */
    public long getMobileTrafficToday() {
        return mobileTrafficToday;
    }

    public void setMobileTrafficToday(long mobileTrafficToday) {
        this.mobileTrafficToday = mobileTrafficToday;
    }

    public long getMobileTrafficMonth() {
        return mobileTrafficMonth;
    }

    public void setMobileTrafficMonth(long mobileTrafficMonth) {
        this.mobileTrafficMonth = mobileTrafficMonth;
    }

    public long getMobileTrafficAll() {
        return mobileTrafficAll;
    }

    public void setMobileTrafficAll(long mobileTrafficAll) {
        this.mobileTrafficAll = mobileTrafficAll;
    }

    /**
     * Wi-Fi counters mirror the mobile ones, with the same three periods and no link between them.
     */
    public long getWifiTrafficToday() {
        return wifiTrafficToday;
    }

    public void setWifiTrafficToday(long wifiTrafficToday) {
        this.wifiTrafficToday = wifiTrafficToday;
    }

    public long getWifiTrafficMonth() {
        return wifiTrafficMonth;
    }

    public void setWifiTrafficMonth(long wifiTrafficMonth) {
        this.wifiTrafficMonth = wifiTrafficMonth;
    }

    public long getWifiTrafficAll() {
        return wifiTrafficAll;
    }

    public void setWifiTrafficAll(long wifiTrafficAll) {
        this.wifiTrafficAll = wifiTrafficAll;
    }

}
