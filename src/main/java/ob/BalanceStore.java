package ob;

import com.xx.inspire.http.data.Balance;

/**
 * The last balance the reward server reported, kept in the SDK's preferences.
 */
public class BalanceStore {

    public static float getBalanceAmount() {
        return PrefsStore.getFloat("xt_balance_amount");
    }

    public static String getBalanceCurrency() {
        return PrefsStore.getString("xt_balance_currency", "");
    }

    public static void setBalanceCurrency(String currency) {
        PrefsStore.putString("xt_balance_currency", currency);
    }

    /**
     * A null balance (a failed request) keeps the stored one.
     */
    public static void saveBalanceInfo(Balance balance) {
        if (balance != null) {
            PrefsStore.putFloat("xt_balance_amount", balance.getBalance());
            setBalanceCurrency(balance.getCurrency());
        }
    }

    public static Balance createLocalBalance() {
        return new Balance(getBalanceAmount(), getBalanceCurrency());
    }
}
