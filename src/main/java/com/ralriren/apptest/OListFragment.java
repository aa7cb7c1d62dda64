/*
 * Shows, as a full dialog fragment, a list of app and APK entries supplied by AppsTestViewModel,
 * with a loading view, an empty-list tip and a toolbar that closes it. onViewCreated builds the
 * adapter first, then creates the view model from the "input" and "log" arguments and observes it,
 * so every list emission goes straight to the adapter. Tapping an entry's expand control flips its
 * checked flag, rebinds that row and asks the view model to add or drop the detail row under it. A
 * true password result turns on the LogUtils flags and DownloadConfig logging.
 */
package com.ralriren.apptest;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.download.DownloadConfig;
import app.file.CountryCodeUtils;
import app.appinfo.AppInfo;
import app.model.AppInstallInfo;
import app.model.AppItem;
import app.model.HeaderGroup;
import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StyleResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.ScreenUtils;

import com.pelnotra.mena.databinding.AppListTestItemBinding;
import com.pelnotra.mena.databinding.AppListTestItemDesBinding;
import com.pelnotra.mena.databinding.AppListTestItemHeaderBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.icon.IconLoader;

import java.util.List;

public class OListFragment extends DialogFragment {
    public RecyclerView recyclerView;
    public View loadingView;
    public AppCompatTextView noDataTips;
    public BaseListAdapter<MusixEntity, ViewDataBinding> adapter;
    public AppsTestViewModel viewModel;
    public final String logTag = "o_list_f";

    /**
     * Computed once when the fragment object is built and used as both width and height for every
     * icon load.
     */
    public final int iconSize = ScreenUtils.dip2px(37.0F);

