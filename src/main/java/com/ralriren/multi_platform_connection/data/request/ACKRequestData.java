/*
 * Builds an acknowledgement request. The header carries the caller's command, the session id, a
 * fresh random request id, the value from DeviceIdUtil.getD_id() and version 1. The AckData body
 * carries the download key, its tag, a result code, a failure reason and a finished size. Because
 * the caller picks the command, one builder serves any command that needs this body.
 */
package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import java.util.UUID;

import u6.DeviceIdUtil;

@Keep
public class ACKRequestData extends MPCRequestData<ACKRequestData.AckData> {

    /**
     * Every argument is stored as given with no checks, so null strings and negative sizes pass
     * through unchanged. A new request id is drawn on each call, so two calls with identical
     * arguments still differ.
     */
    public static ACKRequestData create(String sessionId, String dlKey, String dlKeyTag, int result_code, String failed_reason, long finished_size, String cmd) {
        ACKRequestData dataGram = new ACKRequestData();
        MPCHeader rh = new MPCHeader();
        rh.setCmd(cmd);
        rh.setSession_id(sessionId);
        rh.setReq_id(UUID.randomUUID().toString());
        rh.setD_id(DeviceIdUtil.getD_id());
        rh.setVer(1);
        dataGram.setHeader(rh);

        AckData ackData = new AckData();
        ackData.setDl_key(dlKey);
        ackData.setDl_key_tag(dlKeyTag);
        ackData.setResult_code(result_code);
        ackData.setFailed_reason(failed_reason);
        ackData.setFinished_size(finished_size);
        dataGram.setData(ackData);
        return dataGram;
    }

    @Keep
    public static class AckData{
        private String dl_key;
        private String dl_key_tag;
        private int result_code;
        private String failed_reason;
        private long finished_size;

        public String getDl_key() {
            return dl_key;
        }

        public String getDl_key_tag() {
            return dl_key_tag;
        }

        public String getFailed_reason() {
            return failed_reason;
        }

        public long getFinished_size() {
            return finished_size;
        }

        public int getResult_code() {
            return result_code;
        }

        public void setDl_key(String dl_key) {
            this.dl_key = dl_key;
        }

        public void setDl_key_tag(String dl_key_tag) {
            this.dl_key_tag = dl_key_tag;
        }

        public void setFailed_reason(String failed_reason) {
            this.failed_reason = failed_reason;
        }

        public void setFinished_size(long finished_size) {
            this.finished_size = finished_size;
        }

        public void setResult_code(int result_code) {
            this.result_code = result_code;
        }
    }
}
