/*
 * Shows one person's recorded track on a Baidu map for a chosen day or time range. onCreate reads
 * the person's id from the launching intent, builds the title, the map and the date dialog,
 * creates the query helper, and at once requests today's full-day track. Every query goes through
 * QueryLocusBusiness.getLocus with mHandler: the preset buttons ask for today, yesterday or two
 * days ago, and the dialog asks for a chosen date and time range. The message that arrives carries
 * the list of points, which setLocusToMap draws as markers joined by a line. Tapping a marker
 * opens a window with that point's address, time and source, and tapping the map, a POI or the
 * window closes it.
 */
package com.welvotec.kingfisher.newapp.querylocus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.querylocus.QueryLocusBusiness;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.UserLocusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹查看类
 */
public class UserLocusActivity extends MyBaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, InfoWindow.OnInfoWindowClickListener {
    /**
     * 定义常量
     */
    private final String DATE_FORMAT = "yyyy-MM-dd"; //日期字符格式
    /**
     * Start and end of the whole day used by the preset today, yesterday and two-days-ago queries.
     */
    private final String DATE_START = "00:00:00";
    private final String DATE_END = "23:59:59";
    /**
     * 变量
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Built once in initView and reused each time choose_datetime shows it.
     */
    private AlertDialog mAlertDialog = null;
    private DatePicker mDatePicker = null;
    private TimePicker mStartTimePicker = null;
    private TimePicker mEndTimePicker = null;

    private QueryLocusBusiness mQueryLocusBusiness = null;
    private SimpleDateFormat mDateFormat = null;

    /**
     * mDate, mStartTime and mEndTime are set only when the dialog's OK button is pressed.
     */
    private String mDate = null; //日期
    private String mStartTime = null; //起始时间
    private String mEndTime = null; //结束时间

    /**
     * Sent with every locus query.
     */
    private String mUserId = null; //查询轨迹的人员ID

