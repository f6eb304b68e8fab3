/*
 * Posts clock-in and clock-out events to /stom/attendances and answers local questions about the
 * current user's attendance for a day. Outgoing requests are built from an AttendancInfo whose
 * positionType and attendanceType take the POSITIONTYPE_ and ATTENDANCE_ constants. Local lookups
 * turn a millisecond time into a yyyy-MM-dd string and query AttendaceDB with it and the current
 * user's id. workType reduces the stored record to one of the three TYPE_ constants, and JsonData
 * or an AttendanceVo receives decoded server JSON.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.db.AttendaceDB;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AttendanceHttp extends HaveTokenHttp {

    private AttendaceDB adb;

    public AttendanceHttp(Context context) {
        super(context, "httpPost");

        adb = new AttendaceDB(context);
    }

    public static class AttendancInfo {
        public String token;
        public String address;
        public double longitude;
        public double latitude;
        public String positionType;
        public String attendanceType;
        public String remark;
    }

    /**
     * Coordinates are sent as decimal strings via String.valueOf, so 31.5 becomes "31.5". Null
     * text fields go into the map as null values.
     */
    private Map<String, String> param(AttendancInfo info) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("address", info.address);

        map.put("longitude", String.valueOf(info.longitude));

        map.put("latitude", String.valueOf(info.latitude));

        map.put("positionType", info.positionType);

        map.put("attendanceType", info.attendanceType);

        map.put("remark", info.remark);

        return map;
    }

    /**
     * "positionType": "singal_tower" "attendanceType": "start_work"
     *
     * @param info
     */
    public void attendace(AttendancInfo info) {
        requestServer(param(info), header(info.token), "/stom/attendances");
    }

    public static final int TYPE_NO_WORK = 0;
    public static final int TYPE_GONO_WORK = 1;
    public static final int TYPE_OFF_WORK = 2;

    public int workType(long time) {
        // SimpleDateFormat uses the device's default time zone, so the key is the local calendar
        // day of time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = sdf.format(new Date(time));

        AttendanceVo avo = adb.findToDay(startDate, userVo.getId());

        // No record for the day gives TYPE_NO_WORK. A record whose offWorkDate is null, empty or
        // the text "null" means clocked in only and gives TYPE_GONO_WORK. Any other offWorkDate
        // gives TYPE_OFF_WORK.
        if (avo == null) {
            return TYPE_NO_WORK;
        } else {
            if (avo.getOffWorkDate() == null
                    || avo.getOffWorkDate().equals("")
                    || avo.getOffWorkDate().equals("null")) {
                return TYPE_GONO_WORK;
            } else {
                return TYPE_OFF_WORK;
            }
        }
    }

    public AttendanceVo findToDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = sdf.format(new Date(time));

        AttendanceVo avo = adb.findToDay(startDate, userVo.getId());
        return avo;
    }

    public int insert(AttendanceVo avo) {
        // Stamping meUserId first lets workType and findToDay find the record, since they query by
        // the current user's id.
        avo.setMeUserId(userVo.getId());
        return adb.insert(avo);
    }

    public void update(AttendanceVo avo) {
        adb.update(avo);
    }

    public static final String POSITIONTYPE_GPS = "gps";
    public static final String POSITIONTYPE_TOWER = "singal_tower";

    public static final String ATTENDANCE_START_WORK = "start_work";
    public static final String ATTENDANCE_OFF_WORK = "off_work";

    public class JsonData {

        @JsonAnnotation(jenum = JsonEnum.analyze)
        private String attendanceDate;

        @JsonAnnotation(jenum = JsonEnum.analyze)
        private String positionType;

        @JsonAnnotation(jenum = JsonEnum.analyze)
        private String attendanceType;

        @JsonAnnotation(jenum = JsonEnum.analyze)
        private boolean attendanceException;

        public String getAttendanceDate() {
            return attendanceDate;
        }

        public void setAttendanceDate(String attendanceDate) {
            this.attendanceDate = attendanceDate;
        }

        public String getPositionType() {
            return positionType;
        }

        public void setPositionType(String positionType) {
            this.positionType = positionType;
        }

        public String getAttendanceType() {
            return attendanceType;
        }

        public void setAttendanceType(String attendanceType) {
            this.attendanceType = attendanceType;
        }

        public boolean isAttendanceException() {
            return attendanceException;
        }

        public void setAttendanceException(boolean attendanceException) {
            this.attendanceException = attendanceException;
        }
    }

    public JsonData decodeJson(String str) {
        JsonData jsonData = new JsonData();
        httpUtil.decodeJson(str, jsonData);
        return jsonData;
    }

    public void decodeJson(String str, AttendanceVo attendanceVo) {
        httpUtil.decodeJson(str, attendanceVo);
    }
}
