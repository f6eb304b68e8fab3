package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.db.LocationDB;
import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.LocationVo;
import com.welvotec.kingfisher.vo.ResultInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即时 上传 轨迹
 */
public class UploadLocusHttp extends HaveTokenHttp {

    private LocationDB locationDB;

    private List<LocationVo> list;

    /**
     * 构造函数
     */
    public UploadLocusHttp(Context context) {
        super(context, "httpPost");
        locationDB = new LocationDB(context);

    }

    public void uploadLocus(String token) {
        requestServer(param(), header(token), "/locus");
    }

    /**
     * 提交参数
     * 
     * @return
     */
    private Map<String, String> param() {
        // 把未上传的所有轨迹查找出来进行上传
        list = locationDB.findAllNotUpload(userVo.getId());

        StringBuffer sbJson = new StringBuffer("[");
        // 把所有数据转换为Json格式
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                LocationVo lvo = list.get(i);
                String jsonStr = enJson(lvo);
                if (jsonStr != null) {
                    sbJson.append(jsonStr).append(",");
                }
            }

            // 如果存在 Json 数据
            if (sbJson.length() > 2) {
                // 长度减 1 ，去掉最后一个“，”
                sbJson.delete(sbJson.length() - 1, sbJson.length());
            }
        }

        // 数组末尾
        sbJson.append("]");

        Map<String, String> param = new HashMap<String, String>();

        // Json 串
        param.put("jsonstr", sbJson.toString());

        return param;
    }

    /**
     * 描述：把轨迹数据变换为Json格式
     * 
     * @param lvo
     * @return String
     */
    private String enJson(LocationVo lvo) {
        StringBuffer sb = new StringBuffer("{");

        sb.append("'companyid':").append(lvo.getCompanyid()).append(",");
        sb.append("'userid':").append(lvo.getUserid()).append(",");
        sb.append("'lat':").append(lvo.getLat()).append(",");
        sb.append("'lng':").append(lvo.getLng()).append(",");
        sb.append("'address':'").append(lvo.getAddress()).append("',");
        sb.append("'locustime':'").append(lvo.getLocustime()).append("',");
        sb.append("'locustype':'").append(lvo.getLocustype()).append("'");

        sb.append("}");

        return sb.toString();
    }

    protected void successResult(ResultInfoVo riv) {
        for (int i = 0; i < list.size(); i++) {
            LocationVo locationVo = list.get(i);
            if (locationVo != null) {
                locationVo.setIsUpload(1);
                locationDB.update(list.get(i));
            }
        }
    }
}
