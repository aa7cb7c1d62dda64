package com.xx.inspire.http;

/**
 * Outcome of one request to the reward server: finished with the parsed answer (whatever its
 * status code), or unknown when the request failed or the answer could not be read.
 */
public class HttpResult<T> {
    private final boolean finished;
    private final T data;

    private HttpResult(boolean finished, T data) {
        this.finished = finished;
        this.data = data;
    }

    public static <T> HttpResult<T> finished(T data) {
        return new HttpResult<>(true, data);
    }

    public static <T> HttpResult<T> unknown() {
        return new HttpResult<>(false, null);
    }

    public boolean isFinished() {
        return finished;
    }

    public T getData() {
        return data;
    }
}
