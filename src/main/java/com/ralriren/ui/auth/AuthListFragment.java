/*
 * Shows a dialog that lists storage directories, marks the ones already granted, and sends taps on
 * ungranted rows to the system document-tree picker. The view model's list LiveData is observed
 * into the base class's waitingEnd. setOrUpdateAdapter builds the adapter on the first call and
 * submits each new list to it. When the picker returns a tree URI, the fragment persists
 * read/write access, reloads the list and shows a loading dialog. It then hands the tree to
 * AuthUriClassifier, whose audio URIs go to AudioManager2; that upload's completion dismisses the
 * dialog on the main thread.
 */
package com.ralriren.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceManager;
import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res.StringResources;
import app.res2.Drawable2;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.storage.StorageAuthList;
import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.dao.entity.AuthEntity;
import com.ralriren.manager.AudioManager2;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseSingleListDialogFragment;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.LoadingDialog;

import java.util.List;

/**
 * Limited to API 30 and up; clickMoreMusic checks the same level before showing it.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class AuthListFragment extends BaseSingleListDialogFragment<AuthEntity> {
    /**
     * Created in onViewCreated and asked to reload after every granted tree, so the list is read
     * again.
     */
    public AuthListViewModel viewModel;
    /**
     * Set only by initAdapterAndSubmitList, when the RecyclerView has no adapter yet.
     */
    public AuthListAdapter adapter;
    /**
     * Resolved in onCreate and used for the path text of the "more" row; ordinary rows get
     * mutedColor.
     */
    public int primaryColor;
    public int mutedColor;

    /**
     * Launches the tree picker from row clicks and routes its result to activityResultSettings. It
     * is re-registered on every view creation and unregistered in onDestroyView.
     */
    public ActivityResultLauncher<Intent> settingsLauncher;
    /**
     * The list is always linear, so none of the grid hooks supply a decoration, grid mode or span
     * count.
     */
    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return null;
    }

    @Override
    public boolean isGridModel() {
        return false;
    }

    @Override
    public int getGridLayoutManagerSpanCount() {
        return 0;
    }

    /**
     * The LiveData is observed with the view lifecycle owner, so updates stop once the view is
     * destroyed. The launcher is registered here, which is before the fragment starts, as the
     * Activity Result API requires.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);

        viewModel = new ViewModelProvider(this).get(AuthListViewModel.class);

        viewModel.getAllDirectoryLiveData().observe(getViewLifecycleOwner(), this::waitingEnd);

        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    activityResultSettings(result.getResultCode(), result.getData());
                });
    }

    /**
     * Colors and icon size are resolved once per instance, before any row can be bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.primaryColor = ContextCompat.getColor(requireContext(), ColorRes.colorPrimary);
        this.mutedColor = ContextCompat.getColor(requireContext(), ColorRes.mx_9B9B9B);

        // Pixel size of the dp_64 dimension, used as both width and height when app icons are
        // loaded.
        this.iconSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_auth, container, false);
    }

    /**
     * Observers are removed before super runs, while the view owner that registered them is still
     * current. Unregistering the launcher keeps one live registration per view.
     */
    @Override
    public void onDestroyView() {
        viewModel.getAllDirectoryLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();

        settingsLauncher.unregister();
    }

    @Override
    public int getContentNullStringId() {
        return StringResources.no_local_data;
    }

    @Override
    public int getContentNullDrawableId() {
        return Drawable2.x_no_file_icon;
    }

    /**
     * Search text and scroll position only reach super; this override only adds adapter creation
     * and list submission.
     */
    @Override
    public void setOrUpdateAdapter(RecyclerView recyclerView, List<AuthEntity> allRecyclerListDatas, int scrollPosition, String matchSearchText) {
        super.setOrUpdateAdapter(recyclerView, allRecyclerListDatas, scrollPosition, matchSearchText);

        initAdapterAndSubmitList(recyclerView, allRecyclerListDatas);
    }

    /**
     * Creates the layout manager and adapter only when the RecyclerView has none; later calls
     * reuse this.adapter and just submit. This relies on this method being the only place that
     * sets an adapter.
     */
    private void initAdapterAndSubmitList(RecyclerView recyclerView, List<AuthEntity> allRecyclerListDatas) {
        RecyclerView.Adapter<?> oldAdapter = recyclerView.getAdapter();
        if(LogUtils.debugEnabled) {
            LogUtils.logDebug("AuthListFragment", "getAdapter=" + oldAdapter + ",dataList=" + allRecyclerListDatas.size());
        }
        if(oldAdapter == null) {
            recyclerView.setLayoutManager(getLinearLayoutManager());
            this.adapter = createAdapter();
            recyclerView.setAdapter(this.adapter);
        }
        this.adapter.submitList(allRecyclerListDatas);
    }

    /**
     * The back button dismisses the dialog only while fragmentLifecycleCanUse holds, so a tap
     * during teardown does nothing.
     */
    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.auth_directory);
        toolbar.setSubtitle(StringResources.auth_directory_desc);

        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            if(fragmentLifecycleCanUse()){
                safeDismiss();
            }
        });
    }

    /**
     * Binds each row. The "more" row hides the app icon and shows an arrow, a more-folder icon and
     * primary-colored text. Other rows show muted text, a folder icon, and a check mark when
     * granted or an arrow when not.
     */
    private AuthListAdapter createAdapter() {
        return new AuthListAdapter(getActivity(), Layout.auth_list_item) {
            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull AuthEntity authEntity) {
                super.convertDataItem(holder, authEntity);
                holder.setText(ResourceIds.directory_path_tv, authEntity.getDisName());
                holder.setText(ResourceIds.auth_dir_tv, authEntity.getDisplayPath());

                AppCompatImageView authAppIcon = holder.getView(ResourceIds.auth_app_icon);

                if(authEntity.isMoreItem()) {
                    authAppIcon.setVisibility(View.GONE);
                    holder.setImageResource(ResourceIds.list_auth_iv, DrawableRes2.ic_mx_right_icon);
                    holder.setImageResource(ResourceIds.auth_d_icon, DrawableRes2.ic_music_more_folder);
                    holder.setTextColor(ResourceIds.auth_dir_tv, primaryColor);
                } else {
                    holder.setTextColor(ResourceIds.auth_dir_tv, mutedColor);

                    // The app icon appears only when the entity names a package.
                    if(!TextUtils.isEmpty(authEntity.getPkg())) {
                        authAppIcon.setVisibility(View.VISIBLE);

                        // With a package set and no icon URL, or with the package installed, the
                        // icon comes from the installed app. With a URL set and the app not
                        // installed, it is fetched from the URL, showing the APK placeholder until
                        // it loads.
                        if(TextUtils.isEmpty(authEntity.getIcon())
                                || AppUtils.isInstalled(StorageHelper.getInstance(), authEntity.getPkg())) {
                            IconLoader.loadApplicationIcon(AuthListFragment.this, authEntity.getPkg(), authAppIcon, iconSize, iconSize);
                        } else {
                            IconLoader.loadIconFromNet(AuthListFragment.this, authEntity.getIcon(), authAppIcon,
                                    DrawableRes2.mx_ic_type_apk,iconSize,iconSize);
                        }
                    } else {
                        authAppIcon.setVisibility(View.GONE);
                    }

                    holder.setImageResource(ResourceIds.auth_d_icon, DrawableRes2.music_x_folder);

                    if(authEntity.isAuthed()) {
                        holder.setImageResource(ResourceIds.list_auth_iv, DrawableRes2.ic_authed);
                    } else {
                        holder.setImageResource(ResourceIds.list_auth_iv, DrawableRes2.ic_mx_right_icon);
                    }
                }

                // Granted rows only show a toast. Ungranted rows open the picker at the entity's
                // initial URI. Any exception from launching, such as no activity handling the
                // intent, is caught and only logged in debug builds.
                holder.getConvertView().setOnClickListener(view -> {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", authEntity.getRelatePath());
                        bundle.putString("isAuthed", String.valueOf(authEntity.isAuthed()));

                        if(authEntity.isAuthed()) {
                            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.directory_had_oauth);
                        } else {
                            Intent intent = AuthListFragment.openDocumentIntent(authEntity);
                            settingsLauncher.launch(intent);
                        }
                    } catch (Throwable e) {
                        if(LogUtils.debugEnabled) {
                            Log.e("AuthListFragment", "openDocumentIntent e", e);
                        }
                    }
                });
            }
        };
    }

    /**
     * Cancelled results or results without data are ignored. Otherwise the returned tree is made
     * persistent, the list reloaded, and the tree scanned for audio.
     */
    private void activityResultSettings(int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        try {
            Uri treeUri = data.getData();
            if(LogUtils.debugEnabled) {
                Log.e("AuthListFragment", "activity result uri:" + treeUri);
            }
            if(treeUri != null) {
                // Both read and write access are persisted, so the grant outlives this process.
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                StorageHelper.getInstance().getContentResolver().takePersistableUriPermission(
                        treeUri, takeFlags);

                if(viewModel != null) {
                    viewModel.reload();
                }

                showLoadingDialog();

                // The classifier creates the "audio" key in its constructor, so audioList is never
                // null here, though it may be empty. The scan runs off the main thread, so
                // dismissal is posted back to the main thread.
                AuthUriClassifier.scanAndClassifier(treeUri, map -> {
                    List<Uri> audioList = map.get("audio");

                    AudioManager2.getInstance().uploadAudioByAuthedUriList(audioList, () -> {
                        if(LogUtils.debugEnabled) {
                            Log.e("AuthListFragment", "uploadAudioByAuthedUriList---audio-----");
                        }
                        AppExecutors.getInstance().mainThread().execute(this::dismissLoadingDialog);
                    });

                    if(LogUtils.debugEnabled) {
                        Log.e("AuthListFragment", "activity result audioList:" + audioList);
                    }
                });
            } else {
                // A result with no tree URI counts as a failed grant and only shows a toast.
                ToastUtils.showShort(StorageHelper.getInstance(), StringResources.sd_card_grant_permission_failed);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Does nothing below API 30. If the config flag is set, it shows this dialog. Otherwise, only
     * when the host is MainActivity, it skips the list and opens the picker for the "more" entry
     * directly.
     */
    public static void clickMoreMusic(FragmentActivity fragmentActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PreferenceManager.getUnitShowConfig()) {
                // 显示新的界面
                AuthListFragment.safeShow(fragmentActivity);
            } else {
                if(fragmentActivity instanceof MainActivity) {
                    // 显示老的文件夹选择
                    Intent intent = AuthListFragment.openDocumentIntent(StorageAuthList.moreEntity());
                    ((MainActivity)fragmentActivity).openAuthDir(intent);
                }
            }
        }
    }

    /**
     * showNow commits synchronously under the tag "auth_list". Any exception, such as one thrown
     * after state is saved, is dropped without showing anything.
     */
    public static void safeShow(FragmentActivity fragmentActivity) {
        try {
            AuthListFragment authListFragment = new AuthListFragment();
            authListFragment.showNow(fragmentActivity.getSupportFragmentManager(), "auth_list");
        } catch (Throwable throwable) {
        }
    }

    /**
     * Builds the open-document-tree intent. INITIAL_URI makes the picker start at the entity's
     * location, and the SHOW_ADVANCED extra is set to true.
     */
    public static Intent openDocumentIntent(AuthEntity authEntity) {
        Intent listIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        listIntent.putExtra("android.provider.extra.INITIAL_URI", authEntity.getOpenDocumentIntentUri());
        listIntent.putExtra("android.provider.extra.SHOW_ADVANCED", true);
        return listIntent;
    }

    /**
     * Created lazily by showLoadingDialog and cleared by dismissLoadingDialog, so each show after
     * a dismiss builds a new dialog.
     */
    public LoadingDialog loadingDialog;
    public int iconSize;

    /**
     * Skipped when there is no activity or it is finishing. A dialog that is already showing is
     * left as is, so repeated calls do not stack dialogs.
     */
    public void showLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dropping the reference means a later show creates a fresh dialog instead of reusing a
     * dismissed one.
     */
    public void dismissLoadingDialog() {
        DialogUtils.safeDismissDialog(loadingDialog);

        loadingDialog = null;
    }
}
