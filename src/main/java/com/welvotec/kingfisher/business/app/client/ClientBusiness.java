/*
 * Creates, edits and downloads client records through form-encoded POSTs and a timestamped GET,
 * each answered by a listener that reports to the caller's Handler, and keeps a local copy through
 * ClientDB. Submitting with attachments first uploads every file, recompressing images on a worker
 * thread and sending other files by path. Each successful upload callback decrements fileCount,
 * records the returned id in filesStr and copies the local file into the image folder under that
 * id. When the count reaches zero, the ids are joined into the held vo's files field and the
 * create or update request is sent. Because vo, fileCount and filesStr are shared fields, only one
 * submission may be in progress per instance at a time.
 */
package com.welvotec.kingfisher.business.app.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.ClientDB;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.UserVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientBusiness extends BaseBusiness {
    private ClientDB mClientDB = null;
    private Handler mHandler = null;

    public ClientBusiness(Context pContext, Handler pHandler) {
        super(pContext);
        mClientDB = new ClientDB(pContext);
        mHandler = pHandler;
    }

    /**
     * Fields are sent as form-encoded text, so the files field must already be the joined upload id
     * list.
     */
    public void CommitNewClient(ClientVo vo) {
        // The same listener object is passed as both the response and the error listener.
        ClientPostCallBackListener _HandleCommentCallBackListener = new ClientPostCallBackListener(mContext, mHandler);
        PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(mContext, Method.POST, "/stom/createCustomer", getNewClientParam(vo), _HandleCommentCallBackListener, _HandleCommentCallBackListener);
        BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
    }

    public void CommitEditClient(ClientVo vo) {
        ClientPostCallBackListener _HandleCommentCallBackListener = new ClientPostCallBackListener(mContext, mHandler);
        PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(mContext, Method.POST, "/stom/updateCustomer", getEditClientParam(vo), _HandleCommentCallBackListener, _HandleCommentCallBackListener);
        BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);

        // The local row is updated as soon as the request is queued, before any server reply, so
        // it holds the edit whatever the response.
        updateClient(vo);
    }

    public void GetAllClient(String timestamp) {
        ClientGetCallBackListener _HandleCommentCallBackListener = new ClientGetCallBackListener(mContext, mHandler);
        // The timestamp is appended without encoding, so it must already be safe inside a query
        // string.
        BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(mContext, Method.GET, "/stom/findCustomers?timestamp=" + timestamp, null, _HandleCommentCallBackListener, _HandleCommentCallBackListener);
        BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
    }

    private String getNewClientParam(ClientVo vo) {
        // Text fields go through Uri.encode, so an "&" or "=" inside a value stays in its own
        // field. Longitude and latitude are appended in their plain string form.
        String _Param = "companyName=" + Uri.encode(vo.getCompanyName()) +
                "&customerName=" + Uri.encode(vo.getCustomerName()) +
                "&telephone=" + Uri.encode(vo.getTelephone()) +
                "&fixed_telephone=" + Uri.encode(vo.getFixed_telephone()) +
                "&companyWebsite=" + Uri.encode(vo.getCompanyWebsite()) +
                "&email=" + Uri.encode(vo.getEmail()) +
                "&companyAddr=" + Uri.encode(vo.getCompanyAddr()) +
                "&point=" + Uri.encode(vo.getPoint()) +
                "&longitude=" + vo.getLongitude() +
                "&latitude=" + vo.getLatitude() +
                "&files=" + Uri.encode(vo.getFiles()) +
                "&serviceDepartment=" + Uri.encode(vo.getServiceDepartment()) +
                "&salesman=" + Uri.encode(vo.getSalesman()) +
                "&createMan=" + Uri.encode(vo.getCreateMan()) +
                "&createdTime=" + Uri.encode(vo.getCreatedDate());

        return _Param;
    }

    /**
     * Joins ids in the order the uploads called back, not the order the files were chosen:
     * ["a1","b2"] becomes "a1,b2," and then "a1,b2". An empty list returns "".
     */
    private String getFilesId(ArrayList<String> filesStr) {

        if (filesStr.size() >= 1) {
            String temp = "";
            for (int i = 0; i < filesStr.size(); i++) {
                temp += filesStr.get(i) + ",";
            }
            if (temp.length() > 0) {
                temp = temp.substring(0, temp.length() - 1);
            }
            return temp;
        }
        return "";
    }

    private String getEditClientParam(ClientVo vo) {
        vo.getFiles();
        // Same fields in the same order as the create body, with the record id appended last.
        String _Param = "companyName=" + Uri.encode(vo.getCompanyName()) +
                "&customerName=" + Uri.encode(vo.getCustomerName()) +
                "&telephone=" + Uri.encode(vo.getTelephone()) +
                "&fixed_telephone=" + Uri.encode(vo.getFixed_telephone()) +
                "&companyWebsite=" + Uri.encode(vo.getCompanyWebsite()) +
                "&email=" + Uri.encode(vo.getEmail()) +
                "&companyAddr=" + Uri.encode(vo.getCompanyAddr()) +
                "&point=" + Uri.encode(vo.getPoint()) +
                "&longitude=" + vo.getLongitude() +
                "&latitude=" + vo.getLatitude() +
                "&files=" + Uri.encode(vo.getFiles()) +
                "&serviceDepartment=" + Uri.encode(vo.getServiceDepartment()) +
                "&salesman=" + Uri.encode(vo.getSalesman()) +
                "&createMan=" + Uri.encode(vo.getCreateMan()) +
                "&createdTime=" + Uri.encode(vo.getCreatedDate()) +
                "&id=" + Uri.encode(vo.getId());

        return _Param;
    }

    public List<ClientVo> getClientVoList(Object pJsonObject) {
        List<ClientVo> list = new ArrayList<ClientVo>();
        // Expects a JSONObject whose "data" array holds one client per element. Each element is
        // read as a string and parsed by Gson.
        JSONObject _ValueJson = (JSONObject) pJsonObject;
        Gson _Gson = new Gson();
        try {
            JSONArray array = _ValueJson.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                ClientVo _cVo = _Gson.fromJson(array.getString(i), ClientVo.class);
                list.add(_cVo);
            }
        } catch (Exception e) {
            // If any element fails, the clients already parsed are dropped and an empty list is
            // returned.
            list = new ArrayList<ClientVo>();
        }

        return list;
    }

    public void saveClientData(Object pJsonObject) {
        JSONObject _ValueJson = (JSONObject) pJsonObject;
        Gson _Gson = new Gson();
        ArrayList<ClientVo> list = null;
        try {
            JSONArray array = _ValueJson.getJSONArray("data");

            list = new ArrayList<ClientVo>();
            for (int i = 0; i < array.length(); i++) {
                ClientVo _cVo = _Gson.fromJson(array.getString(i), ClientVo.class);
                list.add(_cVo);
            }
            // Runs only after every element has parsed, so one bad element leaves the database
            // untouched. The failure only prints a stack trace.
            mClientDB.saveAllClients(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNewClient(ClientVo vo) {
        mClientDB.insert(vo);
    }

    public void updateClient(ClientVo vo) {
        mClientDB.update(vo);
    }

    public void deleteAllClient() {
        mClientDB.clear();
    }

    // 根据用户删除数据
    public void deleteClientsByUser(UserVo user) {
        mClientDB.clearByUser(user);
    }

    public String getMaxTimestamp() {
        return mClientDB.getMaxTimestamp();
    }

    public List<ClientVo> getAllClientFromDB() {
        return mClientDB.findAll();
    }

    public List<ClientVo> getClientByKey(String key) {
        return mClientDB.findClientByKey(key);
    }

    /**
     * The request being submitted. The upload callbacks read it once the last file is in, so a
     * second submit before then replaces it.
     */
    private ClientVo vo;
    /**
     * Uploads still awaited. It is set to the file count before any upload starts and decremented
     * by each success callback.
     */
    private int fileCount;
    /**
     * Cleared at the start of each upload round, so only that round's ids form the files value.
     */
    private ArrayList<String> filesStr = new ArrayList<String>();

    public void submitNewClient(ClientVo vo, ArrayList<FilePathVo> list) {
        this.vo = vo;
        // Every upload uses this user's token. Each image is sent as the user's header image name
        // plus ".jpg", so all images in one submission carry the same file name.
        UserVo userVo = KingfisherApplication.getCurrentUser();
        // With no files the client is sent at once; otherwise sending waits until every upload has
        // called back. A failed upload never calls back, so if the uploads have not all succeeded
        // within 5 seconds the timeout (4), which keeps a draft, reaches mHandler.
        if (list.size() > 0) {
            fileCount = list.size();
            filesStr.clear();
            // Queued before any upload starts, so it is in place however fast the first callbacks
            // arrive. Only NewUploadFileBackCall removes it.
            mHandler.sendEmptyMessageDelayed(4, 5000);
            for (int i = 0; i < list.size(); i++) {

                FilePathVo fpVo = list.get(i);
                final UploadFileHttp uFileHttp = new UploadFileHttp(mContext);
                uFileHttp.setUploadBackCall(new NewUploadFileBackCall(i, fpVo.getFilePath()));
                // A path containing "image" anywhere, such as in a folder name, takes the image
                // route: the file is decoded to a Bitmap here and compressed on a new thread. Any
                // other path is uploaded from disk as it is.
                if (fpVo.getFilePath().indexOf("image") != -1) {
                    final Bitmap bit = BitmapFactory.decodeFile(fpVo.getFilePath());
                    new Thread() {
                        @Override
                        public void run() {
                            ByteArrayOutputStream buffer = BitmapCache.compressImage(bit);
                            uFileHttp.uploadFile(userVo.getToken(), null, uFileHttp.addFormFile(userVo.getHeaderImageName() + ".jpg", buffer.toByteArray()));
                        }
                    }.start();

                } else {
                    uFileHttp.uploadFilepath(userVo.getToken(), null, fpVo.getFilePath());
                }


            }

        } else {
            CommitNewClient(vo);
        }
    }

    public void submitEditClient(ClientVo vo, ArrayList<FilePathVo> list) {
        this.vo = vo;
        UserVo userVo = KingfisherApplication.getCurrentUser();

        // Same upload flow as submitNewClient but without the delayed message 4, so the Handler
        // hears nothing until every upload has succeeded.
        if (list.size() > 0) {
            fileCount = list.size();
            filesStr.clear();
            for (int i = 0; i < list.size(); i++) {
                FilePathVo fpVo = list.get(i);
                final UploadFileHttp uFileHttp = new UploadFileHttp(mContext);
                uFileHttp.setUploadBackCall(new EditUploadFileBackCall(i, fpVo.getFilePath()));
                if (fpVo.getFilePath().indexOf("image") != -1) {
                    final Bitmap bit = BitmapFactory.decodeFile(fpVo.getFilePath());
                    new Thread() {
                        public void run() {
                            ByteArrayOutputStream buffer = BitmapCache.compressImage(bit);
                            uFileHttp.uploadFile(userVo.getToken(), null, uFileHttp.addFormFile(userVo.getHeaderImageName() + ".jpg", buffer.toByteArray()));
                        }
                    }.start();

                } else {
                    uFileHttp.uploadFilepath(userVo.getToken(), null, fpVo.getFilePath());
                }
            }
        } else {
            CommitEditClient(vo);
        }
    }

    /**
     * Holds the local path of one attachment so its copy can be stored under the id the server
     * returns.
     */
    class NewUploadFileBackCall implements UploadFileHttp.UploadBackCall {

        private int index;
        private String filePath;

        public NewUploadFileBackCall(int index, String filePath) {
            this.index = index;
            this.filePath = filePath;
        }

        /**
         * Runs once per successful upload. Only successes count down; a failed upload is reported by
         * the timeout.
         */
        @Override
        public void sueccssResult(String str, int type) {
            fileCount--;
            filesStr.add(str);
            File imgFile = new File(filePath);
            // The copy is always named id plus ".jpg", whatever the original type, and replaces
            // any existing file of that name.
            File toFile = new File(KeepFile.imagePath() + str + ".jpg");
            CopyFile(imgFile, toFile, true);
            if (fileCount <= 0) {
                // Cancels the pending timeout 4, so no draft is kept after a complete set of
                // uploads.
                mHandler.removeMessages(4);
                vo.setFiles(getFilesId(filesStr));
                CommitNewClient(vo);
            }
        }
    }

    class EditUploadFileBackCall implements UploadFileHttp.UploadBackCall {
        private int index;
        private String filePath;

        public EditUploadFileBackCall(int index, String filePath) {
            this.index = index;
            this.filePath = filePath;
        }

        @Override
        public void sueccssResult(String str, int type) {
            fileCount--;
            filesStr.add(str);
            File imgFile = new File(filePath);
            File toFile = new File(KeepFile.imagePath() + str + ".jpg");
            CopyFile(imgFile, toFile, true);
            // The last success triggers the update. CommitEditClient also writes the edited record
            // to ClientDB.
            if (fileCount <= 0) {
                vo.setFiles(getFilesId(filesStr));
                CommitEditClient(vo);
            }
        }
    }

    /**
     * 复制文件
     *
     * @param fromFile
     * @param toFile
     * @param rewrite    void
     */
    public static void CopyFile(File fromFile, File toFile, Boolean rewrite) {
        // Returns quietly when the source is missing, is not a regular file or cannot be read.
        // Every I/O error is swallowed as well, so the caller gets no sign that a copy failed.
        FileInputStream ais = null;
        FileOutputStream fos = null;
        try {
            if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
                return;
            }
            // Missing parent folders are created so the output stream can be opened.
            if (!toFile.getParentFile().exists()) {
                toFile.getParentFile().mkdirs();
            }
            if (toFile.exists() && rewrite) {
                toFile.delete();
            }
            ais = new FileInputStream(fromFile);
            fos = new FileOutputStream(toFile);
            byte[] buffer = new byte[4096];
            int len = -1;
            // Copies in 4096-byte chunks until read reports the end of the file.
            while ((len = ais.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            // Both streams are closed again in finally, which also covers a failure partway
            // through the copy.
            ais.close();
            fos.close();
        } catch (Exception e) {

        } finally {
            try {
                if (ais != null) {
                    ais.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {

            }
        }
    }
}
