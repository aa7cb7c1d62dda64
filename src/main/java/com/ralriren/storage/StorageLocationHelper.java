/*
 * Drives the storage location chooser for one activity. startShowStorageDialog asks the view model
 * to load storage items, and each non-null list shows a list dialog. A tap there either checks an
 * item or shows the guide dialog and then launches the system tree picker. The picker result
 * returns through the launcher registered in the constructor. That result maps the URI to a path,
 * updates the matching items, persists URI permission and switches storage. The tapped position
 * behind a grant lives in the view model and is written to the Bundle hooks, so it survives
 * activity recreation.
 */
package com.ralriren.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.player2.ColorRes;
import app.res.StringResources;

import app.file.DocumentFileUtil;

import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.StorageUtils;
import app.util.ToastUtils;

import storage.StorageItem;
import storage.VolumeStorageLocation;

import ui.DialogListAdapter;

import java.util.List;

public class StorageLocationHelper {

    public AppCompatActivity activity;
    public StorageSettingViewModel viewModel;
    public DialogListAdapter adapter;

    public StorageLocationHelper(AppCompatActivity activity) {
        this.activity = activity;
        // The Activity Result API requires registration before the activity is started, so the
        // helper must be constructed early (e.g. in onCreate). destroy() undoes this registration.
        resultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            activityResultSettings(result.getResultCode(), result.getData());
        });
        // Activity-scoped, so the list, selection and grant position outlive configuration
        // changes.
        viewModel = new ViewModelProvider(activity).get(StorageSettingViewModel.class);
    }

    /**
     * Only RESULT_OK with a non-null Intent is handled; a cancelled picker changes nothing.
     */
    private void activityResultSettings(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                final Uri uri = data.getData();
                if (LogUtils.debugEnabled) {
                    Log.e("SettingStorageLocation", "activity result uri:" + uri);
                }

                if (uri != null) {
                    final String path;
                    // Under scoped storage without the legacy flag, the tree URI string itself
                    // serves as the path. Otherwise it is converted to a file-system path. This
                    // choice decides how the view model matches items.
                    if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
                        path = uri.toString();
                    } else {
                        path = DocumentFileUtil.getFullPathFromTreeUri(uri);
                    }

                    if (LogUtils.debugEnabled) {
                        Log.e("SettingStorageLocation", "activity authedPath:" + path +
                                ",isAndroidQAndTargetQAndNoStorageLegacy=" + StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy());
                    }

                    // Matching needs both the path and the row tapped before the picker opened. If
                    // that row is not among the matches, the grant is reported as failed.
                    if (viewModel.findItemByPathAndChangeItWhenActivityResult(path, uri.toString(), viewModel.getGrantAuthClickPosition())) {
                        // Persisting the grant keeps read/write access to the tree after the app
                        // restarts.
                        activity.getContentResolver().takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The match above left the tapped row checked, so this switches storage to
                        // that row.
                        boolean saveResult = viewModel.findCheckedItemAndSaveArgsAndReturnResult();
                        if (LogUtils.debugEnabled) {
                            Log.e("SettingStorageLocation", "activity saveResult:" + saveResult);
                        }

                        if (saveResult) {
                            // The tree URI is also recorded for volume access, but only when
                            // StorageHelper.isOverAndroidQ() is true.
                            if (StorageHelper.isOverAndroidQ()) {
                                VolumeStorageLocation.setTreeUri(uri.toString());
                            }
                        } else {
                            ToastUtils.showShort(activity, StringResources.sd_card_grant_permission_failed);
                        }
                    } else {
                        ToastUtils.showShort(activity, StringResources.sd_card_grant_permission_failed);
                    }
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Primary storage gets the internal-storage tree intent; anything else gets the SD card one.
     */
    public static Intent openDocumentIntent(boolean isPrimary) {
        if (isPrimary) {
            return StorageUtils.createInternalStorageOenDocumentTreeIntent();
        }
        return StorageUtils.createSdCardOenDocumentTreeIntent();
    }

    /**
     * The picker opens only from the guide's acknowledge button; leaving the guide by the back
     * arrow launches nothing.
     */
    private void showAndroid5GrantAuthorizationDialogIfNeed(final boolean isPrimary) {
        new StorageGrantPerGuideDialog().showNow(activity.getSupportFragmentManager(), "", () -> {
            try {
                final Intent i = openDocumentIntent(isPrimary);
                resultLauncher.launch(i);
            } catch (Throwable ignored) {
            }
        });
    }



    /**
     * The adapter is kept in a field so the dataHasChanged observer can refresh the rows after a
     * check or grant.
     */
    private void showStorageDialog(List<StorageItem> list, Runnable runnable) {
            adapter = new DialogListAdapter(activity, list) {
                @Override
                public void onChangeBtnClick(final int position) {
                    super.onChangeBtnClick(position);
                    // Button taps pass true, which also lets items that need a document tree start
                    // a grant. Row taps pass false.
                    storageListItemClick(this, position, true);
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).
                    setTitle(StringResources.download_location_title).
                    setCancelable(false).
                    setAdapter(adapter, null).
                    setPositiveButton(StringResources.dlg_ok, (dialog, which) -> {
                        // The caller's runnable runs only when switching succeeds. The dialog is
                        // dismissed either way.
                        if (!viewModel.findCheckedItemAndSaveArgsAndReturnResult()) {
                            ToastUtils.showShort(activity,StringResources.sd_card_grant_permission_failed);
                        } else {
                            runnable.run();
                        }
                        DialogUtils.safeDismissDialogInterface(dialog);
                    }).setNegativeButton(StringResources.cancel, (dialog, which) -> {
                DialogUtils.safeDismissDialogInterface(dialog);
            });
            AlertDialog dlg = builder.create();
            dlg.show();
            // AlertDialog buttons exist only after show(), so styling must follow it.
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(FontUtils.getTypeface());
            dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, ColorRes.mx_9B9B9B));
            dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(FontUtils.getTypeface());
            // setAdapter was given no listener. Row taps are wired here instead, so they go
            // through the same rules as button taps, with onBtnClick false.
            dlg.getListView().setOnItemClickListener((parent, view, position, id) -> {
                storageListItemClick(adapter, position, false);
            });
            // Removing observers and clearing the data makes the next startShowStorageDialog start
            // fresh. Because clearing sets null and the list observer ignores null, the dialog
            // does not reopen.
            dlg.setOnDismissListener(dialog -> {
                if (LogUtils.debugEnabled) {
                    Log.d("SettingStorageLocation", "storage dialog dismiss");
                }
                viewModel.getOberserableData().removeObservers(activity);
                viewModel.dataHasChanged().removeObservers(activity);
                viewModel.clearData();
            });
    }

    /**
     * Unusable items ignore taps. Example: an item with needGrantAuth true and needsRelocation
     * false opens the guide on a row tap. After a successful grant its needsRelocation becomes
     * true, so a later row tap just checks it.
     */
    private void storageListItemClick(DialogListAdapter adapter, int position, boolean onBtnClick) {
        StorageItem item = adapter.getItem(position);
        if (!item.storageCanUse) {
            return;
        }
        if ((item.needGrantAuth && !item.needsRelocation)
                || (item.needsDocumentTree && onBtnClick)) {
            showAndroid5GrantAuthorizationDialogIfNeed(item.isPrimary);
            // Stored so the picker result can tell which row asked for access.
            viewModel.setGrantAuthClickPosition(position);
        } else {
            viewModel.setItemChecked(position);
        }
    }

    public final ActivityResultLauncher<Intent> resultLauncher;

    public void destroy() {
        resultLauncher.unregister();
    }

    /**
     * Bundle.getInt returns 0 when the key is missing, so a bundle without it restores position 0
     * rather than -1.
     */
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        viewModel.setGrantAuthClickPosition(savedInstanceState.getInt("c_position"));
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("c_position", viewModel.getGrantAuthClickPosition());
    }

    /**
     * Both observers follow the activity lifecycle. A dataChanged value of true only refreshes the
     * adapter if a dialog has already created one.
     */
    public void startShowStorageDialog(Runnable runnable) {
        viewModel.loadStorageInfos();
        viewModel.getOberserableData().observe(activity, list -> {
            if (LogUtils.debugEnabled) {
                Log.d("SettingStorageLocation", "storage result:" + list);
            }
            if (list != null) {
                showStorageDialog(list, runnable);
            }
        });
        viewModel.dataHasChanged().observe(activity, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
