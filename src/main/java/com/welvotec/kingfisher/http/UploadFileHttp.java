package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.HaveTokenHttp;
import com.welvotec.kingfisher.vo.ResultInfoVo;
import com.briroro.basic.operatefile.FormFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 上传文件网络请求
 * 
 */
public class UploadFileHttp extends HaveTokenHttp {

    private UploadBackCall uploadBackCall;

    private int type = 2; // 默认上传类型，回调时原样返回

    /**
     * 构造函数
     * 
     * @param context
     */
    public UploadFileHttp(Context context) {
        super(context, "httpPost", "http://fileserver.example");
    }

    public void setUploadBackCall(UploadBackCall uploadBackCall) {
        this.uploadBackCall = uploadBackCall;
    }

    /**
     * 上传多文件
     * 
     * @param token
     * @param optype
     * @param formFiles
     */
    public void uploadFile(String token, String optype, FormFile[] formFiles) {
        Map<String, String> params = new HashMap<String, String>();
        if (optype != null) {
            params = param(optype);
        }
        requestServer(params, header(token), formFiles, "/fileservice");
    }

    /**
     * 上传文件
     * 
     * @param token
     * @param optype
     * @param formFiles
     */
    public void uploadFile(String token, String optype, FormFile formFiles) {
        FormFile[] formFiles_new = { formFiles };
        Map<String, String> params = new HashMap<String, String>();
        if (optype != null) {
            params = param(optype);
        }
        requestServer(params, header(token), formFiles_new,
                "/fileservice");
    }
    /**
     *  挂接公司上传文件
     * @param token
     * @param optype
     * @param pid
     * @param formFiles
     */
    public void uploadFile(String token, String optype, String pid,
            FormFile formFiles) {
        FormFile[] formFiles_new = { formFiles };
        Map<String, String> params = new HashMap<String, String>();
        if (optype != null) {
            params = param(optype, pid);
        }
        requestServer(params, header(token), formFiles_new,
                "/fileservice");
    }

    /**
     * 上传文件
     * 
     * @param optype
     * @param formFiles
     */
    public void uploadFile(String optype, FormFile formFiles) {
        FormFile[] formFiles_new = { formFiles };
        Map<String, String> params = new HashMap<String, String>();
        if (optype != null) {
            params = param(optype);
        }
        requestServer(params, header(), formFiles_new, "/fileservice");
    }
    /**
     * 根据文件路径上传文件
     * @param optype
     * @param filePath
     */
    public void uploadFile(String optype, String filePath) {
        if (filePath != null) {

            int number = filePath.lastIndexOf("/");

            if (number > 0) {

                String path = filePath.substring(0, number + 1);

                String fileName = filePath.substring(number + 1, filePath
                        .length());

                uploadFile(optype, fileName, path);

            }

        }
    }
    /**
     * 根据文件路径上传文件
     * @param token
     * @param optype
     * @param filePath
     */
    public void uploadFilepath(String token, String optype, String filePath) {
        if (filePath != null) {

            int number = filePath.lastIndexOf("/");

            if (number > 0) {

                String path = filePath.substring(0, number + 1);

                String fileName = filePath.substring(number + 1, filePath
                        .length());

                uploadFile(token, optype, fileName, path);

            }

        }
    }

    /**
     * 上传文件
     * 
     * @param optype
     * @param fileName
     * @param filePath
     */
    public void uploadFile(String optype, String fileName, String filePath) {
        File file = new File(filePath + fileName);
        if (!file.exists()) {
            return;
        }
        ByteArrayBuffer bp = new ByteArrayBuffer((int) file.length());
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] c = new byte[1024 * 2];
            int len;
            while ((len = in.read(c)) != -1) {
                bp.append(c, 0, len);
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        FormFile formFile_new = addFormFile(fileName, bp.toByteArray());
        uploadFile(optype, formFile_new);
    }
    /**
     * 上传文件
     * 
     * @param token
     * @param optype
     * @param fileName
     * @param filePath
     */
    public void uploadFile(String token, String optype, String fileName, String filePath) {
        File file = new File(filePath + fileName);
        if (!file.exists()) {
            return;
        }
        ByteArrayBuffer bp = new ByteArrayBuffer((int) file.length());
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] c = new byte[1024 * 2];
            int len;
            while ((len = in.read(c)) != -1) {
                bp.append(c, 0, len);
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        FormFile formFile_new = addFormFile(fileName, bp.toByteArray());
        uploadFile(token,optype, formFile_new);
    }

    /**
     * 参数列表
     * 
     * @param optype
     * @return
     */
    private Map<String, String> param(String optype) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("optype", optype);
        return params;
    }

    /**
     * 挂接公司上传参数
     *
     * @param optype
     * @param pid
     * @return
     */
    private Map<String, String> param(String optype,String pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("optype", optype);
        params.put("pid", pid);
        return params;
    }

    /**
     * 添加上传文件
     * 
     * @param fileName
     * @param imgByte
     * @return
     */
    public FormFile addFormFile(String fileName, byte[] imgByte) {

        FormFile formFile = new FormFile(fileName, imgByte, "fileinput", "file");
        return formFile;
    }

    @Override
    public void successResult(ResultInfoVo riv) {
        super.successResult(riv);
    }

    public void setType(int type) { this.type = type; }

    protected void getHttpContent(String str) {
        if (uploadBackCall != null) {
            uploadBackCall.sueccssResult(str, type);
        }
    }



    public interface UploadBackCall {
        public void sueccssResult(String str, int type);
    }

}