    /**
     * 方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up bmapView.
        setContentView(R.layout.user_locus);

        initUserInfo();

        initTitle();

        initView();

        // Must run before the query below, because it creates mQueryLocusBusiness and mDateFormat.
        initModule();

        // Today's date formatted as yyyy-MM-dd, covering 00:00:00 to 23:59:59.
        mQueryLocusBusiness.getLocus(mHandler, mUserId, mDateFormat.format(new Date()), DATE_START, DATE_END);
    }

    private void initUserInfo() {
        Bundle _Bundle = this.getIntent().getExtras();
        // Read from the "userid" extra of the launching intent.
        mUserId = _Bundle.getString("userid");
    }

    private void initTitle() {
        setViewTitle();
        setBackImage(R.drawable.back);
        setTiTleText(getString(R.string.str_user_locus));
    }

    private void initView() {
        mMapView = (MapView)findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // The dialog is only built here; choose_datetime shows it.
        createDateChooseDialog();
    }

    private void initModule() {
        mQueryLocusBusiness = new QueryLocusBusiness(this);
        mDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
    }

    private void setLocusToMap(List<UserLocusVo> pLocus) {
        // Clearing first removes the previous query's markers, line and any open info window, so
        // each result replaces the last.
        mBaiduMap.clear();

        BitmapDescriptor _StartBitmap = BitmapDescriptorFactory.fromResource(R.drawable.locus_start);
        BitmapDescriptor _EndBitmap = BitmapDescriptorFactory.fromResource(R.drawable.locus_end);
        BitmapDescriptor _NormalBitmap = BitmapDescriptorFactory.fromResource(R.drawable.client_edit_address);
        BitmapDescriptor _UnknownBitmap = BitmapDescriptorFactory.fromResource(R.drawable.client_edit_address);

        OverlayOptions option;
        MarkerOptions _MarkerOptions = new MarkerOptions();

        PolylineOptions _PolygonOptions = new PolylineOptions();

        List<LatLng> pts = new ArrayList<LatLng>();

        for (int i = 0; i < pLocus.size(); i++) {
            // Coordinates arrive as strings; text that is not a number makes parseDouble throw
            // NumberFormatException.
            double _lat = Double.parseDouble(pLocus.get(i).getLat());
            double _lon = Double.parseDouble(pLocus.get(i).getLng());

            LatLng point = new LatLng(_lat, _lon);

            pts.add(point);

            // Each marker carries its point's address, time and type, which onMarkerClick passes
            // to initPop.
            Bundle _Bundle = new Bundle();
            _Bundle.putString("address", pLocus.get(i).getAddress());
            _Bundle.putString("date", pLocus.get(i).getLocustime());
            _Bundle.putString("type", pLocus.get(i).getLocustype());

            // The first point gets the start icon and the last the end icon; a single point is
            // also index 0, so it gets only the start icon.
            if (i == 0) {
                option = new MarkerOptions()
                        .position(point)
                        .icon(_StartBitmap)
                        .extraInfo(_Bundle);
            } else if(i == (pLocus.size() - 1)) {
                option = new MarkerOptions()
                        .position(point)
                        .icon(_EndBitmap)
                        .extraInfo(_Bundle);
            }  else {
                option = new MarkerOptions()
                        .position(point)
                        .icon(_NormalBitmap)
                        .extraInfo(_Bundle);
            }

            mBaiduMap.addOverlay(option);
        }

        // The same listeners are set again on every draw; setting them again replaces them with
        // this same instance.
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

        // A line needs at least two points; with none or one, no line is drawn and the map is not
        // moved, and the no-locus hint is shown even though a single point keeps its marker.
        if (pts.size() >= 2) {
            _PolygonOptions.points(pts);
            mBaiduMap.addOverlay(_PolygonOptions);

            // Centers on the last point, the end of the track, at zoom 17.
            initMapCenter(pts.get(pts.size() - 1));
        } else {
            ShowHint.showLongPrompt(this, R.string.str_no_locus);
        }
    }

    /**
     * 点击前天
     * @param v
     */
    public void choose_after_yesterday(View v) {
        Date date = new Date();
        // setDate normalizes out-of-range days: on the 1st of a month getDate() is 1, and
        // setDate(-1) rolls back to the second-to-last day of the previous month, which is two
        // days earlier.
        date.setDate(date.getDate() - 2);
        mQueryLocusBusiness.getLocus(mHandler, mUserId, mDateFormat.format(date), DATE_START, DATE_END);
    }

    /**
     * 点击昨天
     * @param v
     */
    public void choose_yesterday(View v) {
        Date date = new Date();
        // Same rollover rule: on the 1st, setDate(0) gives the last day of the previous month.
        date.setDate(date.getDate() - 1);
        mQueryLocusBusiness.getLocus(mHandler, mUserId, mDateFormat.format(date), DATE_START, DATE_END);
    }

    /**
     * 点击今天
     * @param v
     */
    public void choose_today(View v) {
        mQueryLocusBusiness.getLocus(mHandler, mUserId, mDateFormat.format(new Date()), DATE_START, DATE_END);
    }

    public void choose_datetime(View v) {
        // The dialog is shown first so that its content views exist when they are looked up below.
        mAlertDialog.show();
        mDatePicker = (DatePicker)mAlertDialog.findViewById(R.id.dp_date_choser);
        mStartTimePicker = (TimePicker)mAlertDialog.findViewById(R.id.tp_start_time_choser);

        String startTimeStr = Settings.getSettings(this).getStartWorkTime();
        // The setting is expected as "HH:mm": "08:30" gives hour 8 from the first two characters
        // and minute 30 from index 3 on.
        final int startHour = Integer.parseInt(startTimeStr.substring(0, 2));
        final int startMin = Integer.parseInt(startTimeStr.substring(3));

        mStartTimePicker.setCurrentHour(startHour);
        mStartTimePicker.setCurrentMinute(startMin);

        String endTimeStr = Settings.getSettings(this).getOffWorkTime();
        final int endHour = Integer.parseInt(endTimeStr.substring(0, 2));
        final int endMin = Integer.parseInt(endTimeStr.substring(3));

        mEndTimePicker = (TimePicker)mAlertDialog.findViewById(R.id.tp_end_time_choser);
        // The end picker starts at the configured off-work time, parsed the same way.
        mEndTimePicker.setCurrentHour(endHour);
        mEndTimePicker.setCurrentMinute(endMin);
    }

