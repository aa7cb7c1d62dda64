/*
 * Shows the preconditions in a RecyclerView and keeps two lists in step: conditions, holding each
 * header's state and expanded flag, and the adapter's rows, derived from it by toRows. onResume
 * re-reads the states after the user returns from the settings screen, carries the expanded flags
 * over by index, and finishes with RESULT_OK when all are met.
 */
package precondition;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.precondition.PreConditionsAdapter;

import java.util.List;

import condition.PreCondition;

/**
 * Lists the connection preconditions; a header's button opens the system screen that meets it, a
 * tap on the row shows or hides its description. Closes with RESULT_OK as soon as all are met.
 */
public class PreConditionActivity extends AppCompatActivity {
    public List<PreCondition> conditions;
    public PreConditionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpc_precondition_activity);
        setTitle(R.string.mpc_condition_title);
        conditions = PreConditionChecker.getConditions(this);
        adapter = new PreConditionsAdapter(this) {
            @Override
            public void onHeaderClick(int position, PreCondition data) {
                if (data.getCondition_name_str_id() == R.string.mpc_condition_wifi) {
                    // Only the Wi-Fi header opens a settings screen; it is marked in progress
                    // first, and onResume later replaces it with the state read again.
                    data.get_condition_state = PreCondition.STATE_DOING;
                    adapter.notifyItemChanged(position);
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }

            @Override
            public void onHeaderCheck(int position) {
                // Header rows are the same objects held in conditions, because toRows adds each
                // header itself, so toggling the flag here changes what toRows builds next.
                PreCondition condition = getCurrentList().get(position);
                condition.checked = !condition.checked;
                submitList(PreConditionChecker.toRows(conditions));
                notifyItemChanged(position);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.condition_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<PreCondition> now = PreConditionChecker.getConditions(this);
        // Copying by index holds because getConditions builds the same conditions in the same
        // order each time.
        for (int i = 0; i < now.size(); i++) {
            now.get(i).checked = conditions.get(i).checked;
        }
        conditions = now;
        // The check comes before submitting, so a list whose conditions are all met closes without
        // being drawn again.
        if (PreConditionChecker.allMet(conditions)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        adapter.submitList(PreConditionChecker.toRows(conditions));
    }
}
