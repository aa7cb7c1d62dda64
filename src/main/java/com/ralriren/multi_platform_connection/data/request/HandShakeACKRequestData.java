/*
 * Builds the "shakehandack" request, whose body is a client list made from the caller's list plus
 * one new client. The header carries the session id, a fresh random request id, the
 * DeviceIdUtil.getD_id() value and version 1.
 */
package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import com.ralriren.multi_platform_connection.client.MPCClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import u6.DeviceIdUtil;

@Keep
public class HandShakeACKRequestData extends MPCRequestData<HandShakeACKRequestData.MyData> {

    public static HandShakeACKRequestData create(String sessionId, List<MPCClientData> list, MPCClientData newClient) {
        HandShakeACKRequestData dataGram = new HandShakeACKRequestData();
        MPCHeader rh = new MPCHeader();
        rh.setCmd("shakehandack");
        rh.setD_id(DeviceIdUtil.getD_id());
        rh.setReq_id(UUID.randomUUID().toString());
        rh.setSession_id(sessionId);
        rh.setVer(1);
        dataGram.setHeader(rh);

        MyData myData = new MyData();
        // Copying into a new ArrayList leaves the caller's list untouched. With two entries passed
        // in, the body holds three, with newClient last at index 2. A null list throws
        // NullPointerException here.
        ArrayList<MPCClientData> tempList = new ArrayList<>(list);
        tempList.add(newClient);
        myData.setList(tempList);
        dataGram.setData(myData);
        return dataGram;

    }

    @Keep
    public static class MyData {

        private List<MPCClientData> list;

        public List<MPCClientData> getList() {
            return list;
        }

        public void setList(List<MPCClientData> list) {
            this.list = list;
        }

    }
}
