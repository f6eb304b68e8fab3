/*
 * Starts file downloads for the current user, at most once per file id. Each DownloadFileHttp is
 * wired to a DownloadBackCall that reports progress and success to the ProgessBackCall.
 */
package com.welvotec.kingfisher.knowledge;

import android.content.Context;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.http.DownloadFileHttp;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.vo.UserVo;

import java.util.HashMap;
import java.util.Map;

public class DownloadList {
    /**
     * Keyed by file id. An id stays here after its download ends, so a later call with the same id
     * starts nothing for this instance.
     */
    private Map<String, DownloadBackCall> map;
    private Context context;
    private ProgessBackCall pbc;
    private UserVo userVo;

    public DownloadList(Context context) {
        this.context = context;
        // Read once at construction; its token is sent with every download this list starts.
        userVo = KingfisherApplication.getCurrentUser();
        map = new HashMap<String, DownloadBackCall>();
    }

    public void setProgessBackCall(ProgessBackCall pbc) {
        this.pbc = pbc;
    }

    public void downloadFile(String fileId, String fileName) {
        if (map.get(fileId) == null) {
            DownloadBackCall dbc = new DownloadBackCall(fileId);
            DownloadFileHttp dfh = new DownloadFileHttp(context);
            // The callback in place now is captured, so a later setProgessBackCall does not reach
            // downloads already started.
            dbc.setProgessBack(pbc);
            dfh.setWirteProgress(dbc.wp);
            dfh.setDownloadFileBackCall(dbc);
            // Files are written to the KeepFile.files() location under the given name.
            dfh.setFilePath(KeepFile.files());
            dfh.setFileName(fileName);
            dfh.downLoadFile(userVo.getToken(), fileId);
            map.put(fileId, dbc);
        }
    }

    public interface ProgessBackCall {
        void progess(int i, String fileId);

        void downloadSuccess(String fileId);
    }

}
