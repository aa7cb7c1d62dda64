/*
 * Publishes an end state to selected ad sessions. doInBackground only turns the message into a
 * string. onPostExecute then hands that string and the task's timestamp to each matching session's
 * publisher, and afterwards lets the base class notify its listener.
 */
package ads.task;

import ads.task.AsyncJsonTask.JsonTaskSource;

import ads.manager.AdSessionManager;
import ads.session.AdSession;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class AdSessionEndTask extends AdSessionTask{

    public AdSessionEndTask(JsonTaskSource data, HashSet<String> targetAdSessions, JSONObject message, long timestamp) {
        super(data, targetAdSessions, message, timestamp);
    }


    @Override
    public String doInBackground(Object... params) {
        return message.toString();
    }

    /**
     * Walks every session known to AdSessionManager and publishes only to those whose id is in
     * targetAdSessions. With no manager instance, nothing is published.
     */
    private void adSessionEnd(String message) {
        AdSessionManager adSessionManager = AdSessionManager.getInstance();
        if (adSessionManager != null) {
            Collection<AdSession> adSessions = adSessionManager.getAdSessions();

            for (AdSession session : adSessions) {
                if (targetAdSessions.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().publishEndState(message, timestamp);
                }
            }
        }

    }
    @Override
    public void onPostExecute(String message) {
        adSessionEnd(message);
        super.onPostExecute(message);

    }
}