    private void initMapCenter(LatLng pLat) {
        // Keeps the current map state and changes only the zoom and the center.
        MapStatus _Builder = new MapStatus.Builder(mBaiduMap.getMapStatus())
                .zoom(17)
                .target(pLat)
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(_Builder);

        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    private void createDateChooseDialog() {
        // The custom style is applied through a ContextThemeWrapper.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UserLocusActivity.this, R.style.AlertDialogCustom));
        // Get the layout inflater
        LayoutInflater inflater = UserLocusActivity.this.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setTitle(R.string.str_choose_date)
                .setView(inflater.inflate(R.layout.datetime_choose_dialog, null))
                // Add action buttons
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,  int id) {
                        // DatePicker months are 0-based, hence +1; nothing is zero-padded, so
                        // month index 2 and day 7 give "-3-7" after the year.
                        mDate = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth();
                        // Hour 9 and minute 5 give "9:5:00", also without zero padding.
                        mStartTime = mStartTimePicker.getCurrentHour() + ":" + mStartTimePicker.getCurrentMinute() + ":00";
                        mEndTime = mEndTimePicker.getCurrentHour() + ":" + mEndTimePicker.getCurrentMinute() + ":00";

                        mQueryLocusBusiness.getLocus(mHandler, mUserId + "", mDate, mStartTime, mEndTime);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without running a query.
                        mAlertDialog.cancel();
                    }
                });
        mAlertDialog = builder.create();
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to the point list that getLocus is expected to post.
            List<UserLocusVo> _List = (List<UserLocusVo>)msg.obj;

            setLocusToMap(_List);
        }
    };

    private void initPop(double pLat, double pLon, Bundle pBundle) {
        LatLng pt = new LatLng(pLat, pLon);

        // Recenters on the tapped marker and keeps the current zoom.
        MapStatus _Builder = new MapStatus.Builder(mBaiduMap.getMapStatus())
                .target(pt)
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(_Builder);

        mBaiduMap.setMapStatus(mMapStatusUpdate);

        View _View = this.getLayoutInflater().inflate(R.layout.locus_info_pop, null);
        TextView _CurrentAddress =  (TextView)_View.findViewById(R.id.tv_current_address);
        TextView _LocateDate =  (TextView)_View.findViewById(R.id.tv_locate_date);
        TextView _LocateType =  (TextView)_View.findViewById(R.id.tv_locate_type);

        _CurrentAddress.setText(pBundle.getString("address"));
        _LocateDate.setText(pBundle.getString("date"));
        // The type "SINGAL_TOWER" shows the signal-tower label, and any other value shows the GPS
        // label.
        _LocateType.setText(pBundle.getString("type").equals("SINGAL_TOWER") ? getString(R.string.str_singal_tower) : getString(R.string.str_gps));

        // This activity is the window's click listener, so tapping the window calls
        // onInfoWindowClick, which hides it.
        InfoWindow mInfoWindow = new InfoWindow(_View, pt, this);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets each lifecycle call so the map resumes, pauses and is released along
        // with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity itself pauses.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        double _lat = marker.getPosition().latitude;
        double _lon = marker.getPosition().longitude;

        initPop(_lat, _lon, marker.getExtraInfo());

        // Returning true consumes the tap, so the map does not also handle it.
        return true;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        mBaiduMap.hideInfoWindow();

        // Returning false leaves the POI tap unconsumed after the window is hidden.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void onInfoWindowClick() {
        mBaiduMap.hideInfoWindow();
    }
}