    /**
     * Both checks go through sameItem, so an entry whose checked flag changed still counts as
     * unchanged content; the click handler calls notifyItemChanged itself for that reason.
     */
    public DiffUtil.ItemCallback<MusixEntity> diffCallback = new DiffUtil.ItemCallback<MusixEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull MusixEntity oldItem,
                @NonNull MusixEntity newItem) {
            return sameItem(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull MusixEntity oldItem,
                @NonNull MusixEntity newItem) {
            return sameContent(oldItem, newItem);
        }
    };

    /**
     * Values go into the arguments bundle under "input" and "log", the keys onViewCreated reads
     * back, so they survive the fragment being recreated.
     */
    private static OListFragment newInstance(String adFrom, boolean fromJm) {
        OListFragment f = new OListFragment();
        Bundle args = new Bundle();
        args.putString("input", adFrom);
        args.putBoolean("log", fromJm);
        f.setArguments(args);
        return f;
    }

    public static void safeShow(FragmentActivity act, String adFrom, boolean fromJm) {
        try {
            OListFragment dlg = newInstance(adFrom, fromJm);
            // showNow commits the transaction at once and throws if the activity's state is
            // already saved; any Throwable here is only logged, and only when LogUtils.logEnabled
            // is set.
            dlg.showNow(act.getSupportFragmentManager(), "o_list");
        } catch (Throwable e) {
            if (LogUtils.logEnabled) {
                LogUtils.logErrorWithThrowable("", "--", e);
            }
        }
    }

    public boolean backPressed() {
        // Returning false lets the dialog handle the back key in its default way.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, StyleResources.main_dlg_frag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Only the key-up of back is routed to backPressed; key-down and other keys return
            // false and are not consumed.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                return backPressed();
            }
            return false;
        });
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_list_apps_test, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the observers added in onViewCreated, which were registered against this view's
        // lifecycle owner.
        viewModel.getAllOffers().removeObservers(getViewLifecycleOwner());
        viewModel.getPwdResultLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(ResourceIds.tt_toolbar);
        toolbar.setTitle("engineering(" + CountryCodeUtils.getServerRequestedCountryCode() + ")");
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            // The dismiss runs only while the fragment is at least STARTED, so taps arriving in
            // other states are ignored.
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        recyclerView.setBackgroundColor(
                ContextCompat.getColor(requireContext(), ColorRes.mx_app_bg));
        // Has to run before the observers below are added, since the list observer calls
        // adapter.submitList.
        initAdapter();

        loadingView = view.findViewById(ResourceIds.loading);
        noDataTips = view.findViewById(ResourceIds.no_data_tips);

        // Defaults used when no arguments were set; with arguments present, getString returns null
        // if "input" was absent.
        String input = "";
        boolean fromJm = false;
        Bundle args = getArguments();
        if (args != null) {
            input = args.getString("input");
            fromJm = args.getBoolean("log");
        }

        AppsTestViewModel.MyFactory factory = new AppsTestViewModel.MyFactory(requireActivity().getApplication(), input, fromJm);
        // Scoped to this fragment, so the provider returns the existing instance on recreation and
        // calls the factory only the first time.
        viewModel = new ViewModelProvider(this, factory).get(AppsTestViewModel.class);
        // The loading view stays up until the first list arrives; hideLoading then shows the list
        // and, for an empty list, the no-data tip.
        showLoading();
        viewModel.getAllOffers().observe(getViewLifecycleOwner(), value -> {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(logTag, "offer list:" + value);
            }
            hideLoading(!value.isEmpty());
            adapter.submitList(value);
        });
        viewModel.getPwdResultLiveData().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                // Acts only when the holder is present and isGeted() is false; the debug line
                // itself is printed only if logging was already on.
                if (!value.isGeted()) {
                    Boolean passed = value.getData();
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug(logTag, "pwd result data:" + passed);
                    }
                    if (passed != null && passed) {
                        // A true result switches on both LogUtils flags and DownloadConfig
                        // logging; false or null leaves them as they are.
                        LogUtils.debugEnabled = true;
                        LogUtils.logEnabled = true;
                        DownloadConfig.openLog();
                    }
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(Layout.app_list_test_item,
                diffCallback) {

            @Override
            public int getItemViewType(int position) {
                MusixEntity entity = getItem(position);
                if (entity instanceof DetailEntity) {
                    return 3;
                } else if (entity instanceof HeaderGroup) {
                    return 0;
                }
                return 1;
            }

            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> holder,
                    @NonNull MusixEntity data,
                    @Nullable List<Object> payloads) {
                bindViewHolderData(holder, data, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(
                    @NonNull ViewGroup parent,
                    int viewType) {
                if (viewType == 3) {
                    return new BaseViewHolder<>(DataBindingUtil.inflate(
                            LayoutInflater.from(parent.getContext()),
                            Layout.app_list_test_item_des, parent, false));
                } else if (viewType == 0) {
                    return new BaseViewHolder<>(DataBindingUtil.inflate(
                            LayoutInflater.from(parent.getContext()),
                            Layout.app_list_test_item_header, parent, false));
                }
                return new BaseViewHolder<>(DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()),
                        Layout.app_list_test_item, parent, false));
            }
        };
        recyclerView.setHasFixedSize(true);
        // Change animations are turned off so the notifyItemChanged after a toggle rebinds the row
        // in place without a cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder,
            @NonNull MusixEntity data, @Nullable List<Object> payloads) {
        ViewDataBinding vdb = holder.getViewDataBinding();
        if (vdb instanceof AppListTestItemBinding) {
            AppListTestItemBinding binding = (AppListTestItemBinding) vdb;
            bindOfferImageData(binding, data, payloads);
            // The click listener is attached only on a full bind; a bind with payloads keeps the
            // one set earlier.
            if (payloads.isEmpty()) {
                binding.cbExtend.setOnClickListener(v -> {
                    try {
                        // The position is read at click time, so it stays correct after detail
                        // rows are inserted above; a failed lookup, such as no position, is
                        // swallowed by the catch.
                        int position = holder.getBindingAdapterPosition();
                        MusixEntity itemData = adapter.getItem(position);
                        if (itemData instanceof AppInfo) {
                            ((AppInfo) itemData).setChecked(
                                    !((AppInfo) itemData).isChecked());
                        }
                        if (itemData instanceof ApkEntity) {
                            ((ApkEntity) itemData).setChecked(
                                    !((ApkEntity) itemData).isChecked());
                        }
                        // The flag is flipped before checkChange because checkChange reads
                        // isChecked to choose between adding and removing the detail row;
                        // notifyItemChanged is needed since the diff sees the same item and
                        // content.
                        adapter.notifyItemChanged(position);
                        viewModel.checkChange(itemData);
                    } catch (Throwable ignored) {
                    }
                });
            }
        } else if (vdb instanceof AppListTestItemDesBinding) {
            AppListTestItemDesBinding binding = (AppListTestItemDesBinding) vdb;
            bindOfferDesItem(binding, data);
        } else if (vdb instanceof AppListTestItemHeaderBinding) {
            AppListTestItemHeaderBinding binding = (AppListTestItemHeaderBinding) vdb;
            if (data instanceof HeaderGroup) {
                binding.setItem((HeaderGroup) data);
            }
        }
    }

    private void bindOfferImageData(AppListTestItemBinding binding, @NonNull MusixEntity data,
            @Nullable List<Object> payloads) {
        // Views are filled only on a full bind; payload binds change nothing here, and entries of
        // other types leave the views as they were.
        if (payloads.isEmpty()) {
            if (data instanceof ApkEntity) {
                ApkEntity item = (ApkEntity) data;
                // A bundle is marked only by the trailing dot, "OK." for a bundle and "OK"
                // otherwise; installed entries use the same scheme with "installed".
                binding.tvButton.setText(item.isBundle() ? "OK." : "OK");
                binding.cbExtend.setSelected(item.isChecked());
                // Example: package a.b with name B gives the title a.b(B).
                binding.title.setText(
                        String.format("%s(%s)", item.getPackageName(), item.getName()));
                binding.tvSize.setText(
                        Formatter.formatFileSize(getContext(), item.getSize()));
                // jmFlag is visible exactly when getJmItem() is non-null.
                binding.jmFlag.setVisibility(
                        item.getJmItem() == null ? View.GONE : View.VISIBLE);
                binding.icon.setImageResource(DrawableRes2.mx_ic_type_apk);
            } else if (data instanceof AppInstallInfo) {
                AppInstallInfo item = (AppInstallInfo) data;
                binding.tvButton.setText(item.isBundle() ? "installed." : "installed");
                binding.cbExtend.setSelected(item.isChecked());
                binding.title.setText(
                        String.format("%s(%s)", item.getPkgName(), item.getAppName()));
                binding.tvSize.setText(item.getSizeFormatted());
                binding.belongFlag.setVisibility(View.GONE);
                binding.jmFlag.setVisibility(
                        item.getJmItem() == null ? View.GONE : View.VISIBLE);
                // The icon of the installed package is loaded by package name, sized iconSize by
                // iconSize.
                IconLoader.loadApplicationIcon(this, item.getPkgName(), binding.icon,
                        iconSize, iconSize);
            } else if (data instanceof AppItem) {
                AppItem item = (AppItem) data;
                binding.tvButton.setText("NO");
                binding.cbExtend.setSelected(item.isChecked());
                binding.title.setText(item.getAppName());
                binding.tvSize.setText(
                        Formatter.formatFileSize(getContext(), item.getSize()));
                binding.jmFlag.setVisibility(
                        item.getJmItem() == null ? View.GONE : View.VISIBLE);
                binding.belongFlag.setVisibility(View.GONE);
                IconLoader.loadIconFromNet(this, item.getIcon(), binding.icon,
                        DrawableRes2.mx_ic_type_apk, iconSize, iconSize);
            }
        }
    }

    private void bindOfferDesItem(AppListTestItemDesBinding binding, @NonNull MusixEntity data) {
        // The cast holds because only type 3 views, created for DetailEntity rows, get this
        // binding.
        binding.setItem((DetailEntity) data);
    }

    private boolean sameItem(@NonNull MusixEntity oldItem, @NonNull MusixEntity newItem) {
        // DetailEntity rows match only by reference, so each row made by checkChange counts as a
        // new item.
        if (oldItem instanceof DetailEntity && newItem instanceof DetailEntity) {
            return oldItem == newItem;
        } else if (oldItem instanceof HeaderGroup && newItem instanceof HeaderGroup) {
            // Headers match by name, APK files by package and path, and installed or remote apps
            // by package alone; TextUtils.equals counts two nulls as equal, and entries of
            // different types never match.
            return TextUtils.equals(((HeaderGroup) oldItem).getHeaderName(),
                    ((HeaderGroup) newItem).getHeaderName());
        } else if (oldItem instanceof ApkEntity && newItem instanceof ApkEntity) {
            return TextUtils.equals(((ApkEntity) oldItem).getPackageName(),
                    ((ApkEntity) newItem).getPackageName()) && TextUtils.equals(
                    ((ApkEntity) oldItem).getPath(), ((ApkEntity) newItem).getPath());
        } else if (oldItem instanceof AppInstallInfo && newItem instanceof AppInstallInfo) {
            return TextUtils.equals(((AppInstallInfo) oldItem).getPkgName(),
                    ((AppInstallInfo) newItem).getPkgName());
        } else if (oldItem instanceof AppItem && newItem instanceof AppItem) {
            return TextUtils.equals(((AppItem) oldItem).getPkgName(),
                    ((AppItem) newItem).getPkgName());
        }
        return false;
    }

    private boolean sameContent(MusixEntity oldItem, MusixEntity newItem) {
        // Delegates to sameItem, so content is never compared beyond these identity keys.
        return sameItem(oldItem, newItem);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noDataTips.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hideLoading(boolean hasOffer) {
        // loadingView is checked for null, but noDataTips and recyclerView are used directly, so
        // this needs onViewCreated to have run.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Example: hasOffer false leaves the list visible but empty and shows the no-data tip.
        noDataTips.setVisibility(hasOffer ? View.GONE : View.VISIBLE);
    }

    public void safeDismiss() {
        // Tries dismissNow, then dismiss, then dismissAllowingStateLoss, moving on only when the
        // previous one throws; a failure of the last is ignored.
        try {
            dismissNow();
        } catch (Throwable t) {
            try {
                dismiss();
            } catch (Throwable t2) {
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable t3) {
                }
            }
        }
    }

    public boolean fragmentLifecycleCanUse() {
        // True only in STARTED and RESUMED.
        return this.getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }
}
