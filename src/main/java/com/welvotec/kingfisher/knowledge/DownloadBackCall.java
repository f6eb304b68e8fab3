/*
 * Per-file download callback that relays progress and completion to a ProgessBackCall. Each event
 * is tagged with the file id given at construction.
 */
package com.welvotec.kingfisher.knowledge;

import android.os.Handler;

import com.welvotec.kingfisher.http.DownloadFileHttp;
import com.briroro.basic.operatefile.WriteAndReadFile;

public class DownloadBackCall implements DownloadFileHttp.DownloadFileBackCall {

    /**
     * Given to DownloadFileHttp as its progress writer. The reported value is passed on unchanged,
     * and events before setProgessBack are ignored.
     */
    public WriteAndReadFile.WirteProgress wp = new WriteAndReadFile.WirteProgress() {

        @Override
        public void progress(int baifenbi) {
            if (pbc != null) {
                pbc.progess(baifenbi, fileId);
            }
        }
    };
    private String fileId;
    private DownloadList.ProgessBackCall pbc;
    private Handler handler;

    public DownloadBackCall(String fileId) {
        this.fileId = fileId;
    }

    public void setProgessBack(DownloadList.ProgessBackCall pbc) {
        this.pbc = pbc;
    }

    @Override
    public void success(final String filePath, String fileName) {
        // With no callback set, the success is not reported anywhere.
        if (pbc != null) {
            pbc.downloadSuccess(fileId);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
