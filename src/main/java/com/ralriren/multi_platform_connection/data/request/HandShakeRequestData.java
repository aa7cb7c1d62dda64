/*
 * Builds the opening "shakehand" request, the only builder in these files that takes no session id
 * and writes an empty one. Its body carries a device description from MPCClientData.generate, and
 * the header gets a fresh random request id and version 1.
 */
package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import com.ralriren.multi_platform_connection.client.MPCClientData;

import java.util.UUID;

import u6.DeviceIdUtil;

@Keep
public class HandShakeRequestData extends MPCRequestData<HandShakeRequestData.MyData> {

    public static HandShakeRequestData create(boolean isSameWifi) {
        HandShakeRequestData dataGram = new HandShakeRequestData();
        MPCHeader rh = new MPCHeader();
        rh.setCmd("shakehand");
        rh.setD_id(DeviceIdUtil.getD_id());
        rh.setReq_id(UUID.randomUUID().toString());
        rh.setSession_id("");
        rh.setVer(1);
        dataGram.setHeader(rh);

        MyData myData = new MyData();
        // isSameWifi is passed straight through to generate, together with a fixed false second
        // argument.
        MPCClientData deviceInfo = MPCClientData.generate(isSameWifi,false);
        myData.setDevice_info(deviceInfo);
        dataGram.setData(myData);
        return dataGram;
    }


    @Keep
    public static class MyData{
        private MPCClientData device_info;

        public MPCClientData getDevice_info() {
            return device_info;
        }

        public void setDevice_info(MPCClientData device_info) {
            this.device_info = device_info;
        }
    }
}
