/*
 * Exposes task selection, completion results, balance and entry visibility to the UI as LiveData.
 * Completion results come from the SDK's static channel through a mediator source that is removed
 * in onCleared. Task choice and the has-task check run on the SDK executor and post to choseTask.
 * handleCompleteResult compares server replies with the task in choseTask. Balance and user info
 * are read from a one-shot UserInfoRequest or from the local stores. Entry visibility is always
 * derived from UserStore.hasTask through refreshEnter.
 */
package com.xx.inspire;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.xx.videoplayer.util.ConsumableData;
import app.util.Pair2;
import com.xx.inspire.http.HasTaskApi;
import com.xx.inspire.http.HttpResult;
import com.xx.inspire.http.TasksApi;
import com.xx.inspire.http.UserInfoRequest;
import com.xx.inspire.http.data.Balance;
import com.xx.inspire.http.data.Task;
import com.xx.inspire.http.data.TaskCompleteResult;
import com.xx.inspire.http.data.UserInfo;
import com.xx.inspire.http.data.UserInfoResult;
import com.xx.inspire.task.IWillDoTaskChooser;
import com.xx.inspire.task.IXtTask;
import com.xx.inspire.task.XtNoInternetTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.network.NetworkUtils;
import app.util.ThreadUtils;
import ob.BalanceStore;
import ob.PrefsStore;
import ob.UserStore;

public class XtTaskViewModel extends AndroidViewModel {

    /**
     * Cancellation flag for chooseTask. It is set true on each chooseTask call and false by
     * stopChooseTask.
     */
    public AtomicBoolean chooseRunning = new AtomicBoolean(true);
    public final MediatorLiveData<ConsumableData<IXtTask<?>>> choseTask = new MediatorLiveData<>();
    public final MediatorLiveData<ConsumableData<Pair2<Boolean, String>>> taskCompleteResult = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> walletEnterCanShow = new MediatorLiveData<>();
    public final MutableLiveData<ConsumableData<Boolean>> getRewardOpen = new MutableLiveData<>();
    public final MutableLiveData<ConsumableData<Boolean>> turntableDlgShow = new MutableLiveData<>();
    public final MutableLiveData<ConsumableData<Boolean>> rateTaskCompleted = new MutableLiveData<>();
    public final MediatorLiveData<ConsumableData<Boolean>> needGotoEnterUi = new MediatorLiveData<>();
    public final MutableLiveData<Boolean> enterShow = new MutableLiveData<>();
    public final MutableLiveData<Boolean> turntableDlgEnterShow = new MutableLiveData<>();
    public final MediatorLiveData<Balance> balance = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> clickWalletEnter;

    /**
     * The balance starts from local storage, so it has a value before any network reply. The
     * mediator only forwards SDK results while it has an active observer.
     */
    public XtTaskViewModel(@NonNull Application application) {
        super(application);
        this.balance.setValue(BalanceStore.createLocalBalance());

        taskCompleteResult.addSource(XInspireSdk.getTaskCompletePostResult(), taskCompleteResultConsumableData -> {
            // Entries already marked consumed are skipped, so a replayed value is not handled
            // twice.
            if (taskCompleteResultConsumableData != null && !taskCompleteResultConsumableData.isGeted()) {
                handleCompleteResult(taskCompleteResultConsumableData.getData());
            }
        });
        clickWalletEnter = new MediatorLiveData();
    }

    /**
     * The reply counts as success only when the code is a success, the chosen task has a non-empty
     * id, and that id equals the id the SDK attached to the reply. Any other case, including no
     * chosen task, emits false with the server's error message. Example: a null reply gives an
     * empty real id, so a failure is emitted, and for a "rate" task rateTaskCompleted then also
     * receives false.
     */
    private void handleCompleteResult(TaskCompleteResult taskCompleteResult) {
        String realTaskId = "";
        if (taskCompleteResult != null) {
            realTaskId = taskCompleteResult.getTaskId();
        }

        IXtTask<?> task = getChoseTask();
        if (XInspireSdk.isLogOpen()) {
            Log.d("inspire_task", "task complete from server taskid:" + realTaskId);
        }
        if (task == null) {
            this.taskCompleteResult.setValue(new ConsumableData(new Pair2(false, TaskCompleteResult.getErrorMessage(taskCompleteResult))));
        } else {
            if (!TaskCompleteResult.isCodeSuccess(taskCompleteResult)
                    || TextUtils.isEmpty(task.taskId) || !TextUtils.equals(task.taskId, realTaskId)) {
                this.taskCompleteResult.setValue(new ConsumableData(new Pair2(false, TaskCompleteResult.getErrorMessage(taskCompleteResult))));
            } else {
                if (XInspireSdk.isLogOpen()) {
                    Log.d("inspire_task", "current taskid:" + task.taskId + "," + "current task:" + task.task);
                }

                this.taskCompleteResult.setValue(new ConsumableData(new Pair2(true, "")));
                if (TextUtils.equals("rate", task.getTaskType())) {
                    rateTaskCompleted.setValue(new ConsumableData(true));
                }
            }
            if (TextUtils.isEmpty(realTaskId) && TextUtils.equals("rate", task.getTaskType())) {
                rateTaskCompleted.setValue(new ConsumableData(false));
            }
        }
    }

