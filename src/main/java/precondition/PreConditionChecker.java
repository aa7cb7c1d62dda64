package precondition;

import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

import com.ralriren.multi_platform_connection.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppExecutors;
import condition.DescriptionCondition;
import condition.PreCondition;
import config.AppConfig;
import connection.HandshakeManager;

/**
 * What the phone needs before it can join a PC: a Wi-Fi connection (checked), and the PC on the
 * same Wi-Fi (only told). Each header row is followed by its description row while it is expanded.
 */
public class PreConditionChecker {

    /**
     * Delivers on the main thread whether every precondition is met.
     */
    public static void joinPreConditionsReady(Consumer<Boolean> callback) {
        boolean ready = allMet(getConditions(AppConfig.getGlobalContext()));
        AppExecutors.getMainThreadExecutor().execute(() -> callback.accept(ready));
    }

    /**
     * The screen that lists the preconditions and helps meet them; it answers RESULT_OK once all
     * are met.
     */
    public static Intent getConnectionPreConditionIntent(Context context, boolean forJoin) {
        return new Intent(context, PreConditionActivity.class).putExtra("for_join", forJoin);
    }

    public static List<PreCondition> getConditions(Context context) {
        List<PreCondition> conditions = new ArrayList<>();
        conditions.add(new PreCondition(0, R.string.mpc_condition_wifi, R.drawable.mpc_svg_ic_wifi,
                R.string.mpc_condition_wifi_opt, HandshakeManager.isWifiConnected(context)
                ? PreCondition.STATE_MET : PreCondition.STATE_NOT_MET));
        conditions.add(new DescriptionCondition(0, R.string.mpc_condition_same_wifi, R.drawable.mpc_svg_pc,
                R.string.mpc_condition_same_wifi));
        return conditions;
    }

    public static boolean allMet(List<PreCondition> conditions) {
        for (PreCondition condition : conditions) {
            if (!condition.isMet()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rows the list shows: each header, and after an expanded (checked) header its
     * description.
     */
    public static List<PreCondition> toRows(List<PreCondition> conditions) {
        List<PreCondition> rows = new ArrayList<>();
        for (PreCondition condition : conditions) {
            rows.add(condition);
            if (condition.isChecked()) {
                rows.add(new PreCondition(1, descriptionOf(condition), 0, 0, condition.getGet_condition_state()));
            }
        }
        return rows;
    }

    private static int descriptionOf(PreCondition condition) {
        return condition instanceof DescriptionCondition ? R.string.mpc_condition_same_wifi_des
                : R.string.mpc_condition_wifi_des;
    }
}
