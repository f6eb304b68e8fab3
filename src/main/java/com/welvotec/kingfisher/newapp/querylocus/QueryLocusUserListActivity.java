/*
 * Lists the people under the current user's management and opens the locus view for the person
 * tapped. init loads the company's departments and calls getAllUnderList, which finds the
 * department the user manages, collects every descendant department through getAllChildDepts, and
 * loads their contacts into contactList, the list the adapter shows. The first onResume and every
 * pull-to-refresh start a contact sync, whose result comes back to refreshContactHandler, which
 * rebuilds the list from the local database. Typing in the search box replaces the list with a
 * name search over the same departments, and clearing the box restores the full list.
 */
package com.welvotec.kingfisher.newapp.querylocus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.business.contact.ResponseContactCallBackListener;
import com.welvotec.kingfisher.business.contact.SyncContactBusiness;
import com.welvotec.kingfisher.business.querylocus.QueryLocusBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.DepartmentDB;
import com.welvotec.kingfisher.db.TableUpdateTimeDB;
import com.welvotec.kingfisher.my.addresslist.AddressListAdapter;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.DepartmentVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 轨迹查看类
 */
public class QueryLocusUserListActivity extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 界面UI变量
     */
    private LinearLayout llSearchView = null; // 搜索栏控件
    /**
     * 变量
     */
    private PullToRefreshListView lv_dep;
    /**
     * Shared by the list view and every reload; each setList call replaces its rows with the
     * current contactList.
     */
    private AddressListAdapter adapter;

    private UserVo _userVo;
    private DepartmentDB deptDb;
    /**
     * All departments of the user's company, loaded once in init; getAllChildDepts walks this
     * in-memory list and does not query the database.
     */
    private List<DepartmentVo> depts;
    private CantactInfoDB _db;
    /**
     * Rows behind the list, rebuilt by getAllUnderList or searchAllUnderList; the click listener
     * indexes into it, so it must stay the same list that was last passed to the adapter.
     */
    private List<AddressListItemVo> contactList;
    /**
     * Extra rows keyed by forUserId, so a repeated id keeps only the last row; every
     * getAllUnderList or searchAllUnderList call empties it, the recursive ...ByDepId methods fill
     * it, and loadFromMap appends its values to contactList.
     */
    private Map<String, AddressListItemVo> contactMap;

    private TableUpdateTimeDB updateTimeDB;
    private EditText etLocusListSearch;
    private SyncContactBusiness contactBusiness;
    private ResponseContactCallBackListener responseContactCallBackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init touches only data and the adapter, so it can run before the layout is set;
        // setViewValue needs both the adapter from init and lv_dep from findView, hence this
        // order.
        init();
        setContentView(R.layout.departement_view);
        setTitleValue();
        findView();
        setViewValue();
    }

    private void init() {
        adapter = new AddressListAdapter(this);
        _userVo = KingfisherApplication.getCurrentUser();
        deptDb = new DepartmentDB(this);
        // Must be loaded before getAllUnderList below, because getAllChildDepts reads depts.
        depts = deptDb.findDepartmentByCompany(_userVo.getCompanyId());
        _db = new CantactInfoDB(this);
        contactList = getAllUnderList(_userVo.getId());
        loadFromMap();
        // With no rows the adapter keeps its initial empty state until a later reload.
        if (contactList != null && contactList.size() > 0) {
            adapter.setList(contactList);
        }

        mQueryLocusBusiness = new QueryLocusBusiness(this);
        mDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);

        updateTimeDB = new TableUpdateTimeDB(this);
        // The sync result reaches refreshContactHandler as message 0 on success or -1 on a network
        // failure.
        responseContactCallBackListener = new ResponseContactCallBackListener(
                this, refreshContactHandler);
        contactBusiness = new SyncContactBusiness(this,
                responseContactCallBackListener);
    }

    /**
     * map回显数据
     */
    private void loadFromMap() {
        // With no extra rows contactList is left exactly as the database query returned it.
        if (contactMap == null || contactMap.size() <= 0) {
            return;
        }

        Iterator<Map.Entry<String, AddressListItemVo>> iter = contactMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, AddressListItemVo> entry = iter.next();

            contactList.add(entry.getValue());
        }

    }

    /**
     * Makes the server sync run only on the first onResume of this instance; returning from
     * another screen does not sync again.
     */
    private boolean isLoad = false;
    @Override
    protected void onResume() {
        super.onResume();
        if(!isLoad){
            isLoad = true;
            loadDataFromServer();
        }
    }

    /**
     * 设置标题
     */
    private void setTitleValue() {
        setViewTitle();
        setTiTleText(R.string.str_people_list);
        setBackImage(R.drawable.back);
    }

    private void findView() {
        llSearchView = (LinearLayout) findViewById(R.id.background_view);
        llSearchView.setVisibility(View.VISIBLE);
        lv_dep = (PullToRefreshListView) findViewById(R.id.lv_address_list);
        // Pulling in either direction triggers onRefresh, which runs the same full contact sync.
        lv_dep.setMode(PullToRefreshBase.Mode.BOTH);
        lv_dep.setOnRefreshListener(this);
        etLocusListSearch = (EditText)findViewById(R.id.et_locus_list_search);
        etLocusListSearch.addTextChangedListener(textWatcher);
    }

    private void setViewValue() {
        lv_dep.setAdapter(adapter);
        lv_dep.setOnItemClickListener(ic_listener);
    }
    /**
     * item的监听事件
     */
    private AdapterView.OnItemClickListener ic_listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表位置从1开始（含下拉刷新头部），故减1
            SkipActivity.skipForUserLocus(QueryLocusUserListActivity.this, contactList.get(position - 1).getForUserId());
        }
    };
    @Override
    protected void back() {
        finish();
    }

    Handler refreshContactHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The refresh indicator is stopped for any message, including codes not handled below.
            lv_dep.onRefreshComplete();
            switch(msg.what){
                case 0:
                    // Code 0 means the sync finished, so the list is rebuilt from the local tables
                    // it updated.
                    contactList = getAllUnderList(_userVo.getId());
                    loadFromMap();
                    if(contactList != null)
                        adapter.setList(contactList);
                    adapter.notifyDataSetChanged();
                    // An empty result gets the no-subordinates hint instead of the success toast.
                    if(contactList == null || contactList.size()==0)
                        ShowHint.showShortPrompt(QueryLocusUserListActivity.this, R.string.str_not_any_under_people);
                    else
                        ShowHint.showShortPrompt(getApplicationContext(), R.string.str_refresh_success);
                    break;
                case -1:
                    ShowHint.showShortPrompt(getApplicationContext(), R.string.str_internet_exception);
                    break;
            }
        }
    };
    /**
     * Direct contacts of a parent department, scoped to the current user's id.
     */
    public List<AddressListItemVo> getUnderByPDepId(long depId){
        return _db.findMoreUnderCantactByPDepId(depId,_userVo.getId());
    }

    public List<AddressListItemVo> searchUnderByPDepId(long depId,String name){
        return _db.searchMoreUnderCantactByPDepId(depId,_userVo.getId(),name);
    }

    /**
     * Returns the contacts in the department user id manages plus all its descendants, and also
     * stores the result in contactList. For example, if the user manages department 5, depts holds
     * 7 and 9 with parent 5 and 12 with parent 9, the query receives the ids [5, 7, 9, 12].
     */
    public List<AddressListItemVo> getAllUnderList(int id){
        contactMap = new HashMap<String, AddressListItemVo>();
        long deptId = _db.getMngDeptId(id);
        if(deptId ==0){
            //If deptId equals zero.mean there isn't any dept under current user id
            contactList =new ArrayList<AddressListItemVo>();
        }else{
            List<Long> childDeptIds = new ArrayList<Long>();
            childDeptIds.add(deptId);
            getAllChildDepts(deptId,childDeptIds);
            contactList = _db.findCantactByDepts(deptId,childDeptIds,id);
        }
        return contactList;
    }
    /**
     * Appends each direct child of deptId to listDeptIds, then recurses into each child; children
     * of one parent are added before any grandchildren below them.
     */
    private void getAllChildDepts(long deptId,List<Long> listDeptIds){
        List<Long> childDeptIds = new ArrayList<Long>();
        for (int i = 0;i<depts.size();i++){
            if(depts.get(i).getPid() == deptId){
                childDeptIds.add(depts.get(i).getId());
                listDeptIds.add(depts.get(i).getId());
            }
        }
        for (int j = 0;j<childDeptIds.size();j++){
            getAllChildDepts(childDeptIds.get(j),listDeptIds);
        }
    }

    /**
     * Same department walk as getAllUnderList, but the contact query is also filtered by name.
     */
    public List<AddressListItemVo> searchAllUnderList(int id,String name){
        contactMap = new HashMap<String, AddressListItemVo>();
        long deptId = _db.getMngDeptId(id);
        if(deptId ==0){
            //If deptId equals zero.mean there isn't any dept under current user id
            contactList =new ArrayList<AddressListItemVo>();
        }else{
            List<Long> childDeptIds = new ArrayList<Long>();
            childDeptIds.add(deptId);
            getAllChildDepts(deptId,childDeptIds);
            contactList = _db.searchCantactByDepts(deptId,childDeptIds,id,name);
        }
        return contactList;
    }
    /**
     * Puts every contact matching name under department id into contactMap, then for each one
     * looks up the department that person manages and recurses into it, reaching the whole chain
     * of subordinates.
     */
    public void searchAllUnderByDepId(long id,String name){
        List<AddressListItemVo> _allList = searchUnderByPDepId(id,name);
        if(_allList!=null&&_allList.size()>0){
            for(int i =0;i<_allList.size();i++){
                AddressListItemVo vo =_allList.get(i);
                contactMap.put(vo.getForUserId(), vo);
                try{
                    // forUserId must parse as an int; a parse or lookup exception skips only that
                    // person's subtree, and the loop goes on with the next contact.
                    long deptId =_db.getMngDeptId(Integer.valueOf(_allList.get(i).getForUserId()));
                    searchAllUnderByDepId(deptId,name);
                }catch (Exception e){
                }
            }
        }
    }
    /**
     * Same recursive walk as searchAllUnderByDepId without the name filter.
     */
    public void getAllUnderByDepId(long id){
        List<AddressListItemVo> _allList = getUnderByPDepId(id);
        if(_allList!=null&&_allList.size()>0){
            for(int i =0;i<_allList.size();i++){
                AddressListItemVo vo =_allList.get(i);
                contactMap.put(vo.getForUserId(), vo);
                try{
                    long deptId =_db.getMngDeptId(Integer.valueOf(_allList.get(i).getForUserId()));
                    getAllUnderByDepId(deptId);
                }catch (Exception e){
                }
            }
        }
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadDataFromServer();
    }
    private void loadDataFromServer(){
        try {
            //获取通讯录更新时间戳
            String timeStamp = updateTimeDB.findKeyItem("cantact_key",_userVo.getId()).getValue();
            contactBusiness.syncContact(timeStamp);
        } catch (Exception e) {
            // If reading the stored stamp throws, the current time in milliseconds is sent
            // instead.
            contactBusiness.syncContact(Long.toString(System.currentTimeMillis()));
        }
    }
    //文本输入监视器
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text runs the name search; null or empty text restores the full
            // subordinate list.
            if (s != null && !s.toString().equals("")) {
                contactList = searchAllUnderList(_userVo.getId(),s.toString());
                loadFromMap();
                adapter.setList(contactList);
                System.out.println();
            }else{
                contactList = getAllUnderList(_userVo.getId());
                loadFromMap();
                adapter.setList(contactList);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * 定义常量
     */
    private final String DATE_FORMAT = "yyyy-MM-dd"; //日期字符格式
    private final String DATE_START = "00:00:00";
    private final String DATE_END = "23:59:59";
    /**
     * 变量
     */
    private QueryLocusBusiness mQueryLocusBusiness = null;
    private SimpleDateFormat mDateFormat = null;
}
