package com.welvotec.kingfisher.near;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.db.MarkDB;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.MarkInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The work circle: the marks pushed to the user (kept in t_mark), newest first, a page at a time
 * as the list is scrolled to its end. A tap opens the mark. Opening it clears the new-mark
 * notification. The main screen hands it the user's position (setAddr); the distances are then
 * measured from there.
 */
public class NearActivity extends MyBaseActivity {

	private static final int PAGE_SIZE = 10;

	private MarkDB markDB;
	private MarkAdapter adapter;

	/**
	 * rows loaded so far, the offset of the next page
	 */
	private int loaded;

	/**
	 * false once a page came back short: there is no more to load
	 */
	private boolean hasMore = true;

	private String addr;
	private double latitude;
	private double longitude;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_view);
		setViewTitle();
		setTiTleText(R.string.str_app_main_menu_near);
		setBackImage(R.drawable.back);

		MessageNotification.getInterfaces(this).cancleNearMarkNotification();
		markDB = new MarkDB(this);
		adapter = new MarkAdapter(this);
		ListView lv_marks = (ListView) findViewById(R.id.lv_near_marks);
		lv_marks.setAdapter(adapter);
		lv_marks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MarkInfoVo miVo = adapter.getItem(position);
				SkipActivity.skipForTopicInfo(NearActivity.this, miVo.getMark_id(), miVo.getAddress(),
						miVo.getLat(), miVo.getLng());
			}
		});
		lv_marks.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is on screen: the next page is loaded.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
		loadPage();
	}

	@Override
	protected void back() {
		finish();
	}

	private void loadPage() {
		if (!hasMore) {
			return;
		}
		List<MarkInfoVo> page = markDB.findMarkInfo(KingfisherApplication.getCurrentUser().getId(), loaded,
				PAGE_SIZE);
		loaded += page.size();
		hasMore = page.size() == PAGE_SIZE;
		adapter.addList(page);
	}

	/**
	 * The user's position, from the location service through the main screen.
	 */
	public void setAddr(String addr, double latitude, double longitude, String city) {
		this.addr = addr;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		adapter.setPosition(latitude, longitude);
	}

	/**
	 * Shows a mark in the views of a near_view_item row (also used by the topic screen).
	 */
	static void showMark(View view, MarkInfoVo miVo) {
		((TextView) view.findViewById(R.id.tv_near_item_name)).setText(miVo.getUsername());
		((TextView) view.findViewById(R.id.tv_near_item_time)).setText(miVo.getMarktime());
		((TextView) view.findViewById(R.id.tv_near_item_title)).setText(miVo.getTitle());
		((TextView) view.findViewById(R.id.tv_near_item_content)).setText(
				miVo.getBody() == null ? null : miVo.getBody().getContent());
		((TextView) view.findViewById(R.id.tv_near_item_addr)).setText(miVo.getAddress());
	}

	/**
	 * Rows of marks (near_view_item). Without a position the distance is the mark's own; with one
	 * it is measured from there, in metres.
	 */
	static class MarkAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<MarkInfoVo> list = new ArrayList<MarkInfoVo>();
		private double latitude;
		private double longitude;

		MarkAdapter(Activity activity) {
			inflater = LayoutInflater.from(activity);
		}

		void addList(List<MarkInfoVo> marks) {
			list.addAll(marks);
			notifyDataSetChanged();
		}

		void setList(List<MarkInfoVo> marks) {
			list = marks;
			notifyDataSetChanged();
		}

		void setPosition(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			notifyDataSetChanged();
		}

		/**
		 * Metres from the position to the mark, or the mark's own distance without a position.
		 */
		double distance(MarkInfoVo miVo) {
			if (latitude == 0 && longitude == 0) {
				return miVo.getDistance();
			}
			float[] results = new float[1];
			Location.distanceBetween(latitude, longitude, miVo.getLat(), miVo.getLng(), results);
			return results[0];
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public MarkInfoVo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.near_view_item, parent, false);
			}
			MarkInfoVo miVo = getItem(position);
			showMark(convertView, miVo);
			((TextView) convertView.findViewById(R.id.tv_near_item_distance)).setText(
					Math.round(distance(miVo)) + "m");
			return convertView;
		}
	}
}
