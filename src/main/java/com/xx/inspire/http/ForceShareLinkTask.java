package com.xx.inspire.http;

import com.xx.inspire.http.data.ShareLResult;

import java.util.Map;

import ob.PrefsStore;

/**
 * Fetches the link of a share task (shareServer "share9" for downloads, "share8" for searches),
 * stores it for the share dialog and hands it to the callback ("" when there is none).
 */
public class ForceShareLinkTask implements Runnable {
    private final ForceShareLinkCallback callback;
    private final String shareServer;

    public interface ForceShareLinkCallback {
        void onShareLink(String url);
    }

    public ForceShareLinkTask(ForceShareLinkCallback callback, String shareServer) {
        this.callback = callback;
        this.shareServer = shareServer;
    }

    @Override
    public void run() {
        Map<String, String> params = InspireServer.commonParams();
        params.put("type", shareServer);
        ShareLResult result = InspireServer.execute(InspireServer.api(ShareLinkTask.Api.class).shareLink(params)).getData();
        String url = "";
        if (result != null && result.getStatus() != null && result.getStatus().getCode() == 0 && result.getResult() != null
                && result.getResult().getUrl() != null) {
            url = result.getResult().getUrl();
            PrefsStore.setForceShareUrl(shareServer, url);
        }
        callback.onShareLink(url);
    }
}
