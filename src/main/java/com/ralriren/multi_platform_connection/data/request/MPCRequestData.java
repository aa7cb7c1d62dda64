package com.ralriren.multi_platform_connection.data.request;

import androidx.annotation.Keep;

import com.google.gson.Gson;

/**
 * A request between connected devices as it travels in a POST body: {"header":..., "data":...}.
 */
@Keep
public class MPCRequestData<T> {
    private MPCHeader header;
    private T data;

    public MPCHeader getHeader() {
        return header;
    }

    public void setHeader(MPCHeader header) {
        this.header = header;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
