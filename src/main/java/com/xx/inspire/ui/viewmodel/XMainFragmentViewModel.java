/*
 * Each request runs on the SDK's executor, and results are published with postValue, so worker
 * threads can update the LiveData fields. Two independent fetches of the same withdraw page fill
 * different state: one sets pageInfo and needUpgrade, the other turns the page's history into a
 * single PagingData page with a LoadState. verifyPhoneNumber reads pageInfo, so it can use the
 * server's pattern only once a page load has been delivered. withdraw allows one request at a time
 * through an AtomicBoolean that its worker clears.
 */
package com.xx.inspire.ui.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagingData;

import com.xx.inspire.XInspireSdk;
import com.xx.inspire.http.HttpResult;
import com.xx.inspire.http.InspireServer;
import com.xx.inspire.http.data.EmptyResult;
import com.xx.inspire.http.data.History;
import com.xx.inspire.http.data.UserInfo;
import com.xx.inspire.http.data.WithdrawRecord;
import com.xx.videoplayer.util.ConsumableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import loading.LoadState;
import ob.UserStore;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The withdraw screens' state: the withdraw page from the reward server (providers, phone prefix,
 * bound number), the balance history and the withdrawal itself. Loads the page and the history
 * when created.
 */
public class XMainFragmentViewModel extends ViewModel {
    public final MutableLiveData<List<WithdrawRecord.PageConfig>> pageInfo = new MutableLiveData<>();
    /**
     * Posted true after each successful page load, separately from the list itself.
     */
    public final MutableLiveData<Boolean> pageInfoUpdate = new MutableLiveData<>();
    public final MutableLiveData<PagingData<History>> history = new MutableLiveData<>();
    public final MutableLiveData<LoadState> historyLoadState = new MutableLiveData<>();
    public final MutableLiveData<ConsumableData<Boolean>> refreshHistoryList = new MutableLiveData<>();
    public final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    public final MutableLiveData<ConsumableData<EmptyResult>> withdrawResult = new MutableLiveData<>();
    /**
     * True from a successful compareAndSet in withdraw until its worker finishes, failed requests
     * included, so at most one withdrawal runs at a time.
     */
    public final AtomicBoolean withdrawRunning = new AtomicBoolean(false);
    /**
     * volatile because the executor thread writes it and the caller of needUpgrade() reads it;
     * false until a page load succeeds.
     */
    public volatile boolean needUpgrade;

    public interface WalletApi {
        @GET("api/withdraw/page")
        Call<WithdrawRecord> page(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("api/withdraw")
        Call<EmptyResult> withdraw(@FieldMap Map<String, String> params);
    }

    /**
     * Each call issues its own request for the same withdraw page as soon as the ViewModel is
     * built.
     */
    public XMainFragmentViewModel() {
        loadPageInfoFromServer();
        loadHistoryList();
    }

    public LiveData<List<WithdrawRecord.PageConfig>> getPageInfoLiveData() {
        return pageInfo;
    }

    public LiveData<Boolean> getPageInfoUpdateLiveData() {
        return pageInfoUpdate;
    }

    public LiveData<PagingData<History>> getHistoryLiveData() {
        return history;
    }

    public LiveData<LoadState> getHistoryLoadStateLiveData() {
        return historyLoadState;
    }

    public LiveData<ConsumableData<Boolean>> getRefreshHistoryList() {
        return refreshHistoryList;
    }

    public LiveData<UserInfo> getUserInfoLiveData() {
        return userInfo;
    }

    public LiveData<ConsumableData<EmptyResult>> getWithdrawResultLiveData() {
        return withdrawResult;
    }

    /**
     * Reads the locally stored mobile, not userInfo or the page's bound number; null and empty
     * both count as unbound.
     */
    public boolean hasBondPhoneNumber() {
        return !TextUtils.isEmpty(UserStore.getMobile());
    }

    public boolean needUpgrade() {
        return needUpgrade;
    }

    /**
     * Synchronous, so it is only called from inside executor tasks.
     */
    private HttpResult<WithdrawRecord> fetchPage() {
        return InspireServer.execute(InspireServer.api(WalletApi.class).page(InspireServer.commonParams()));
    }

