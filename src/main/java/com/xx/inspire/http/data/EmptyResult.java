package com.xx.inspire.http.data;

/**
 * Answer to a withdrawal: the user info and balance after it. The amount asked for is kept by the
 * caller for the success message.
 */
public class EmptyResult extends UserInfoResult {
    private transient float withdrawAmount;

    public float getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(float withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
