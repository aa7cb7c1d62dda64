/*
 * Turns a Retrofit Call into a LiveData that delivers one ApiResponse. get accepts only return
 * types of the form LiveData<ApiResponse<T>> and tells Retrofit to parse the body as T. adapt
 * wraps each call in a LiveData that enqueues it when first active. A successful HTTP reply
 * becomes an ApiResponse holding the status code and body. An error reply or a network failure
 * becomes ApiResponse.createError.
 */
package com.ralriren.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a service method return LiveData&lt;ApiResponse&lt;T&gt;&gt;: the call starts when the
 * LiveData gets its first observer and posts one ApiResponse. Other return types are left to
 * Retrofit's default adapters.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // Returning null makes Retrofit try the next adapter factory for this return type.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // A raw ApiResponse has no body type to read, so both the raw type and a type argument are
        // required. For example, LiveData<ApiResponse<User>> gives the body type User.
        if (getRawType(observableType) != ApiResponse.class || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold ApiResponse<T>");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
            @Override
            public Type responseType() {
                // The converter parses the body as T, not as ApiResponse, and the adapter wraps it
                // afterwards.
                return bodyType;
            }

            @Override
            public LiveData<ApiResponse<Object>> adapt(@NonNull Call<Object> call) {
                return new LiveData<ApiResponse<Object>>() {
                    private final AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        // A Call can be executed only once, and the LiveData may go inactive and
                        // active again. The flag makes sure the call is enqueued only once, and
                        // later observers get the value already posted.
                        if (started.compareAndSet(false, true)) {
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                                    // Success means a 2xx code. The body can still be null, for
                                    // example on a 204 reply.
                                    if (response.isSuccessful()) {
                                        ApiResponse<Object> apiResponse = new ApiResponse<>();
                                        ApiResponse.Status status = new ApiResponse.Status();
                                        status.setCode(response.code());
                                        apiResponse.setStatus(status);
                                        apiResponse.setResult(response.body());
                                        // postValue works from any thread, so the callback does
                                        // not need to run on the main thread.
                                        postValue(apiResponse);
                                    } else {
                                        // Error replies and failures both arrive as an ApiResponse
                                        // from createError, so observers check the response
                                        // instead of catching an exception.
                                        postValue(ApiResponse.createError(response));
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                                    postValue(ApiResponse.createError(t));
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
