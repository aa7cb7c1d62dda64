/*
 * Builds the "getaudiolist" request: a header with the given session id, a fresh random request
 * id, the DeviceIdUtil.getD_id() value and version 1, and a body holding only a cursor string.
 */
package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import java.util.UUID;

import u6.DeviceIdUtil;

@Keep
public class GetAudioListRequestData extends MPCRequestData<GetAudioListRequestData.MyData> {

    public static GetAudioListRequestData create(String sessionId,String cursor) {
        GetAudioListRequestData dataGram = new GetAudioListRequestData();
        MPCHeader rh = new MPCHeader();
        rh.setCmd("getaudiolist");
        rh.setSession_id(sessionId);
        rh.setReq_id(UUID.randomUUID().toString());
        rh.setD_id(DeviceIdUtil.getD_id());
        rh.setVer(1);
        dataGram.setHeader(rh);

        MyData myData = new MyData();
        // The cursor is stored as given, including null, with no validation.
        myData.setCursor(cursor);
        dataGram.setData(myData);
        return dataGram;
    }


    @Keep
    public static class MyData {

        private String cursor;

        public String getCursor() {
            return cursor;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }

    }
}
