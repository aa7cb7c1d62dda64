/*
 * Shows one scrolling list that mixes section headers, local APK files and wiper-app records, fed
 * by a LiveData list from AppsViewModel. onViewCreated creates the view model and shows the
 * loading state. loadData then observes the list and passes each non-null result to the adapter,
 * whose diffing relies on sameItem and sameContent. loadData reads viewModel, so it must run after
 * onViewCreated has set it. The adapter maps each item class to a view type and inflates one of
 * three layouts. Binding is routed back to bindViewHolderData, which dispatches on both the item
 * class and the binding class.
 */
package com.ralriren.ui.discover;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.databinding.AppListTestItemHeaderBinding;
import com.pelnotra.mena.databinding.DiscoverLocalApksListBinding;
import com.pelnotra.mena.databinding.DiscoverWiperAppsListBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.apptest.ApkEntity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.AppsViewModel;
import com.ralriren.utils.icon.IconLoader;

import app.res2.Layout;

import app.model.HeaderGroup;

import app.file.CommonFileUtil;

import java.util.List;
import java.util.Locale;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

public class AppsFragment extends BaseListFragment<MusixEntity, ViewDataBinding> {
    public final String TAG = "AppsFragment";

    /**
     * Assigned in onViewCreated and null before that, which is why onDestroyView checks it.
     */
    public AppsViewModel viewModel;
    /**
     * Icon edge in pixels, converted from 37 dp once when the fragment is constructed and used for
     * both width and height of every icon load.
     */
    public int iconSize = ScreenUtils.dip2px(37.0F);

