/*
 * Supplies the contact lists for the address list screens, merging phone contacts from
 * PhoneCantant with company contacts stored in CantactInfoDB. Constructing it starts a CantactHttp
 * download for the current user. When that download reports data, the company list is rebuilt and
 * the handler is told. Getters return a synchronized list at once and fill it later from a
 * RequestThread, so callers must redraw on the handler messages rather than read the list right
 * away. Every loader builds alphabetical sections, each opened by a header item, and records each
 * header's position in one letter index shared by all lists.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;
import android.os.Handler;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.http.CantactHttp;
import com.welvotec.kingfisher.http.DownloadFileHttp;
import com.welvotec.kingfisher.http.parent.HttpDataBackCall;
import com.welvotec.kingfisher.thread.RequestThread;
import com.welvotec.kingfisher.vo.UserVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressListData {

    private List<AddressListItemVo> allItemVoList;
    /**
     * Cached lists keyed by type string. Each value is the same list object handed to callers and
     * later refilled in place, so views holding it see the updates.
     */
    private Map<String, List<AddressListItemVo>> allItemVoMap;
    private PhoneCantant phoneCantant;
    private CantactInfoDB cInfoDb;
    /**
     * Section keys in display order, with '#' last. Each header's type is set to its index here,
     * so 'A' gets 0 and '#' gets 26.
     */
    public final static String[] LETTERS = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"
    };
    public final static String PHONE_TYPE = "phone";
    public final static String COMPANY_TYPE = "company";
    public final static String SELECT_TYPE = "select_type";
    private Handler mHandler;
    private Context context;
    /**
     * Maps each letter to the position of its header in the list being built, or -1 when that
     * letter had no entries. All loaders write to this one map, so it reflects whichever list was
     * built last.
     */
    private Map<String, Integer> latterIndex = new ConcurrentHashMap<String, Integer>();
    private UserVo userVo;

    /**
     * Starts another contact download with the token of the user who is current at call time. It
     * registers no callbacks on the request, so no handler message follows from it.
     */
    public void initCantacnt(Context cont) {
        CantactHttp cd = new CantactHttp(cont);
        String token = KingfisherApplication.getCurrentUser().getToken();
        cd.gainCantactData(token);
    }

    /**
     * Captures the current user once, so every later company lookup uses that user's company id.
     * init runs last because it reads userVo.
     */
    public AddressListData(Context context) {
        this.context = context;
        userVo = KingfisherApplication.getCurrentUser();
        phoneCantant = new PhoneCantant(context);
        cInfoDb = new CantactInfoDB(context);
        allItemVoMap = new ConcurrentHashMap<>();
        init(context);
    }

    private boolean isUpdateData = false;

    /**
     * Sends message 11 to the handler when a file download succeeds. The key and path are not
     * passed on, and nothing is sent if no handler has been set yet.
     */
    private DownloadFileHttp.DownloadFileBackCall dfBackCall = new DownloadFileHttp.DownloadFileBackCall() {

        @Override
        public void success(String key, String savePath) {
            if (mHandler != null) {
                mHandler.obtainMessage(11).sendToTarget();
            }

        }
    };

    /**
     * When the download reports its data, the company list is rebuilt in UpdateCantactThread
     * through a RequestThread.
     */
    public HttpDataBackCall httpDataBackCall = new HttpDataBackCall() {

        @Override
        public void handleData() {
            new RequestThread(new UpdateCantactThread()).execute();
        }
    };

    /**
     * Starts the request with the token from the captured user, then attaches both callbacks to
     * it.
     */
    private void init(Context context) {
        CantactHttp cd = new CantactHttp(context);
        cd.gainCantactData(userVo.getToken());
        cd.setDownloadFileBackCall(dfBackCall);
        cd.setDataBackCall(httpDataBackCall);
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Returns the combined list. The first call returns an empty list and starts the load. Later
     * calls return the same object without reloading, even while that load is still running.
     */
    public List<AddressListItemVo> getAllItemVoList() {
        if (allItemVoList != null) {
            return allItemVoList;
        }
        allItemVoList = Collections.synchronizedList(new ArrayList<AddressListItemVo>());
        new RequestThread(new FindCantactThread()).execute();
        return allItemVoList;

    }

    public void updateAllItemVoList() {
    }

    /**
     * Changes the stored linkname of the contact with this user id. If the database has no row for
     * it, nothing happens.
     */
    public void updateCantactInfo(String foruserId, String linkName) {
        CantactInfoVo ciVo = cInfoDb.findItemFromUserId(foruserId);
        if (ciVo != null) {
            ciVo.setLinkname(linkName);
            cInfoDb.update(ciVo);
        }
    }

    /**
     * Same lookup as updateCantactInfo, but writes aslinkname; it is a no-op when no row matches.
     */
    public void updateCantactAsLinknameInfo(String foruserId, String aslineknam) {
        CantactInfoVo ciVo = cInfoDb.findItemFromUserId(foruserId);
        if (ciVo != null) {
            ciVo.setAslinkname(aslineknam);
            cInfoDb.update(ciVo);
        }
    }

    /**
     * Caches per type, like the no-argument getter. The first call for a type stores an empty list
     * in the map and starts FindCantactThread for it.
     */
    public List<AddressListItemVo> getAllItemVoList(String type) {
        List<AddressListItemVo> alivList = allItemVoMap.get(type);
        if (alivList != null) {
            return alivList;
        }
        alivList = Collections.synchronizedList(new ArrayList<AddressListItemVo>());
        allItemVoMap.put(type, alivList);
        new RequestThread(new FindCantactThread(type)).execute();
        return alivList;

    }

    /**
     * The ids are used only on the first call for a type. Once a list is cached under that type it
     * is returned as is, so a different id list has no effect.
     */
    public List<AddressListItemVo> screeningItemVoList(String type, List<Integer> ids) {
        List<AddressListItemVo> alivList = allItemVoMap.get(type);
        if (alivList != null) {
            return alivList;
        }
        alivList = Collections.synchronizedList(new ArrayList<AddressListItemVo>());
        allItemVoMap.put(type, alivList);
        new RequestThread(new FindCantactThread(type, ids)).execute();
        return alivList;
    }

    /**
     * Picks the loader by which constructor was used: the id list first, then the type, and
     * otherwise the combined list.
     */
    class FindCantactThread implements RequestThread.BackCall {
        private String type;
        private List<Integer> userIds;

        public FindCantactThread(String type) {
            this.type = type;
        }

        public FindCantactThread(String type, List<Integer> userIds) {
            this.type = type;
            this.userIds = userIds;
        }

        public FindCantactThread() {
        }

        @Override
        public void onStart() {
            if (userIds != null) {
                getAllContact(type, userIds);
            } else if (type != null) {
                getAllContact(type);
            } else {
                getAllContact();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    class UpdateCantactThread implements RequestThread.BackCall {

        @Override
        public void onStart() {
            getCompanyContact(COMPANY_TYPE);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * For each letter, phone contacts come before company contacts under one header. Example: A
     * has 2 phone entries and 1 company entry, B has none and C has 1. That gives header A at 0
     * with entries 1 to 3, B mapped to -1, and header C at 4.
     */
    private synchronized void getAllContact() {
        for (int i = 0; i < LETTERS.length; i++) {
            List<AddressListItemVo> alivs = phoneCantant.getPhoneCantant(LETTERS[i]);
            //获取公司通讯录
            List<AddressListItemVo> alivc = cInfoDb.findLetterAll(LETTERS[i], userVo.getCompanyId());
            if (alivs.size() > 0 || alivc.size() > 0) {
                AddressListItemVo itemVo = new AddressListItemVo();
                itemVo.setKey(true);
                itemVo.setName(LETTERS[i]);
                itemVo.setType(i);
                allItemVoList.add(itemVo);
                // size() - 1 is the position of the header just added.
                latterIndex.put(LETTERS[i], allItemVoList.size() - 1);
                allItemVoList.addAll(alivs);
                allItemVoList.addAll(alivc);
            } else {
                latterIndex.put(LETTERS[i], -1);
            }

            // Message 10 goes out after every letter, 27 times per load, so the screen can redraw
            // as sections arrive.
            if (mHandler != null) {
                mHandler.obtainMessage(10).sendToTarget();
            }

        }
    }

    /**
     * Builds the list into a new object and then copies it into the list already held for this
     * type, so any view still holding that list sees the new contents.
     */
    private synchronized void getCompanyContact(String type) {
        // latterIndex is updated as this private list grows, so its positions match the list once
        // it is copied in.
        List<AddressListItemVo> list = new ArrayList<>();

        for (int i = 0; i < LETTERS.length; i++) {
            List<AddressListItemVo> alivc = null;
            // type must be non-null here.
            if (type.equals(COMPANY_TYPE)) {
                alivc = cInfoDb.findLetterAll(LETTERS[i], userVo.getCompanyId());
            } else {
                alivc = phoneCantant.getPhoneCantant(LETTERS[i]);
            }

            if (alivc.size() > 0) {
                AddressListItemVo itemVo = new AddressListItemVo();
                itemVo.setKey(true);
                itemVo.setName(LETTERS[i]);
                itemVo.setType(i);
                list.add(itemVo);
                latterIndex.put(LETTERS[i], list.size() - 1);
                list.addAll(alivc);
            } else {
                latterIndex.put(LETTERS[i], -1);
            }

        }
        List<AddressListItemVo> asvlTemp = allItemVoMap.get(type);
        if (asvlTemp == null) {
            // When no list is cached for this type, the built list itself becomes the cached one.
            allItemVoMap.put(type, Collections.synchronizedList(list));
        } else {
            asvlTemp.clear();
            asvlTemp.addAll(list);
        }

        // Only one message 10 is sent, after the copy, unlike the per-letter messages of the other
        // loaders.
        if (mHandler != null) {
            mHandler.obtainMessage(10).sendToTarget();
        }

    }

    /**
     * Refills the list for this type, section by section. The loaders take turns, so a rebuild of
     * the company list never mixes with this one.
     */
    private synchronized void getAllContact(String type) {
        // Clearing the cached list first means readers see it empty, then growing one section at a
        // time while this runs.
        List<AddressListItemVo> list = allItemVoMap.get(type);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<AddressListItemVo>());
            allItemVoMap.put(type, list);
        }
        list.clear();
        for (int i = 0; i < LETTERS.length; i++) {
            List<AddressListItemVo> alivc = null;
            // FindCantactThread calls this overload only with a non-null type, so equals is safe
            // to call on it.
            if (type.equals(COMPANY_TYPE)) {
                alivc = cInfoDb.findLetterAll(LETTERS[i], userVo.getCompanyId());
            } else {
                alivc = phoneCantant.getPhoneCantant(LETTERS[i]);
            }

            if (alivc.size() > 0) {
                AddressListItemVo itemVo = new AddressListItemVo();
                itemVo.setKey(true);
                itemVo.setName(LETTERS[i]);
                itemVo.setType(i);
                list.add(itemVo);
                latterIndex.put(LETTERS[i], list.size() - 1);
                list.addAll(alivc);
            } else {
                latterIndex.put(LETTERS[i], -1);
            }

            if (mHandler != null) {
                mHandler.obtainMessage(10).sendToTarget();
            }

        }
    }

    /**
     * COMPANY_TYPE gets company contacts, SELECT_TYPE gets the selected company contacts, and any
     * other type gets phone contacts.
     */
    private synchronized void getAllContact(String type, List<Integer> foruserid) {
        List<AddressListItemVo> list = allItemVoMap.get(type);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<AddressListItemVo>());
            allItemVoMap.put(type, list);
        }
        list.clear();
        for (int i = 0; i < LETTERS.length; i++) {
            List<AddressListItemVo> alivc = null;
            if (COMPANY_TYPE.equals(type)) {
                alivc = cInfoDb.findLetterAll(LETTERS[i], userVo.getCompanyId());
            } else if (SELECT_TYPE.equals(type)) {
                // The id list reaches the database query only for SELECT_TYPE; the other branches
                // ignore it.
                alivc = cInfoDb.findLetterAll(LETTERS[i], userVo.getCompanyId(), foruserid);
            } else {
                alivc = phoneCantant.getPhoneCantant(LETTERS[i]);
            }

            if (alivc.size() > 0) {
                AddressListItemVo itemVo = new AddressListItemVo();
                itemVo.setKey(true);
                itemVo.setName(LETTERS[i]);
                itemVo.setType(i);
                list.add(itemVo);
                latterIndex.put(LETTERS[i], list.size() - 1);
                list.addAll(alivc);
            } else {
                latterIndex.put(LETTERS[i], -1);
            }

            if (mHandler != null) {
                mHandler.obtainMessage(10).sendToTarget();
            }

        }
    }

    /**
     * Looks up each id in turn, converting it to a string. The result keeps the order and size of
     * ids, holds whatever each lookup returns, and is not cached. type is not read.
     */
    public List<AddressListItemVo> getContactByIds(String type, List<Integer> ids) {
        List<AddressListItemVo> alvList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            AddressListItemVo alivc = cInfoDb.findAddressItem(ids.get(i) + "");
            alvList.add(alivc);
        }

        return alvList;
    }

    /**
     * Type 0 marks a phone contact, looked up by id. Any other type is looked up in the company
     * database by its forUserId.
     */
    public AddressListItemVo getContactItem(AddressListItemVo aliv) {
        if (aliv.getType() == 0) {
            return phoneCantant.getCantantItem(aliv.getId());
        } else {
            return cInfoDb.findAddressItemNew(aliv.getForUserId());
        }
    }

    /**
     * @param id 0 手机联系人
     */
    public AddressListItemVo getContactItem(int id, String _id) {
        // Any id other than 0 is treated as a company contact and looked up by _id.
        if (id == 0) {
            return phoneCantant.getCantantItem(_id);
        } else {
            return cInfoDb.findAddressItem(_id);
        }
    }

    /**
     * @param id 0 手机联系人
     */
    public AddressListItemVo getContactItemById(int id, String uId) {
        // Non-zero ids go to findAddressItemById, a different query from the one getContactItem
        // uses.
        if (id == 0) {
            return phoneCantant.getCantantItem(uId);
        } else {
            return cInfoDb.findAddressItemById(uId);
        }
    }

    public List<AddressListItemVo> searchPhoneCantact(String value) {
        return phoneCantant.searchPhoneCantact(value);
    }

    /**
     * Searches only within the company of the user captured at construction.
     */
    public List<AddressListItemVo> searchCompanyCantact(String value) {
        return cInfoDb.findSearch(value, userVo.getCompanyId());
    }

    /**
     * Returns the live map, not a copy, so it changes whenever any loader runs.
     */
    public Map<String, Integer> getLatterIndexs() {
        return latterIndex;
    }
}
