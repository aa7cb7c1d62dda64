/*
 * Declares one call that posts a request body to the topics endpoint and returns a retrofit2 Call
 * yielding a TopicMessage.
 */
package com.ralriren.api;

import com.ralriren.cloudmessage.TopicMessage;

import httpapi.PostRequest;
import httpapi.RequestBodyParam;

import okhttp3.RequestBody;

import retrofit2.Call;

public interface ITopicsService {
    String BASE_URL = "https://api.example";


    @PostRequest("/push/getfcmtopics")
    Call<TopicMessage> updateTopic(@RequestBodyParam RequestBody referParams);
}