    /**
     * One request LiveData feeds two mediators; each removes itself after the first value it
     * receives. That first value is handled whether or not it is finished, and an unfinished or
     * failed reply saves a null balance or null user info. Both handlers run only while their
     * mediator is being observed.
     */
    private void loadingUserInfo() {
        LiveData<HttpResult<UserInfoResult>> userInfoResultLiveData = new UserInfoRequest().asLiveData();
        balance.addSource(userInfoResultLiveData, result -> {
            balance.removeSource(userInfoResultLiveData);
            Balance b = null;
            if (result.isFinished()) {
                UserInfoResult userInfoResult = result.getData();
                if (XInspireSdk.isLogOpen()) {
                    Log.d("inspire_task", "fetch user info success result:" + new Gson().toJson(userInfoResult));
                }
                if (userInfoResult != null
                        && userInfoResult.getStatus() != null && userInfoResult.getStatus().getCode() == 0) {
                    b = userInfoResult.getResult().getBalance();
                }
            }
            saveAndRefreshBalance(b);
        });


        walletEnterCanShow.addSource(userInfoResultLiveData, result -> {
            walletEnterCanShow.removeSource(userInfoResultLiveData);
            UserInfo userInfo = null;
            if (result.isFinished()) {
                UserInfoResult userInfoResult = result.getData();
                if (userInfoResult != null
                        && userInfoResult.getStatus() != null && userInfoResult.getStatus().getCode() == 0) {
                    userInfo = userInfoResult.getResult().getUserInfo();
                }
            }
            saveAndRefreshUserInfo(userInfo);

        });
    }

    /**
     * Both entry flags come from the same stored value, and enterShow is their OR. postValue lets
     * this run from any thread.
     */
    private void refreshEnter() {
        Boolean walletValue = UserStore.hasTask();
        Boolean turnTableValue = UserStore.hasTask();
        walletEnterCanShow.postValue(walletValue);
        turntableDlgEnterShow.postValue(turnTableValue);
        enterShow.postValue(walletValue || turnTableValue);
    }