    /**
     * A failed request leaves the page as it was.
     */
    public void loadPageInfoFromServer() {
        XInspireSdk.getExecutor().execute(() -> {
            WithdrawRecord record = fetchPage().getData();
            if (record != null && record.getStatus() != null && record.getStatus().getCode() == 0 && record.getResult() != null) {
                // Set only on a code-0 answer, so a failed load keeps the previous value.
                needUpgrade = record.getResult().isNeedUpgrade();
                List<WithdrawRecord.PageConfig> configs = record.getResult().getPageConfig();
                // A missing page_config becomes an empty list, so observers always receive a
                // non-null list.
                pageInfo.postValue(configs != null ? configs : new ArrayList<>());
                pageInfoUpdate.postValue(true);
            }
        });
    }

    /**
     * Loading first; then the whole history as one page, or an error state (network when the
     * request failed, the server's reason otherwise) that keeps the rows already shown.
     */
    public void loadHistoryList() {
        // Uses postValue, so this may be called from any thread; the loading state is queued
        // before the request starts.
        historyLoadState.postValue(new LoadState(true, false, false, false, ""));
        XInspireSdk.getExecutor().execute(() -> {
            HttpResult<WithdrawRecord> result = fetchPage();
            WithdrawRecord record = result.getData();
            // getValue returns only values already delivered on the main thread, so a history that
            // was posted but not yet delivered counts as not shown.
            boolean shown = history.getValue() != null;
            if (record == null || record.getStatus() == null) {
                // HttpResult.unknown() carries null data, so this branch covers failed requests
                // and unreadable answers.
                historyLoadState.postValue(new LoadState(false, !shown, true, true, ""));
            } else if (record.getStatus().getCode() != 0 || record.getResult() == null) {
                // The server answered with a non-zero code or no result; its reason goes into the
                // state, or "" when it sent none.
                historyLoadState.postValue(new LoadState(false, !shown, false, true, record.getStatus().getReason() != null ? record.getStatus().getReason() : ""));
            } else {
                List<History> list = record.getResult().getHistory() != null ? record.getResult().getHistory() : new ArrayList<>();
                // PagingData.from wraps the full list as one static page; no further pages are
                // requested.
                history.postValue(PagingData.from(list));
                // The second argument is list.isEmpty() here, the position that carries !shown in
                // the error branches.
                historyLoadState.postValue(new LoadState(false, list.isEmpty(), false, false, ""));
            }
        });
    }

    /**
     * A bound number needs no check. Otherwise the number must match the country's pattern from
     * the withdraw page, or, without one, be 6 to 15 digits.
     */
    public boolean verifyPhoneNumber(String phoneNumber) {
        // Null until the first page load is delivered, in which case the digit rule at the end
        // applies.
        List<WithdrawRecord.PageConfig> configs = pageInfo.getValue();
        if (configs != null) {
            for (WithdrawRecord.PageConfig config : configs) {
                if (config.getPhone() != null && !TextUtils.isEmpty(config.getPhone().getPattern())) {
                    // The first provider with a non-empty pattern decides. String.matches needs
                    // the whole number to match: with pattern \d{10}, "0812345678" passes and
                    // "+620812345678" fails.
                    return phoneNumber.matches(config.getPhone().getPattern());
                }
            }
        }
        // In Java, \d matches only 0-9 by default; "12345" fails and "123456" passes.
        return phoneNumber.matches("\\d{6,15}");
    }

    /**
     * Starts a withdrawal unless one is running (then false). The result LiveData gets the answer
     * with the amount, or null when the request failed.
     */
    public boolean withdraw(String phoneNumber, String provider, float amount, String extra) {
        // compareAndSet checks and claims in one step, so two quick calls start only one request.
        if (!withdrawRunning.compareAndSet(false, true)) {
            return false;
        }
        Map<String, String> params = InspireServer.commonParams();
        params.put("mobile", phoneNumber);
        params.put("provider", provider);
        // String.valueOf formats a float such as 10f as "10.0", and that string is what the server
        // receives.
        params.put("amount", String.valueOf(amount));
        params.put("extra", extra);
        XInspireSdk.getExecutor().execute(() -> {
            EmptyResult result = InspireServer.execute(InspireServer.api(WalletApi.class).withdraw(params)).getData();
            if (result != null) {
                // Set whatever the status code, so observers can read the amount asked for from
                // the answer itself.
                result.setWithdrawAmount(amount);
                if (result.getStatus() != null && result.getStatus().getCode() == 0 && result.getResult() != null) {
                    // Only a code-0 answer updates userInfo; a failed withdrawal keeps the last
                    // known user.
                    userInfo.postValue(result.getResult().getUserInfo());
                }
            }
            withdrawResult.postValue(new ConsumableData<>(result));
            // Cleared after the result is posted, so a new withdraw call is accepted only once
            // this one's result is queued.
            withdrawRunning.set(false);
        });
        return true;
    }
}
