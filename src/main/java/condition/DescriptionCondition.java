package condition;

/**
 * A precondition the phone can't check or fix, only tell the user about (for example: the PC must
 * be on the same Wi-Fi). It has no action button and counts as met.
 */
public class DescriptionCondition extends PreCondition {

    public DescriptionCondition(int item_type, int condition_name_str_id, int flag_drawable_id, int condition_opt_text_id) {
        super(item_type, condition_name_str_id, flag_drawable_id, condition_opt_text_id, STATE_MET);
    }
}
