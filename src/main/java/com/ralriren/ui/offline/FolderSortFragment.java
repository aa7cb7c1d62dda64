/*
 * Shows the device's folders as a list, one row per folder with its file count and a display path,
 * and opens a folder's contents when a row is tapped. The rows come from the fragment-scoped
 * FolderSortFragmentViewModel. loadData observes its list and passes each emission to submitList,
 * and a separate one-shot signal from the same view model triggers a reload. initAdapter builds an
 * adapter whose holders bind through bindViewHolderData and get their click handler once, when
 * they are created. Search requests are passed up to the enclosing FolderSortNavFragment rather
 * than handled here.
 */
package com.ralriren.ui.offline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.databinding.FolderListItemBinding;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.base.OfflineListFooterAdapter;
import com.ralriren.ui.offline.viewmodel.FolderSortFragmentViewModel;
import com.ralriren.utils.LanguageUtil;

import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.OneShotHolder;

import java.util.List;
import java.util.Locale;

public class FolderSortFragment extends BaseSortFragment<FolderEntity, ViewDataBinding> {

    /**
     * Assigned in onViewCreated. loadData dereferences it without a null check, so it relies on
     * onViewCreated having run first.
     */
    public FolderSortFragmentViewModel viewModel;
    /**
     * Created only on API 30 and above and null otherwise, which turns updateFooterUI into a
     * no-op.
     */
    public OfflineListFooterAdapter footerAdapter;

    @Override
    public String getScreenName() {
        // recyclerViewScrollToBottom also hashes this value to build the notification argument, so
        // renaming the screen changes that argument too.
        return "pageview_folder";
    }

