package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

/**
 * Header of every request between connected devices: the command, the session, a request id, the
 * sender's device id and the protocol version.
 */
@Keep
public class MPCHeader {
    private String cmd;
    private String session_id;
    private String req_id;
    private String d_id;
    private int ver;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getReq_id() {
        return req_id;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
