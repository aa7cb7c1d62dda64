/*
 * Publishes a start state to selected ad sessions, but only when the message differs from the JSON
 * held by the shared source. The comparison and the write to the source run in doInBackground.
 * Publishing happens in onPostExecute, and a null result means nothing is sent.
 */
package ads.task;

import ads.task.AsyncJsonTask.JsonTaskSource;

import android.text.TextUtils;

import ads.manager.AdSessionManager;
import ads.session.AdSession;
import ads.util.AdUtil;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class AdSessionStartTask extends AdSessionTask {


    public AdSessionStartTask(JsonTaskSource data, HashSet<String> targetAdSessionIds, JSONObject message, long timestamp) {
        super(data, targetAdSessionIds, message, timestamp);
    }

    @Override
    public String doInBackground(Object... params) {
        // 内容未变化时不再发布
        if (AdUtil.jsonEquals(message, data.getData())) {
            return null;
        }

        // Storing the message makes it the baseline for the next start task on the same source, so
        // an identical follow-up message is dropped.
        this.data.setData(message);

        return message.toString();
    }

    private void adSessionStart(String message) {
        AdSessionManager adSessionManager = AdSessionManager.getInstance();
        if (adSessionManager != null) {
            Collection<AdSession> adSessions = adSessionManager.getAdSessions();

            for (AdSession session : adSessions) {
                if (targetAdSessions.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().publishStartState(message, timestamp);
                }
            }
        }

    }
    @Override
    public void onPostExecute(String message) {
        if (!TextUtils.isEmpty(message)) {
            adSessionStart(message);
        }

        // super still runs when nothing was published, because it is what reports this task as
        // finished to its listener.
        super.onPostExecute(message);

    }
}
