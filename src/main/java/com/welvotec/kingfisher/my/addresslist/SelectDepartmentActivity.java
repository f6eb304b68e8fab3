/*
 * Browses a department tree one level at a time and returns the ids of checked users.
 * DepartmentData is given the incoming to_id_list and supplies the root and the starting node. The
 * list shows that node's children, opening type-1 nodes on tap and toggling the checked flag of
 * others. Back climbs to the parent node and closes the screen only at the root, and the operate
 * button collects checked ids from the whole tree and returns them under to_id_list.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentActivity extends MyBaseActivity {
	private DepartmentData dData;
	private DepartTree currentDep;
	private ListView lv_dep;
	private SelectDepartmentAdapter sdAdapter;
	private String[] userIdArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		// init runs before setTitleValue and findView, which both read currentDep.
		init();
		setContentView(R.layout.select_department_view);
		setTitleValue();
		findView();
		
	}

	private void init() {
		dData = new DepartmentData(this);
		dData.setUserIdArray(userIdArray);
		currentDep = dData.findDepartment();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		userIdArray = intent.getExtras().getStringArray("to_id_list");
	}

	private void setTitleValue() {
		setViewTitle();
		if(currentDep!=null&&currentDep.getName()!=null){
			setTiTleText(currentDep.getName());
		}else {
			setTiTleText("");
		}		
		setBackImage(R.drawable.back);
		// The first count shown is the number of incoming ids; after any toggle it becomes the
		// root's getCheckedCount().
		String str = String.format(getString(R.string.str_dep_sure_count), userIdArray.length);
		setOperater(str);
	}

	private void findView() {
		lv_dep = (ListView) findViewById(R.id.lv_address_list);
		sdAdapter = new SelectDepartmentAdapter(this, currentDep.getChild());
		sdAdapter.setCheckItemListener(ic_listener);
		lv_dep.setAdapter(sdAdapter);
		lv_dep.setOnItemClickListener(item_listener);
		
	}

	@Override
	protected void back() {
		// Each press walks up one level; the screen finishes only when the current node has no
		// father.
		if (currentDep.getFather() != null) {
			setListviewValue(currentDep.getFather());
		} else {
			finish();
		}
	}

	@Override
	protected void operate() {
		DepartTree dt = dData.getDepRoot();
		List<String> userIdList = new ArrayList<String>();
		// A missing root still returns a result, with an empty id array.
		if (dt != null) {
			findCheckUser(dt, userIdList);
		}
		Intent intent = new Intent();
		intent.putExtra("to_id_list", userIdList.toArray(new String[userIdList.size()]));
		setResult(RESULT_OK, intent);
		finish();

	}

	// Collects the ids of checked users below checked departments
	private void findCheckUser(DepartTree dt, List<String> userIdList) {
		// Only checked nodes are searched, so the root itself must be checked, and an unchecked
		// type-1 node hides everything under it, even checked users. Example: a checked root
		// holding an unchecked type-1 node with one checked user and a checked non-type-1 child
		// returns only that child's id.
		if (dt.isIschecked()) {
			if (dt.getChild() != null) {
				for (DepartTree d : dt.getChild()) {
					if (d.getType() == 1) {
						findCheckUser(d, userIdList);
					} else {
						if (d.isIschecked()) {
							userIdList.add(d.getForId() + "");
						}
					}
				}
			}
		}
	}

	private AdapterView.OnItemClickListener item_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 DepartTree dt = ((SelectDepartmentAdapter) parent.getAdapter()).getItem(position);
			// Type-1 nodes open as a new level; any other node toggles its own checked flag, and
			// the title count is recomputed from the root.
			if (dt.getType() == 1) {
				 setListviewValue(dt);
			} else {
				dt.setIschecked(!dt.isIschecked());
				sdAdapter.notifyDataSetChanged();
				setOperater(String.format(getString(R.string.str_dep_sure_count), dData.getDepRoot().getCheckedCount()));
			}
		}
	};

	private SelectDepartmentAdapter.ItemCheckListener ic_listener = new SelectDepartmentAdapter.ItemCheckListener() {

		@Override
		public void check(boolean ischeck) {
			setOperater(String.format(getString(R.string.str_dep_sure_count), dData.getDepRoot().getCheckedCount()));
		}
	};

	private void setListviewValue(DepartTree dt) {
		currentDep = dt;
		sdAdapter.setDataList(currentDep.getChild());
		sdAdapter.notifyDataSetChanged();
		setTiTleText(currentDep.getName());
	}

}
