package ob;

import com.xx.inspire.http.data.UserInfo;

/**
 * The last user info the reward server reported: the bound phone number and whether tasks are
 * offered.
 */
public class UserStore {

    /**
     * A null user info (a failed request) keeps the stored values.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            PrefsStore.putString("xt_user_mobile", userInfo.getMobile());
            setHasTask(userInfo.isHasTask());
        }
    }

    public static String getMobile() {
        return PrefsStore.getString("xt_user_mobile", "");
    }

    public static boolean hasTask() {
        return PrefsStore.getBoolean("xt_user_has_task");
    }

    public static void setHasTask(boolean hasTask) {
        PrefsStore.putBoolean("xt_user_has_task", hasTask);
    }
}
