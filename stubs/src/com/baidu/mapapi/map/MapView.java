// Stand-in for the Baidu map SDK's MapView: a plain View that draws what its BaiduMap holds (lines, marker icons,
// the info window) on a blank background, in the Web Mercator projection at the map status's centre and zoom;
// there are no map tiles. A tap calls the BaiduMap's listeners: the info window's, else the marker's under the
// finger, else the map's with the tapped position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {

	private static final int BACKGROUND = 0xFFEDEAE2;

	private final BaiduMap map = new BaiduMap(this);
	private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private float downX;
	private float downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * density);
		linePaint.setColor(Color.BLUE);
		dotPaint.setColor(Color.RED);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The activity's lifecycle reaches the map through these; the stand-in draws from its BaiduMap alone and holds
	// no render thread or native resources, so there is nothing to pause, resume or release.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (List<LatLng> line : map.getPolylines()) {
			Path path = new Path();
			for (int i = 0; i < line.size(); i++) {
				PointF p = toScreen(line.get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			canvas.drawPath(path, linePaint);
		}
		for (Marker marker : map.getMarkers()) {
			PointF p = toScreen(marker.getPosition());
			Drawable icon = marker.icon == null ? null : icon(marker.icon.resourceId);
			if (icon != null) {
				int w = icon.getIntrinsicWidth();
				int h = icon.getIntrinsicHeight();
				icon.setBounds((int) (p.x - w / 2f), (int) (p.y - h), (int) (p.x + w / 2f), (int) p.y);
				icon.draw(canvas);
			} else {
				canvas.drawCircle(p.x, p.y, 6 * density, dotPaint);
			}
		}
		InfoWindow window = map.getInfoWindow();
		if (window != null) {
			Rect bounds = infoWindowBounds(window);
			canvas.save();
			canvas.translate(bounds.left, bounds.top);
			window.getView().draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
				tap(event.getX(), event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void tap(float x, float y) {
		InfoWindow window = map.getInfoWindow();
		if (window != null && infoWindowBounds(window).contains((int) x, (int) y)) {
			map.clickInfoWindow();
			return;
		}
		// A marker's icon stands above its point; the last added is on top.
		float reach = 24 * density;
		List<Marker> markers = map.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			PointF p = toScreen(markers.get(i).getPosition());
			if (Math.abs(x - p.x) <= reach && y <= p.y + reach / 2 && y >= p.y - 2 * reach) {
				map.clickMarker(markers.get(i));
				return;
			}
		}
		map.clickMap(fromScreen(x, y));
	}

	/** Where the info window's view is drawn: centred above its position, measured at its wanted size. */
	private Rect infoWindowBounds(InfoWindow window) {
		View view = window.getView();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		view.layout(0, 0, w, h);
		PointF p = toScreen(window.getPosition());
		int left = (int) (p.x - w / 2f);
		int top = (int) (p.y - h);
		return new Rect(left, top, left + w, top + h);
	}

	private Drawable icon(int resourceId) {
		Drawable icon = icons.get(resourceId);
		if (icon == null) {
			icon = getContext().getResources().getDrawable(resourceId, getContext().getTheme());
			icons.put(resourceId, icon);
		}
		return icon;
	}

	/** The map's centre: the status's target, else the first thing on the map, else 0,0. */
	private LatLng centre() {
		MapStatus status = map.getMapStatus();
		if (status.target != null) {
			return status.target;
		}
		List<Marker> markers = map.getMarkers();
		if (!markers.isEmpty()) {
			return markers.get(0).getPosition();
		}
		for (List<LatLng> line : map.getPolylines()) {
			if (!line.isEmpty()) {
				return line.get(0);
			}
		}
		return new LatLng(0, 0);
	}

	private double worldSize() {
		return 256 * Math.pow(2, map.getMapStatus().zoom) * density;
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180) / 360 * size;
	}

	private static double worldY(double latitude, double size) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	private PointF toScreen(LatLng point) {
		double size = worldSize();
		LatLng centre = centre();
		float x = (float) (getWidth() / 2.0 + worldX(point.longitude, size) - worldX(centre.longitude, size));
		float y = (float) (getHeight() / 2.0 + worldY(point.latitude, size) - worldY(centre.latitude, size));
		return new PointF(x, y);
	}

	private LatLng fromScreen(float x, float y) {
		double size = worldSize();
		LatLng centre = centre();
		double wx = worldX(centre.longitude, size) + x - getWidth() / 2.0;
		double wy = worldY(centre.latitude, size) + y - getHeight() / 2.0;
		double longitude = wx / size * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(latitude, longitude);
	}
}
