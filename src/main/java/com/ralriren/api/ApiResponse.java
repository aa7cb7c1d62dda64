/*
 * Generic envelope holding a status (code and reason) and a typed result. The createError
 * factories build failure envelopes whose result stays null.
 */
package com.ralriren.api;

import java.io.IOException;
import java.io.Serializable;

import retrofit2.Response;

public class ApiResponse<T> implements Serializable {

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    private Status status;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    private T result;

    public static class Status{
        private int code;



        private String reason;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
    /**
     * Copies the HTTP status code, then reads the error body as text into reason; if reading
     * fails, reason stays null. string() consumes the body, so it cannot be read again afterwards.
     */
    public static <T> ApiResponse<T> createError(Response response){
        ApiResponse<T> apiResponse = new ApiResponse<>();
        Status status = new Status();
        status.setCode(response.code());
        if(response.errorBody() != null){
            try {
                status.setReason(response.errorBody().string());
            } catch (IOException e) {}
        }
        apiResponse.setStatus(status);
        return apiResponse;
    }

    /**
     * Failures without an HTTP response get code 500, with the throwable's message as reason; that
     * message may be null.
     */
    public static <T> ApiResponse<T> createError(Throwable t) {
        ApiResponse<T> apiResponse = new ApiResponse<>();
        Status status = new Status();
        status.setCode(500);
        status.setReason(t.getMessage());
        apiResponse.setStatus(status);
        return apiResponse;
    }
}
