package com.xx.inspire.http;

import com.xx.inspire.http.data.Task;
import com.xx.inspire.http.data.TasksInfoResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Asks the reward server whether it has a task for an app (an ad's package) at a place of the
 * host's screens.
 */
public interface HasTaskApi {

    @GET("api/task/has")
    Call<TasksInfoResult> hasTask(@QueryMap Map<String, String> params);

    /**
     * The first task offered, or null when there is none or the request failed.
     */
    static Task fetchTaskSync(String adPkgName, String triggerPos) {
        Map<String, String> params = InspireServer.commonParams();
        params.put("ad_pkg", adPkgName);
        params.put("trigger_pos", triggerPos);
        TasksInfoResult result = InspireServer.execute(InspireServer.api(HasTaskApi.class).hasTask(params)).getData();
        if (result == null || result.getStatus() == null || result.getStatus().getCode() != 0 || result.getResult() == null
                || result.getResult().getTaskInfo() == null) {
            return null;
        }
        List<Task> tasks = result.getResult().getTaskInfo().getTasks();
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0);
    }
}
