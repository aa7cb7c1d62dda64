/*
 * Unpacks a received file-info request into the caller's collections. Each FileInfoData becomes a
 * TransferHistory entry tagged with the sender's d_id, and its dl_key goes into a map where it is
 * both key and value.
 */
package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import com.ralriren.multi_platform_connection.client.MPCClientData;

import java.util.List;
import java.util.Map;

import connection.ConnectionManager;

import m6.TransferHistory;

@Keep
public class SendFileInfoRequestData extends MPCRequestData<SendFileInfoRequestData.MyData> {

    public static void toHistoryEntityListAndClientRangeEntityList(SendFileInfoRequestData data, MPCClientData clientData,
                                                                   List<TransferHistory> list, Map<String,String> dl_keys) {

        List<FileInfoData> fileInfoDataList = data.getData().getList();

        // With no client of our own from ConnectionManager, nothing is added to either collection.
        if(ConnectionManager.getInstance().getMyClient() == null){
            return;
        }

        // Duplicate dl_keys give two history entries but only one map entry, and an empty list
        // adds nothing.
        for (FileInfoData fileInfoData : fileInfoDataList) {
            list.add(TransferHistory.from(clientData.getD_id(),fileInfoData));
            dl_keys.put(fileInfoData.getDl_key(),fileInfoData.getDl_key());
        }
    }

    @Keep
    public static class MyData{
        private List<FileInfoData> list;

        public List<FileInfoData> getList() {
            return list;
        }

        public void setList(List<FileInfoData> list) {
            this.list = list;
        }
    }
}
