/*
 * Builds a request that names one transfer by its dl_key, under whatever command the caller
 * passes. The header carries the session id, a fresh random request id, the DeviceIdUtil.getD_id()
 * value and version 1.
 */
package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import java.util.UUID;

import u6.DeviceIdUtil;

@Keep
public class TransferActionRequestData extends MPCRequestData<TransferActionRequestData.MyData> {

    public static TransferActionRequestData create(String sessionId, String dl_key, String cmd) {
        TransferActionRequestData dataGram = new TransferActionRequestData();
        MPCHeader rh = new MPCHeader();
        rh.setCmd(cmd);
        rh.setSession_id(sessionId);
        rh.setReq_id(UUID.randomUUID().toString());
        rh.setD_id(DeviceIdUtil.getD_id());
        rh.setVer(1);
        dataGram.setHeader(rh);

        MyData myData = new MyData();
        // The body holds only the dl_key, stored as given without checks.
        myData.setDl_key(dl_key);
        dataGram.setData(myData);
        return dataGram;
    }


    @Keep
    public static class MyData {

        private String dl_key;

        public String getDl_key() {
            return dl_key;
        }

        public void setDl_key(String dl_key) {
            this.dl_key = dl_key;
        }
    }
}