    public static AppsFragment newInstance(String title) {
        AppsFragment fragment = new AppsFragment();
        Bundle args = new Bundle();
        // The title travels in the argument bundle under "page_title", so it is restored with the
        // fragment after recreation.
        args.putString("page_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return Layout.fragment_discover_base;
    }

    @Override
    public int getItemLayout() {
        // The adapter passes this layout along, but onCreateViewHolder inflates its own layout for
        // each view type.
        return Layout.discover_wiper_apps_list;
    }

    @Override
    public boolean sameItem(final MusixEntity oldItem, final MusixEntity newItem) {
        // Items of different kinds never match. APKs match on class name, package, version code
        // and size, so the same version with a different size counts as a new row. Wiper apps
        // match on getPn, first install time and post success time.
        if (oldItem instanceof HeaderGroup && newItem instanceof HeaderGroup) {
            return TextUtils.equals(((HeaderGroup) oldItem).getHeaderName(), ((HeaderGroup) newItem).getHeaderName());
        } else if (oldItem instanceof ApkEntity && newItem instanceof ApkEntity) {
            ApkEntity oldApk = (ApkEntity) oldItem;
            ApkEntity newApk = (ApkEntity) newItem;
            return TextUtils.equals(oldApk.getClass().getName(), newApk.getClass().getName())
                    && TextUtils.equals(oldApk.getPackageName(), newApk.getPackageName())
                    && oldApk.getVersionCode() == newApk.getVersionCode()
                    && oldApk.getSize() == newApk.getSize();
        } else if (oldItem instanceof WiperAppEntity && newItem instanceof WiperAppEntity) {
            WiperAppEntity oldEntity = (WiperAppEntity) oldItem;
            WiperAppEntity newEntity = (WiperAppEntity) newItem;
            return TextUtils.equals(oldEntity.getPn(), newEntity.getPn())
                    && oldEntity.getP_first_install_time() == newEntity.getP_first_install_time()
                    && oldEntity.getPost_success_time() == newEntity.getPost_success_time();
        }
        return false;
    }

    @Override
    public boolean sameContent(final MusixEntity oldItem, final MusixEntity newItem) {
        // Uses exactly the checks of sameItem, so a field outside them, such as the activation
        // flag, never marks content as changed and never causes a rebind by itself.
        if (oldItem instanceof HeaderGroup && newItem instanceof HeaderGroup) {
            return TextUtils.equals(((HeaderGroup) oldItem).getHeaderName(), ((HeaderGroup) newItem).getHeaderName());
        } else if (oldItem instanceof ApkEntity && newItem instanceof ApkEntity) {
            ApkEntity oldApk = (ApkEntity) oldItem;
            ApkEntity newApk = (ApkEntity) newItem;
            return TextUtils.equals(oldApk.getClass().getName(), newApk.getClass().getName())
                    && TextUtils.equals(oldApk.getPackageName(), newApk.getPackageName())
                    && oldApk.getVersionCode() == newApk.getVersionCode()
                    && oldApk.getSize() == newApk.getSize();
        } else if (oldItem instanceof WiperAppEntity && newItem instanceof WiperAppEntity) {
            WiperAppEntity oldEntity = (WiperAppEntity) oldItem;
            WiperAppEntity newEntity = (WiperAppEntity) newItem;
            return TextUtils.equals(oldEntity.getPn(), newEntity.getPn())
                    && oldEntity.getP_first_install_time() == newEntity.getP_first_install_time()
                    && oldEntity.getPost_success_time() == newEntity.getPost_success_time();
        }
        return false;
    }

    @Override
    public void initAdapter() {
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(getItemLayout(), diffCallback) {
            @Override
            public int getItemViewType(final int position) {
                // The values 0, 3 and 1 must match the branches in onCreateViewHolder. ApkEntity
                // and any other unlisted class fall to 1, the local APK layout.
                final MusixEntity item = getItem(position);
                if (item instanceof HeaderGroup) {
                    return 0;
                } else if (item instanceof WiperAppEntity) {
                    return 3;
                } else {
                    return 1;
                }
            }

            @Override
            public void bindData(@NonNull final BaseViewHolder<ViewDataBinding> viewHolder, @NonNull final MusixEntity item,
                                 @Nullable final List<Object> payloads) {
                AppsFragment.this.bindViewHolderData(viewHolder, item, payloads);
            }

            @Override
            public @NonNull
            BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
                // Any type other than 0 or 3 gets the local APK layout. Only the two app layouts
                // go through setViewHolderClick.
                if (viewType == 0) {
                    return new BaseViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            Layout.app_list_test_item_header, parent, false));
                } else if (viewType == 3) {
                    final BaseViewHolder<ViewDataBinding> holder = new BaseViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            Layout.discover_wiper_apps_list, parent, false));
                    AppsFragment.this.setViewHolderClick(holder);
                    return holder;
                } else {
                    final BaseViewHolder<ViewDataBinding> holder = new BaseViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            Layout.discover_local_apks_list, parent, false));
                    AppsFragment.this.setViewHolderClick(holder);
                    return holder;
                }
            }
        };
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // With no item animator, submitted lists update without change or move animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Observing with the view lifecycle owner stops updates once the view is gone. A null list
        // is skipped, so the rows already shown stay in place.
        viewModel.getAllOffers().observe(getViewLifecycleOwner(), offers -> {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "offer list:" + offers);
            }
            if (offers != null) {
                submitList(offers);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard covers the case where onViewCreated never ran and viewModel is still null.
        if (viewModel != null) {
            viewModel.getAllOffers().removeObservers(getViewLifecycleOwner());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the fragment keeps the same view model instance across view recreation and
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(AppsViewModel.class);
        showLoading();
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> holder) {
        ViewDataBinding viewDataBinding = holder.getViewDataBinding();
        // Only local APK rows get a listener. Wiper rows pass through here and receive no handler.
        if (viewDataBinding instanceof DiscoverLocalApksListBinding) {
            viewDataBinding.getRoot().setOnLongClickListener(v -> {
                // The item is looked up when the press happens because the holder is reused for
                // other positions. Returning false leaves the long click unconsumed.
                MusixEntity item = getItemFromHolder(holder);
                if (item instanceof ApkEntity) {
                    ApkEntity apk = ((ApkEntity) item);
                    ToastUtils.showShort(requireContext(), apk.getPath());
                }
                return false;
            });
        }
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder, MusixEntity item, List<Object> payloads) {
        ViewDataBinding viewDataBinding = holder.getViewDataBinding();
        // The binding class is checked as well as the item class, so a mismatched pair binds
        // nothing.
        if (item instanceof HeaderGroup && viewDataBinding instanceof AppListTestItemHeaderBinding) {
            ((AppListTestItemHeaderBinding) viewDataBinding).setItem((HeaderGroup) item);
        } else if (item instanceof ApkEntity && viewDataBinding instanceof DiscoverLocalApksListBinding) {
            bindLocalApkItem((DiscoverLocalApksListBinding) viewDataBinding, (ApkEntity) item, payloads);
        } else if (item instanceof WiperAppEntity && viewDataBinding instanceof DiscoverWiperAppsListBinding) {
            bindWiperAppItem((DiscoverWiperAppsListBinding) viewDataBinding, (WiperAppEntity) item, payloads);
        }
    }

    private void bindWiperAppItem(final DiscoverWiperAppsListBinding viewDataBinding, final WiperAppEntity item,
                                  final List<Object> payloads) {
        // A bind that carries payloads changes nothing. Only a full bind sets the row.
        if (payloads != null && !payloads.isEmpty()) {
            return;
        }
        viewDataBinding.setItem(item);
        // When activated, the first label is shown. Otherwise the second label is shown if post
        // success time is above zero. For example, not activated with time 0 gives an empty label.
        String appStatus = item.isIs_activated() ? "已激活" : (item.getPost_success_time() > 0 ? "已提报" : "");
        viewDataBinding.appPostStatus.setText(appStatus);
        String PN = item.getPn();
        IconLoader.loadApplicationIcon(this, PN,
                viewDataBinding.appIcon,
                iconSize, iconSize);
    }

    private void bindLocalApkItem(final DiscoverLocalApksListBinding viewDataBinding, final ApkEntity item,
                                  final List<Object> payloads) {
        // As with wiper rows, a bind that carries payloads leaves the row unchanged.
        if (payloads != null && !payloads.isEmpty()) {
            return;
        }
        viewDataBinding.setItem(item);
        // Produces text such as "1.2(12) " followed by the formatted size. Locale.ROOT keeps the
        // version code in ASCII digits whatever the device locale is.
        viewDataBinding.appInfo.setText(String.format(Locale.ROOT, "%s(%d) %s",
                item.getVersionName(), item.getVersionCode(), Formatter.formatFileSize(requireContext(), item.getSize())));
        // Any dot is removed from the extension, so the label shows only the suffix letters.
        viewDataBinding.fileSuffix.setText(CommonFileUtil.getExtension(item.getPath()).replace(".", ""));
        String uri = null;
        // On Android 11 (R) and later the icon is loaded from the item's base URI, and on older
        // versions from its file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            uri = item.getBase_uri();
        } else {
            uri = item.getPath();
        }
        IconLoader.loadApKIcon(this, uri,
                viewDataBinding.appIcon,
                iconSize, iconSize);
    }
}
