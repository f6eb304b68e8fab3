/*
 * Handles the answer to the track-parameter GET request and then passes the init chain on. When
 * the response is normal, it is decoded into a ResultInfoVo with JsonTool. A usable data string is
 * then saved as the locus parameter in Settings, and the successor gets 0. When the response is
 * abnormal, or any exception is thrown, a failure prompt is shown and the successor gets -1.
 * jsonDecode is a separate helper that wraps a JSON array text so JsonTool can decode it into a
 * list of AttendanceVo.
 */
package com.welvotec.kingfisher.business.locParam;

import android.content.Context;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.business.BaseGetCallBackListener;
import com.welvotec.kingfisher.initialization.SyncInitLocationParamProcessor;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.AttendanceVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.dataformat.JsonTool;
import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 该类主要处理轨迹参数同步通信结果！
 *
 */
public class ResponseLocParamCallBackListener extends BaseGetCallBackListener {
    /**
     * 轨迹参数同步的初始化处理链！
     */
    private SyncInitLocationParamProcessor mSyncContactProcessor = null;

    /**
     * 构造函数！
     *
     * @param pContext              上下文
     * @param pSyncContactProcessor 初始化处理链
     */
    public ResponseLocParamCallBackListener(Context pContext,
                                             SyncInitLocationParamProcessor pSyncContactProcessor) {
        super(pContext);
        mSyncContactProcessor = pSyncContactProcessor;
        // jt is created here because both onResponse and jsonDecode use it.
        jt = new JsonTool();
    }

    @Override
    public void onResponse(JSONObject pJSONObject) {
        super.onResponse(pJSONObject);
        try {
            if (!mIsResponseNormal) {
                ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
                mSyncContactProcessor.getSuccessor().handlerRequest(-1);
            } else {
                ResultInfoVo riv = new ResultInfoVo();
                jt.decodeJson(pJSONObject.toString(),riv);
                // A null data value, an empty string and the literal text "null" all leave the
                // saved setting unchanged, yet the chain still gets 0.
                if (riv.getData() != null && !riv.getData().equals("") && !riv.getData().equals("null")) {
                    Settings.getSettings(mContext).setLocusParam(riv.getData());
                }
                mSyncContactProcessor.getSuccessor().handlerRequest(0);
            }
        }catch (Exception e){
            e.getStackTrace();
            ShowHint.showShortPrompt(mContext, R.string.str_init_contacts_fail);
            mSyncContactProcessor.getSuccessor().handlerRequest(-1);
        }

    }
    private JsonTool jt;
    /**
     * A wrapper with one "data" field, so that JsonTool can fill a list through the annotated
     * field.
     */
    public class HristoryList {
        @JsonAnnotation(jenum = JsonEnum.analyze)
        private List<AttendanceVo> data;

        public List<AttendanceVo> getData() {
            return data;
        }

        public void setData(List<AttendanceVo> data) {
            this.data = data;
        }
    }

    /**
     * A null input yields an empty list. Otherwise the text is used as the value of a "data" key,
     * so "[...]" becomes "{'data':[...]}" and is decoded into hristory.
     */
    public List<AttendanceVo> jsonDecode(String str){
        HristoryList hristory = new HristoryList();
        List<AttendanceVo> list;
        if(str == null) {
            list = new ArrayList<AttendanceVo>();
        }
        else {
            String s = "{'data':" + str + "}";
            jt.decodeJson(s, hristory);
            // The result is whatever JsonTool placed in the field and may be null if nothing was
            // decoded.
            list = hristory.getData();
        }
        return list;
    }

}