    /**
     * Returns a new LiveData per call and also publishes the outcome to choseTask. With no task
     * from the server, the returned LiveData gets null while choseTask gets an XtNoInternetTask.
     */
    public LiveData<IXtTask<?>> checkHasTask(IWillDoTaskChooser chooser, String adPkgName, String triggerPos) {
        MutableLiveData<IXtTask<?>> taskGenerated = new MutableLiveData<>();
        XInspireSdk.getExecutor().execute(() -> {
            Task task = HasTaskApi.fetchTaskSync(adPkgName, triggerPos);
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "fetch has task info success task:" + task + " and pkgName " + adPkgName);
            }
            if (task != null) {
                IXtTask<?> value = chooser.generateTask(task);
                taskGenerated.postValue(value);
                choseTask.postValue(new ConsumableData<>(value));
            } else {
                taskGenerated.postValue(null);
                choseTask.postValue(new ConsumableData<>(new XtNoInternetTask()));
            }
        });


        return taskGenerated;
    }

    /**
     * The cancellation flag is checked before the fetch, after the fetch, after the padding sleep,
     * and before posting, so stopChooseTask prevents a late post. The result is padded to at least
     * minDur milliseconds. Example: a fetch taking 300 ms with minDur 1000 sleeps 700 ms, and a
     * 1200 ms fetch does not sleep. No network, or a reply that is not finished, yields an
     * XtNoInternetTask.
     */
    public void chooseTask(IWillDoTaskChooser chooser, long minDur) {
        chooseRunning.set(true);
        XInspireSdk.getExecutor().execute(() -> {
            if (!chooseRunning.get()) {
                return;
            }
            long start = System.currentTimeMillis();
            IXtTask<?> task;
            if (NetworkUtils.isPhoneNetAvailable(XInspireSdk.getContext())) {
                HttpResult<List<Task>> listHttpResult = TasksApi.fetchLoadingTaskSync();
                if (!chooseRunning.get()) {
                    return;
                }
                if (listHttpResult != null && listHttpResult.isFinished()) {
                    List<Task> tasks = listHttpResult.getData();
                    task = chooser.chooseOneTask(tasks);
                } else {
                    task = new XtNoInternetTask();
                }
            } else {
                task = new XtNoInternetTask();
            }

            if (!chooseRunning.get()) {
                return;
            }
            long end = System.currentTimeMillis();
            long dur = end - start;
            if (dur < minDur) {
                ThreadUtils.safeSleep(minDur - dur);
            }

            if (!chooseRunning.get()) {
                return;
            }
            choseTask.postValue(new ConsumableData<>(task));
        });
    }

    /**
     * Returns 0 when no balance value is set.
     */
    public float currentBalance() {
        Balance balance = this.balance.getValue();
        return balance != null ? balance.getBalance() : 0;
    }

    public String currentCurrency() {
        Balance balance = this.balance.getValue();
        return balance != null ? balance.getCurrency() : "";
    }

    public LiveData<Balance> getBalanceLiveData() {
        return this.balance;
    }

    /**
     * Returns null until a task has been chosen. Because setChoseTask and the chooser use
     * postValue, a task posted just before this call may not be visible yet.
     */
    public IXtTask<?> getChoseTask() {
        ConsumableData<IXtTask<?>> taskConsumableData = choseTask.getValue();
        return taskConsumableData != null ? taskConsumableData.getOriginalData() : null;
    }

    public LiveData<ConsumableData<IXtTask<?>>> getChoseTaskLiveData() {
        return this.choseTask;
    }

    public MediatorLiveData<Boolean> getClickWalletEnter() {
        return this.clickWalletEnter;
    }

    public LiveData<Boolean> getEnterShowLiveData() {
        return this.enterShow;
    }

    public MutableLiveData<ConsumableData<Boolean>> getGetRewardOpenLiveData() {
        return this.getRewardOpen;
    }

    public LiveData<ConsumableData<Boolean>> getNeedGotoEnterUi() {
        return this.needGotoEnterUi;
    }

    public LiveData<ConsumableData<Boolean>> getRateTaskCompleted() {
        return this.rateTaskCompleted;
    }

    public LiveData<ConsumableData<Pair2<Boolean, String>>> getTaskCompleteLiveData() {
        return this.taskCompleteResult;
    }

    public LiveData<Boolean> getTurntableDlgEnterShowLiveData() {
        return this.turntableDlgEnterShow;
    }

    public LiveData<ConsumableData<Boolean>> getTurntableDlgShowLiveData() {
        return this.turntableDlgShow;
    }

    public LiveData<Boolean> getWalletEnterCanShow() {
        return this.walletEnterCanShow;
    }

    /**
     * The ct code is stored before the request. The SDK fetch methods return early while it is
     * empty.
     */
    public void loadUserInfoByCtCode(String ctCode) {
        PrefsStore.setCtCode(ctCode);
        loadingUserInfo();
    }

    /**
     * The SDK channel is static, so the source is detached here so that it stops invoking this
     * ViewModel after it is cleared.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        taskCompleteResult.removeSource(XInspireSdk.getTaskCompletePostResult());
    }

    public void saveAndRefreshBalance(Balance balance) {
        BalanceStore.saveBalanceInfo(balance);
        updateBalance();
    }

    public void saveAndRefreshUserInfo(UserInfo userInfo) {
        UserStore.saveUserInfo(userInfo);
        refreshEnter();
    }

    public void setChoseTask(IXtTask<?> iXtTask) {
        choseTask.postValue(new ConsumableData<>(iXtTask));
    }

    public void setClickWalletEnterValue(boolean value) {
        this.clickWalletEnter.setValue(value);
    }

    /**
     * Forwards only the first value of the given LiveData, wrapped as ConsumableData, then
     * detaches from it.
     */
    public void setNeedGotoEnterUi(LiveData<Boolean> originLiveData) {
        this.needGotoEnterUi.addSource(originLiveData, value -> {
            needGotoEnterUi.removeSource(originLiveData);
            needGotoEnterUi.setValue(new ConsumableData<>(value));
        });
    }

    public void stopChooseTask() {
        chooseRunning.set(false);
    }

    /**
     * Persists the flag, then refreshes all three entry LiveData from it.
     */
    public void turntableDlgMenuShow(boolean show) {
        UserStore.setHasTask(show);
        refreshEnter();
    }

    public void turntableDlgShow() {
        turntableDlgShow.setValue(new ConsumableData<>(true));
    }

    /**
     * Rebuilds the balance from local storage; postValue makes it callable from worker threads.
     */
    public void updateBalance() {
        balance.postValue(BalanceStore.createLocalBalance());
    }


}
