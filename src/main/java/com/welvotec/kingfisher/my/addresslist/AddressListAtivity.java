package com.welvotec.kingfisher.my.addresslist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.CnToSpell;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.weiget.QuickSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The company's colleagues and the phone's own contacts as one list in letter sections, ordered by
 * the sort key (the name's spelling). The letter bar jumps to a section, the search box searches
 * both, a tap opens the contact.
 */
public class AddressListAtivity extends MyBaseActivity {

	/** AddressListData: a letter section of the list was built */
	private static final int REFACTOR_LISTVIEW = 10;
	/** AddressListData: a head picture was downloaded */
	private static final int REFACTOR_UPDATE_LIST = 11;

	private ListView listView;
	private EditText et_search;
	private QuickSearchView qsv_latter;
	private AddressListAdapter adapter;
	private AddressListData addressListData;
	/** spellings of the names already sorted */
	private Map<String, String> sortKeys = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_view);
		setViewTitle();
		setTiTleText(R.string.str_addresslist);
		setBackImage(R.drawable.back);
		findView();
		setViewValue();
	}

	@Override
	protected void back() {
		finish();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lv_address_list);
		et_search = (EditText) findViewById(R.id.et_address_list_search);
		qsv_latter = (QuickSearchView) findViewById(R.id.qsv_address_list_quicksearch);
	}

	private void setViewValue() {
		adapter = new AddressListAdapter(this);
		listView.setAdapter(adapter);
		// The data starts fetching the contacts from the server and reports through the handler.
		addressListData = new AddressListData(this);
		addressListData.setHandler(mHandler);
		showCompanyList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressListItemVo aliVo = adapter.getItem(position);
				if (aliVo != null && !aliVo.isKey()) {
					SkipActivity.skipForUserInfo(AddressListAtivity.this, aliVo);
				}
			}
		});
		qsv_latter.setOnTouchingLetterChangedListener(new QuickSearchView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The header's place in the list shown (the data's letter index is that of the list it built last).
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i) != null && adapter.getItem(i).isKey() && s.equals(adapter.getItem(i).getName())) {
						listView.setSelection(i);
					}
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.toString().equals("")) {
					qsv_latter.setVisibility(View.VISIBLE);
					showCompanyList();
				} else {
					// Search results have no letter sections.
					qsv_latter.setVisibility(View.GONE);
					List<AddressListItemVo> found = addressListData.searchCompanyCantact(s.toString());
					found.addAll(addressListData.searchPhoneCantact(s.toString()));
					adapter.setList(found);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private boolean isSearching() {
		return et_search.getText().length() > 0;
	}

	/**
	 * Each letter's section holds the phone's contacts and the colleagues of that letter (the data
	 * builds both lists, the colleagues' again once the server's changes are stored), ordered by
	 * the spelling of their names.
	 */
	private void showCompanyList() {
		List<AddressListItemVo> phone = new ArrayList<AddressListItemVo>(addressListData.getAllItemVoList(AddressListData.PHONE_TYPE));
		List<AddressListItemVo> company = new ArrayList<AddressListItemVo>(addressListData.getAllItemVoList(AddressListData.COMPANY_TYPE));
		List<AddressListItemVo> list = new ArrayList<AddressListItemVo>();
		for (String letter : AddressListData.LETTERS) {
			List<AddressListItemVo> section = section(phone, letter);
			section.addAll(section(company, letter));
			if (section.size() > 0) {
				Collections.sort(section, sortKeyOrder);
				AddressListItemVo header = new AddressListItemVo();
				header.setKey(true);
				header.setName(letter);
				list.add(header);
				list.addAll(section);
			}
		}
		adapter.setList(list);
	}

	/** The contacts under a letter's header in a list of letter sections. */
	private static List<AddressListItemVo> section(List<AddressListItemVo> pList, String letter) {
		List<AddressListItemVo> section = new ArrayList<AddressListItemVo>();
		boolean in = false;
		for (AddressListItemVo vo : pList) {
			if (vo != null && vo.isKey()) {
				in = letter.equals(vo.getName());
			} else if (in && vo != null) {
				section.add(vo);
			}
		}
		return section;
	}

	private Comparator<AddressListItemVo> sortKeyOrder = new Comparator<AddressListItemVo>() {
		@Override
		public int compare(AddressListItemVo lhs, AddressListItemVo rhs) {
			return sortKey(lhs.getName()).compareTo(sortKey(rhs.getName()));
		}
	};

	private String sortKey(String name) {
		if (name == null) {
			return "";
		}
		String key = sortKeys.get(name);
		if (key == null) {
			key = CnToSpell.run(name).toUpperCase();
			sortKeys.put(name, key);
		}
		return key;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFACTOR_LISTVIEW:
				if (adapter != null && !isSearching()) {
					showCompanyList();
				}
				break;
			case REFACTOR_UPDATE_LIST:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
}
