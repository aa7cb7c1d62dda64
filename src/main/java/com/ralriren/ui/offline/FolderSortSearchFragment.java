/*
 * Searches the folders by typed text and shows the matches with the same row layout and tap
 * behavior as the folder list. startLocalSearch sends the filter to the fragment-scoped
 * FolderSortSearchViewModel. loadData observes that view model's result list: each emission
 * submits the rows, hides the loading bar and shows or hides the clear button. A one-shot signal
 * from the same view model triggers a reload. Leaving the screen goes through goToUpper, which
 * asks the enclosing FolderSortNavFragment to navigate up.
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
import com.ralriren.ui.offline.viewmodel.FolderSortSearchViewModel;
import com.ralriren.utils.LanguageUtil;

import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.OneShotHolder;

import java.util.List;
import java.util.Locale;

public class FolderSortSearchFragment extends BaseSortSearchFragment<FolderEntity, ViewDataBinding> {

    /**
     * Assigned in onViewCreated. loadData uses it without a null check, while startLocalSearch
     * checks for null first.
     */
    public FolderSortSearchViewModel searchViewModel;
    /**
     * Created only on API 30 and above and null otherwise, which makes updateFooterUI a no-op.
     */
    public OfflineListFooterAdapter searchFooterAdapter;

    @Override
    public String getScreenName() {
        // Uses the same name as the folder list, so scroll notifications from both screens carry
        // the same hashed argument.
        return "pageview_folder";
    }

    @Override
    public int getItemLayout() {
        return Layout.folder_list_item;
    }

    @Override
    public void loadData() {
        // Each result emission both fills the list and ends the loading state.
        searchViewModel.getShowData().observe(getViewLifecycleOwner(), new Observer<List<FolderEntity>>() {
            @Override
            public void onChanged(final List<FolderEntity> foldersEntityList) {
                // Logs -1 for a null list so it can be told apart from an empty one.
                if(LogUtils.debugEnabled) LogUtils.logDebug("FolderSortSearchFragment","data list:" + (foldersEntityList != null ? foldersEntityList.size() : -1));
                submitList(foldersEntityList);
                // The loading bar is hidden on every emission, including null or empty results.
                loadingBar.setVisibility(View.GONE);
                // The clear button tracks the current input and is visible only while the search
                // field holds text.
                clearButton.setVisibility(!TextUtils.isEmpty(getInputText(searchEditText)) ? View.VISIBLE : View.GONE);
            }
        });

        searchViewModel.getSizeFilterChanged().observe(getViewLifecycleOwner(), new Observer<OneShotHolder<Boolean>>() {
            @Override
            public void onChanged(final OneShotHolder<Boolean> booleanOneShotHolder) {
                // Skips a null holder and any holder whose isGeted() already returns true.
                if (booleanOneShotHolder == null || booleanOneShotHolder.isGeted()) {
                    return;
                }
                Boolean data = booleanOneShotHolder.getData();
                // Only an explicit true reruns the search data; false or a null payload changes
                // nothing.
                if (data != null && data) {
                    searchViewModel.reloadData();
                }
            }
        });
    }


    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        FragmentActivity activity = getActivity();
        // The notification is requested only when the host is MainActivity, with the decimal
        // string of the screen name's hash code as its argument.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_folder_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }

    @Override
    public void startLocalSearch(String filter) {
        // A filter that arrives before onViewCreated has assigned the view model is dropped.
        if (searchViewModel != null) {
            searchViewModel.newSearch(filter);
        }
    }

    @Override
    public boolean sameItem(FolderEntity oldItem, FolderEntity newItem) {
        // Rows are identified by directory path alone.
        return TextUtils.equals(oldItem.getDirPath(), newItem.getDirPath());
    }

    @Override
    public boolean sameContent(FolderEntity oldItem, FolderEntity newItem) {
        // Content matches only when both path and file count are equal.
        return TextUtils.equals(oldItem.getDirPath(), newItem.getDirPath()) && oldItem.getFileCount() == newItem.getFileCount();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchViewModel = new ViewModelProvider(FolderSortSearchFragment.this).get(FolderSortSearchViewModel.class);
    }

    @Override
    public void setViewHolderClick(final BaseViewHolder<ViewDataBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            FolderEntity entity = getItemFromHolder(holder);
            // A null item ends the tap with no navigation; otherwise it passes the same three
            // arguments as the folder list.
            if (entity != null) {
                Bundle argument = new Bundle();
                argument.putString("title", entity.getDirName());
                argument.putString("file_path", entity.getDirPath());
                argument.putString("from", "folders");
                gotoBrowseClassification(ResourceIds.navOfflineList, argument);
            }

        });
    }

    @Override
    public void initAdapter() {
        adapter = new BaseListAdapter<FolderEntity, ViewDataBinding>(getItemLayout(), diffCallback) {
            @Override
            public void bindData(@NonNull final BaseViewHolder<ViewDataBinding> viewHolder, @NonNull final FolderEntity item, @Nullable final List<Object> payloads) {
                // Row binding is delegated so the overridable bindViewHolderData decides the row
                // content.
                bindViewHolderData(viewHolder, item, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
                BaseViewHolder<ViewDataBinding> holder = super.onCreateViewHolder(parent, viewType);
                // Attached once per created holder. The item is resolved at click time, so
                // recycled holders open their current folder.
                setViewHolderClick(holder);
                return holder;
            }
        };
        // Without a RecyclerView the adapter is built but never attached.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Disables change animations for result updates.
        recyclerView.setItemAnimator(null);
        // From API 30 on, the list is wrapped in a footer adapter
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            searchFooterAdapter = new OfflineListFooterAdapter(getActivity(), adapter);
            recyclerView.setAdapter(searchFooterAdapter);
        } else {
            // Below API 30 the plain adapter is attached and searchFooterAdapter stays null.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean goToUpper() {
        // The base result is ignored; this method always reports the back press as handled.
        super.goToUpper();
        // Going up through the nav fragment also sets its search flag to false when this fragment
        // is the child at the front of its host.
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof FolderSortNavFragment) {
            ((FolderSortNavFragment) getParentFragment().getParentFragment()).safeNavigateUp();
        }
        return true;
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
        // With a display path, the row shows the count and the path via dir_file_count. An empty
        // path falls back to count_content with the count alone, formatted with Locale.US.
        if (!displayPath.isEmpty()) {
            pathTxt = String.format(Locale.US, getString(StringResources.dir_file_count), folderEntity.getFileCount(), displayPath);
        } else {
            pathTxt = String.format(Locale.US, getString(StringResources.count_content), folderEntity.getFileCount());
        }
        folderItemBinding.pathText.setText(pathTxt);

        // End alignment in right-to-left languages, start alignment otherwise.
        folderItemBinding.pathText.setGravity(LanguageUtil.rtl ? Gravity.END : Gravity.START);
    }

    @Override
    public void updateFooterUI(int groupCount) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("OfflineListFooterAdapter","updateFooterUI  folder listAdapter getItemCount="+ adapter.getItemCount() + ",count=" + groupCount);
        }
        // Without a footer adapter the group count is only logged.
        if (searchFooterAdapter != null) {
            searchFooterAdapter.updateMoreViewShow(groupCount);
        }
    }

    @Override
    public void onDestroyView() {
        if(LogUtils.debugEnabled) LogUtils.logError("FolderSortSearchFragment","onDestroyView-------");
        if (searchViewModel != null) {
            // Removes every observer of both LiveData for this view owner before
            // super.onDestroyView runs.
            searchViewModel.getShowData().removeObservers(getViewLifecycleOwner());
            searchViewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

}