    @Override
    public int getItemLayout() {
        return Layout.folder_list_item;
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.getShowData().observe(getViewLifecycleOwner(), new Observer<List<FolderEntity>>() {
            @Override
            public void onChanged(final List<FolderEntity> data) {
                // A null list goes to submitList unchanged; only the counter below guards against
                // null.
                submitList(data);
                int counter = data != null ? data.size() : 0;
                // The search entry shows only above ten folders. With 11 rows it is shown; with 10
                // or fewer, or a null list counted as 0, it is hidden.
                showSearchOrHide(counter > 10);
            }
        });

        viewModel.getSizeFilterChanged().observe(getViewLifecycleOwner(), new Observer<OneShotHolder<Boolean>>() {
            @Override
            public void onChanged(OneShotHolder<Boolean> booleanOneShotHolder) {
                // Skips a null holder and any holder whose isGeted() already returns true.
                if (booleanOneShotHolder == null || booleanOneShotHolder.isGeted()) {
                    return;
                }
                Boolean data = booleanOneShotHolder.getData();
                // Only an explicit true reloads. False or a null payload leaves the list as it is.
                if (data != null && data) {
                    viewModel.reloadData();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(FolderSortFragment.this).get(FolderSortFragmentViewModel.class);
    }

    @Override
    public void initAdapter() {
        // Binding is delegated to bindViewHolderData, so the row logic lives in one overridable
        // method.
        adapter = new BaseListAdapter<FolderEntity, ViewDataBinding>(getItemLayout(), diffCallback) {
            @Override
            public void bindData(@NonNull final BaseViewHolder<ViewDataBinding> viewHolder, @NonNull final FolderEntity item, @Nullable final List<Object> payloads) {
                bindViewHolderData(viewHolder, item, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
                BaseViewHolder<ViewDataBinding> holder = super.onCreateViewHolder(parent, viewType);
                // The listener is attached once per created holder, not on every bind. It resolves
                // the item at click time, so a recycled holder opens the folder it currently
                // shows.
                setViewHolderClick(holder);
                return holder;
            }
        };
        // Without a RecyclerView the adapter is still built but never attached.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // With no item animator, list updates apply without change animations.
        recyclerView.setItemAnimator(null);
        // From API 30 on, the list is wrapped in a footer adapter
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            footerAdapter = new OfflineListFooterAdapter(getActivity(), adapter);
            recyclerView.setAdapter(footerAdapter);
        } else {
            // Below API 30 the plain adapter is attached and footerAdapter stays null.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        FragmentActivity activity = getActivity();
        // The notification is requested only when the host is MainActivity. Its second argument is
        // the decimal string of the screen name's hash code.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_folder_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }


    private FolderSortNavFragment getMyParentFragment() {
        // Looks two levels up, first the parent and then its parent. Returns null when there is no
        // parent or the grandparent is some other type.
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof FolderSortNavFragment) {
            return (FolderSortNavFragment) getParentFragment().getParentFragment();
        }
        return null;
    }

    @Override
    public void gotoSearch() {
        // When this fragment is not nested under FolderSortNavFragment, the request is dropped
        // silently.
        FolderSortNavFragment mySortNavFragment = getMyParentFragment();
        if (mySortNavFragment != null) {
            mySortNavFragment.gotoSearch();
        }
    }


    @Override
    public boolean sameItem(FolderEntity oldItem, FolderEntity newItem) {
        // Rows are identified by directory path alone, so two entries with the same path count as
        // the same row.
        return TextUtils.equals(oldItem.getDirPath(), newItem.getDirPath());
    }

    @Override
    public boolean sameContent(FolderEntity oldItem, FolderEntity newItem) {
        // Content matches only when both path and file count are equal; no other field is compared
        // here.
        return TextUtils.equals(oldItem.getDirPath(), newItem.getDirPath()) && oldItem.getFileCount() == newItem.getFileCount();
    }


    @Override
    public void setViewHolderClick(final BaseViewHolder<ViewDataBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            FolderEntity entity = getItemFromHolder(holder);
            // A null item ends the tap with no navigation.
            if (entity != null) {
                Bundle argument = new Bundle();
                argument.putString("title", entity.getDirName());
                argument.putString("file_path", entity.getDirPath());
                argument.putString("from", "folders");
                // The browse destination receives the folder name as title, its path as file_path,
                // and "folders" as its origin.
                gotoBrowseClassification(ResourceIds.navOfflineList, argument);
            }

        });
    }


    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder, FolderEntity folderEntity, List<Object> payloads) {
        FolderListItemBinding folderItemBinding;
        ViewDataBinding dataBinding = holder.getViewDataBinding();
        // A holder whose binding has another type is left unbound.
        if (!(dataBinding instanceof FolderListItemBinding)) {
            return;
        }
        folderItemBinding = (FolderListItemBinding) holder.getViewDataBinding();
        folderItemBinding.setFolder(folderEntity);
        String displayPath = getDisPlayDirPath(folderEntity.getDirPath());
        String pathTxt;
        // With a display path, the row reads the count plus that path via dir_file_count. An empty
        // path falls back to count_content with the count alone. Locale.US keeps the number
        // formatting independent of the device locale.
        if (!displayPath.isEmpty()) {
            pathTxt = String.format(Locale.US, getString(StringResources.dir_file_count), folderEntity.getFileCount(), displayPath);
        } else {
            pathTxt = String.format(Locale.US, getString(StringResources.count_content), folderEntity.getFileCount());
        }
        folderItemBinding.pathText.setText(pathTxt);

        // Aligns the path text to the end edge in right-to-left languages and to the start edge
        // otherwise.
        folderItemBinding.pathText.setGravity(LanguageUtil.rtl ? Gravity.END : Gravity.START);
    }

    @Override
    public void updateFooterUI(int groupCount) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("OfflineListFooterAdapter","updateFooterUI  folder listAdapter getItemCount="+ adapter.getItemCount() + ",count=" + groupCount);
        }
        // Below API 30 there is no footer, so the group count is only logged.
        if (footerAdapter != null) {
            footerAdapter.updateMoreViewShow(groupCount);
        }
    }

    @Override
    public void onDestroyView() {
        if(LogUtils.debugEnabled) LogUtils.logError("FolderSortFragment","onDestroyView-------");
        if (viewModel != null) {
            // Removes every observer of both LiveData for this view owner, before
            // super.onDestroyView runs.
            viewModel.getShowData().removeObservers(getViewLifecycleOwner());
            viewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }
}
