/*
 * One row of a preconditions list. It has fixed resource ids for its name, flag picture and action
 * text, plus a state and a checked mark that can change while the list is shown. isMet counts only
 * STATE_MET, so a row in STATE_DOING is still treated as not met.
 */
package condition;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One row of the connection preconditions list: a header row (item_type 0) with an action button,
 * or a description row. get_condition_state is 0 while unmet, 1 while being met, 2 once met.
 */
public class PreCondition {
    public static final int STATE_NOT_MET = 0;
    public static final int STATE_DOING = 1;
    public static final int STATE_MET = 2;

    public final int item_type;
    @StringRes
    public final int condition_name_str_id;
    @DrawableRes
    public final int flag_drawable_id;
    @StringRes
    public final int condition_opt_text_id;
    /**
     * Mutable, and moves between the three STATE_ constants. Any value other than STATE_MET makes
     * isMet return false.
     */
    public int get_condition_state;
    /**
     * No constructor sets this, so every row starts unchecked.
     */
    public boolean checked;

    public PreCondition(int item_type, int condition_name_str_id, int flag_drawable_id, int condition_opt_text_id,
                        int get_condition_state) {
        this.item_type = item_type;
        this.condition_name_str_id = condition_name_str_id;
        this.flag_drawable_id = flag_drawable_id;
        this.condition_opt_text_id = condition_opt_text_id;
        this.get_condition_state = get_condition_state;
    }

    public int getItem_type() {
        return item_type;
    }

    public int getCondition_name_str_id() {
        return condition_name_str_id;
    }

    public int getFlag_drawable_id() {
        return flag_drawable_id;
    }

    public int getCondition_opt_text_id() {
        return condition_opt_text_id;
    }

    public int getGet_condition_state() {
        return get_condition_state;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isMet() {
        return get_condition_state == STATE_MET;
    }
}
