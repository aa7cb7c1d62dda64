package com.xx.inspire.http;

import com.xx.inspire.http.data.Task;
import com.xx.inspire.http.data.TaskCompleteResult;
import com.xx.inspire.http.data.TasksInfoResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The reward server's task list, the tasks to offer while the host shows its loading screen, and
 * the report of a finished task.
 */
public interface TasksApi {

    @GET("api/task/info")
    Call<TasksInfoResult> taskInfo(@QueryMap Map<String, String> params);

    @GET("api/task/loading")
    Call<TasksInfoResult> loadingTasks(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/task/complete")
    Call<TaskCompleteResult> complete(@FieldMap Map<String, String> params);

    /**
     * Null when the request failed.
     */
    static TasksInfoResult fetchSync() {
        return InspireServer.execute(InspireServer.api(TasksApi.class).taskInfo(InspireServer.commonParams())).getData();
    }

    /**
     * Finished with the tasks (an empty list when the server sent none), else unknown.
     */
    static HttpResult<List<Task>> fetchLoadingTaskSync() {
        HttpResult<TasksInfoResult> result = InspireServer.execute(InspireServer.api(TasksApi.class).loadingTasks(InspireServer.commonParams()));
        TasksInfoResult data = result.getData();
        if (data == null || data.getStatus() == null || data.getStatus().getCode() != 0 || data.getResult() == null
                || data.getResult().getTaskInfo() == null) {
            return HttpResult.unknown();
        }
        List<Task> tasks = data.getResult().getTaskInfo().getTasks();
        return HttpResult.finished(tasks != null ? tasks : new java.util.ArrayList<>());
    }
}
