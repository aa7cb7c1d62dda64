/*
 * Exposes upgrade state to the UI as LiveData. The stored upgrade row is observed through the
 * repository, converted into an UpgradeInfo on a background executor and wrapped in a
 * OneShotHolder. Each new holder decides whether the dialog is requested and whether the
 * new-upgrade and entry indicators show. The entry indicator shows only when every flag in
 * upgradeEnterStates is true: "1" follows whether the data offers an upgrade, "2" is set by
 * setUpgradeCanShow and "3" is cleared by enterClickAndDismiss. LiveData is written with setValue,
 * so callers must be on the main thread.
 */
package com.ralriren.upgrade;

import android.content.Context;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.push.PushMessageRepository;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.StorageHelper;

import function.MapFunction;

public class UpgradeViewModel extends AndroidViewModel {
    public final MediatorLiveData<OneShotHolder<UpgradeInfo>> upgradeItemLiveData = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> showUpgradeEnterLiveData = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> showNewUpgradeLiveData = new MediatorLiveData<>();
    public final MutableLiveData<OneShotHolder<Boolean>> showDlgLiveData = new MutableLiveData<>();
    /**
     * "1" starts false so the entry stays hidden until data arrives; "2" and "3" start true.
     */
    public final Map<String, Boolean> upgradeEnterStates = new HashMap<>();

    public UpgradeViewModel(@NonNull Application application) {
        super(application);

        upgradeEnterStates.put("1", false);
        upgradeEnterStates.put("2", true);
        upgradeEnterStates.put("3", true);

        // Every database emission, including null, is wrapped in a new holder so the observer
        // below reacts again.
        upgradeItemLiveData.addSource(listenUpgradeFromDb(), upgradeInfo -> {
            if (LogUtils.debugEnabled) {
                Log.e("upgrade_d", "listenUpgradeFromDb upgradeItem=" + upgradeInfo);
            }
            upgradeItemLiveData.setValue(new OneShotHolder<>(upgradeInfo));
        });
        // This source never sets showUpgradeEnterLiveData directly; the value comes from
        // updateShowUpgradeEnterLiveData through showUpgradeEnterByData.
        showUpgradeEnterLiveData.addSource(upgradeItemLiveData, holder -> {
            // Holders whose isGeted reports true are skipped.
            if (holder != null && !holder.isGeted()) {
                UpgradeInfo upgradeInfo = holder.getData();
                if (LogUtils.debugEnabled) {
                    Log.d("upgrade_d", "upgrade item=" + upgradeInfo);
                }
                if (upgradeInfo == null) {
                    showUpgradeEnterByData(false);
                    showNewUpgradeEnterByData(false);
                } else {
                    // A forced action always requests the dialog; a non-forced one does so only
                    // when isCanAutoShow is true; any other action hides both indicators.
                    if (upgradeInfo.isForciblyAction()) {
                        //强制更新，直接弹出更新对话框
                        setShowDlg(true);
                        showUpgradeEnterByData(true);
                        showNewUpgradeEnterByData(true);
                    } else if (upgradeInfo.isNoForciblyAction()) {
                        if (upgradeInfo.isCanAutoShow()) {
                            //可以自动弹出更新对话框
                            setShowDlg(true);
                        }
                        showUpgradeEnterByData(true);
                        showNewUpgradeEnterByData(true);
                    } else {
                        showNewUpgradeEnterByData(false);
                        showUpgradeEnterByData(false);
                    }
                }
            }
        });
    }

    private LiveData<UpgradeInfo> mapToUpgradeItem(PushMessageEntity dataItem) {
        MutableLiveData<UpgradeInfo> result = new MutableLiveData<>();
        // Parsing runs off the main thread, and postValue hands the result back to the main
        // thread.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            UpgradeInfo upgradeInfo = UpgradeInfo.fromUpgradeModel(UpgradeUtil.entity2UpgradeModel(dataItem));
            result.postValue(upgradeInfo);
        });
        return result;
    }

    private void updateShowUpgradeEnterLiveData() {
        Set<String> keys = upgradeEnterStates.keySet();
        // ANDs all the flags; Boolean.TRUE.equals treats a missing or null flag as false. For
        // example, {"1":true,"2":false,"3":true} gives false.
        boolean result = true;
        for (String key : keys) {
            result &= Boolean.TRUE.equals(upgradeEnterStates.get(key));
        }

        if (LogUtils.debugEnabled) {
            Log.d("upgrade_d", "updateShowUpgradeEnterLiveData result=" + result + ",keys=" + keys);
        }
        showUpgradeEnterLiveData.setValue(result);
    }

    public void clickShowDlg() {
        UpgradeInfo upgradeInfo = getUpgradeDataItem();
        // When the Play SDK reports a possible update, the dialog request is posted to the main
        // thread only after refreshSdkUpgradeInfo returns on the IO executor.
        if (upgradeInfo != null && upgradeInfo.isGpUpgradeSdkCheckedCanUpdate()) {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                upgradeInfo.refreshSdkUpgradeInfo();
                AppExecutors.getInstance().mainThread().execute(() -> setShowDlg(false));
            });
        } else {
            setShowDlg(false);
        }
    }

    public void enterClickAndDismiss() {
        upgradeEnterStates.put("3", false);
        updateShowUpgradeEnterLiveData();
    }

    public LiveData<OneShotHolder<Boolean>> getShowDlg() {
        return showDlgLiveData;
    }

    public LiveData<Boolean> getShowNewUpgrade() {
        return showNewUpgradeLiveData;
    }

    public LiveData<Boolean> getShowUpgradeEnter() {
        return showUpgradeEnterLiveData;
    }

    @Nullable
    public UpgradeInfo getUpgradeDataItem() {
        OneShotHolder<UpgradeInfo> oneShotHolder = upgradeItemLiveData.getValue();
        // Null until the first database emission has been wrapped.
        return oneShotHolder != null ? oneShotHolder.getOriginalData() : null;
    }

    public LiveData<UpgradeInfo> listenUpgradeFromDb() {
        Context storageHelper = StorageHelper.getInstance();
        PushMessageRepository repository = PushMessageRepository.getInstance(AppDatabase.getInstance(storageHelper));
        // switchMap observes only the latest inner LiveData, so a conversion still running for an
        // older row has its result dropped.
        return Transformations.switchMap(repository.loadUpgradeInfo(),
                (MapFunction<PushMessageEntity, LiveData<UpgradeInfo>>) dataItem -> {
                    if (dataItem == null) {
                        // A null row emits null at once, without going through the executor.
                        return new MutableLiveData<>(null);
                    } else {
                        return mapToUpgradeItem(dataItem);
                    }
                });
    }

    public void refreshUpgradeEnter() {
        // Re-sets the current value so observers are notified again with it.
        showUpgradeEnterLiveData.setValue(showUpgradeEnterLiveData.getValue());
    }

    public void setShowDlg(boolean doShow) {
        // The holder always wraps true; the requested value travels in its tag.
        showDlgLiveData.setValue(new OneShotHolder<>(true).setTag(doShow));
    }

    public void setUpgradeCanShow(boolean tab2UpgradeCanShow) {
        upgradeEnterStates.put("2", tab2UpgradeCanShow);
        updateShowUpgradeEnterLiveData();
    }

    public void showNewUpgradeEnterByData(boolean show) {
        showNewUpgradeLiveData.setValue(show);
    }

    public void showUpgradeEnterByData(boolean show) {
        upgradeEnterStates.put("1", show);
        updateShowUpgradeEnterLiveData();
    }
}
