/*
 * Shows a searchable, paged list of local audio files and routes each item action (play, favorite,
 * delete, share, add to playlist, edit info) to the hosting MainActivity. On view creation it gets
 * the view model, attaches the paging adapter, and inflates a search bar into the root
 * FrameLayout. Text typed there becomes the view model's search key, and loadData submits each
 * paging emission to the adapter. The adapter's load states decide whether the list, an empty view
 * or a play/shuffle bar is shown. onDestroyView detaches observers and drops view-bound
 * references, so the next view rebuilds them.
 */
package com.ralriren.ui.offline;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.base.BaseSingleListFragment;
import com.ralriren.ui.more.OfflineMultiSelectFragment;
import com.ralriren.ui.offline.adapter.AllAudioPagingListAdapter;
import com.ralriren.ui.offline.viewmodel.NameSortSearchViewModel;
import com.ralriren.views.EditInfoFragment;
import com.ralriren.views.ShareOfflineFileDialog;

import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import app.res2.Layout;
import app.res2.Drawable2;

import app.netdata.MainDataRepository;

import app.dao2.PlaylistRepository;

import app.res.StringResources;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.prefs.PreferenceManager;

import app.util.ScreenUtils;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

/**
 * Runs in plain list mode: isGridModel returns false, so the span count of 0 and the null
 * decoration below have no grid to apply to.
 */
public class NameSortSearchFragment extends BaseSingleListFragment<MusixEntity> {

  public String TAG = "NameSortSearchFragment";
  public AllAudioPagingListAdapter adapter;
  public NameSortSearchViewModel viewModel;
  public AppCompatEditText searchEditText;
  public AppCompatImageView clearButton;
  public InputMethodManager inputMethodManager;
  public ProgressBar loadingProgress;
  /**
   * Kept as a field so onDestroyView can detach its observer and clear it.
   */
  public LiveData<CombinedLoadStates> loadStateLiveData;

  @Override
  public int getContentNullStringId() {
    return StringResources.no_local_data;
  }

  @Override
  public int getContentNullDrawableId() {
    return Drawable2.x_no_file_icon;
  }

  @Override
  public boolean isGridModel() {
    return false;
  }

  @Override
  public int getGridLayoutManagerSpanCount() {
    return 0;
  }

  @Override
  public RecyclerView.ItemDecoration getGridItemDecoration() {
    return null;
  }

  /**
   * Converts the dp value to pixels and sets it as the list's top margin, which assumes the
   * RecyclerView sits in a FrameLayout. The operation bar passes 100, which is its 52 dp offset
   * plus its 48 dp height, and removing the bar passes 0.
   */
  public void addRecycleViewMargin(int top) {
    if (recyclerView != null) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
      if (params != null) {
        params.topMargin = ScreenUtils.dip2px(top);
        recyclerView.setLayoutParams(params);
      }
    }
  }


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The provider is scoped to the fragment, not the view, so after onDestroyView nulls this
    // field the next view gets the same view model back while the fragment lives.
    viewModel = new ViewModelProvider(this).get(NameSortSearchViewModel.class);

    // The adapter must exist before any load-state handling, and the search bar must be inflated
    // before loadData's observer touches loadingProgress and clearButton.
    initAdapter(recyclerView);
    addSearchLayout();
    addOnScrollListenerForRecycler();
    waitingStart();
  }

  private void initAdapter(RecyclerView content) {
    // A new adapter is built only when none exists; onDestroyView nulls it, so each new view gets
    // a fresh one.
    if (adapter == null) {
      adapter = new AllAudioPagingListAdapter(this) {
        @Override
        public void favoriteMusic(MusicEntity entity, int[] location) {
          startFavoriteMusic(NameSortSearchFragment.this, entity, location);
        }

        @Override
        public void addPlayNext(MusicEntity entity) {
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            mainActivity.addToNextPlay(entity.getFilePath());
          }
        }

        @Override
        public void addOfflineToPlayList(View view, MusicEntity entity, int adapterPosition) {
          super.addOfflineToPlayList(view, entity, adapterPosition);
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            // The anchor handed to addMusic uses half the view's window x and the view's vertical
            // centre. For a view at (200, 800) that is 60 px high, the anchor is (100, 830).
            int[] location = new int[2];
            int[] viewLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            location[0] = viewLocation[0] / 2;
            location[1] = view.getHeight() / 2 + viewLocation[1];
            mainActivity.addMusic(entity, NameSortSearchFragment.this, location);
          }
        }

        @Override
        public void deleteMusic(MusicEntity entity) {
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity) && fragmentLifecycleCanUse()) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            // The dialog cannot be dismissed by tapping outside it, and the file is deleted only
            // from the positive button, as a one-element list.
            new AlertDialog.Builder(mainActivity).setMessage(StringResources.file_delete_sure).setCancelable(false).setPositiveButton(StringResources.do_file_delete, (dialog, which) -> mainActivity.deleteFile(Collections.singletonList(entity))).setNegativeButton(StringResources.cancel, (dialog, which) -> dialog.dismiss()).create().show();
          }
        }

        @Override
        public void waShareFile(MusicEntity entity) {
          super.waShareFile(entity);
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity) && fragmentLifecycleCanUse()) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            new ShareOfflineFileDialog(mainActivity, Collections.singletonList(entity)).show();
          }
        }

        @Override
        public void openAuthListFragment() {
          // Only acts on Android 11 (API 30) and above; on older versions the call does nothing.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AuthListFragment.clickMoreMusic(getActivity());
          }
        }

        @Override
        public void addToPlaylist(MusicEntity entity, int[] location) {
          super.addToPlaylist(entity, location);
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            if (fragmentLifecycleCanUse()) {
              mainActivity.addMusic(entity, NameSortSearchFragment.this, location);
            }
          }
        }

        @Override
        public void showMenu(View anchorView, MusicEntity entity, int position) {
          super.showMenu(anchorView, entity, position);
          hideInput();
        }

        @Override
        public void modifyShowName(String albumArt, String title, String atristName, Uri musicFilePath, long audioId) {
          super.modifyShowName(albumArt, title, atristName, musicFilePath, audioId);
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity) && !requireActivity.isFinishing() && fragmentLifecycleCanUse()) {
            // Shown through the child fragment manager, so the edit dialog belongs to this
            // fragment rather than the activity.
            EditInfoFragment.safeShow(getChildFragmentManager(), albumArt, title, atristName, musicFilePath, audioId, "Songs","offlineSongs");
          }
        }


        @Override
        public void onDataItemClick(MusixEntity item, int position) {
          FragmentActivity requireActivity = getActivity();
          if ((requireActivity instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            if (item instanceof MusicEntity) {
              MusicEntity musicEntity = (MusicEntity) item;
              // The play queue is built from the clicked item and everything the adapter currently
              // holds, and playback is then limited to that list.
              List<MusicEntity> musicList = MainDataRepository.getCurrentPageListByPositionFromDataList(musicEntity, getAllData());
              mainActivity.playOnlyCurrentPageMusic(musicEntity, musicList);
            }
          }
        }

        @Override
        public void onDataItemLongClick(MusixEntity entity) {
          super.onDataItemLongClick(entity);
          if (entity instanceof MusicEntity) {
            showOfflineInfoDialog((MusicEntity)entity);
          }

        }
      };
    }
    // Reattaching is skipped when the RecyclerView already has an adapter.
    if (content.getAdapter() == null) {
      content.setAdapter(adapter);
    }

  }



  /**
   * Static entry point used by the adapter override; it only forwards to the instance method.
   */
  public static void startFavoriteMusic(NameSortSearchFragment fragment, MusicEntity entity, int[] location) {
    fragment.doFavoriteMusic(entity, location);
  }

  private void doFavoriteMusic(MusicEntity entity, int[] location) {
    // Repository reads and writes run on the local-scan IO executor, off the main thread.
    AppExecutors.getInstance().localScanIo().execute(() -> {
      PlaylistRepository repository = PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
      // The limit is checked only when adding a favorite; removing one always goes ahead.
      if (!entity.isFavorites()) {
        // add favorite
        int favoriteCount = repository.getLocalFavoriteCount();
        int limitCount = PreferenceManager.getIntNeedReturn("max_songs_favorite_count", 500);
        // The stored limit can raise the cap but never lower it below 500. A stored 300 gives 500,
        // and a stored 800 gives 800.
        limitCount = Math.max(limitCount, 500);
        if (LogUtils.logEnabled) {
          LogUtils.logError("favoriteMusic", "favoriteCount=" + favoriteCount + ",limitCount=" + limitCount);
        }
        // At or over the cap, a toast is shown and the method returns before the flag is toggled
        // or saved.
        if (favoriteCount >= limitCount) {
          ToastUtils.showShort(StorageHelper.getInstance(), String.format(Locale.US, getString(StringResources.over_playlist_songs_max_count), limitCount));
          return;
        }
      }
      // The entity's flag is flipped in memory first and then persisted.
      entity.setFavorites(!entity.isFavorites());
      repository.updateFavoriteStatus(entity);
      // The animation is posted back to the main thread, and it re-checks the activity and
      // lifecycle because the fragment may have lost its view during the background work.
      AppExecutors.getInstance().mainThread().execute(()-> {
        if ((getActivity() instanceof MainActivity) && fragmentLifecycleCanUse()) {
          startGotoPlayListAnimation(location, DrawableRes2.ic_x_favorites_icon);
        }
      });
    });
  }

  @Override
  public void loadData() {
    super.loadData();
    // Load states are observed before any data is submitted, so the first refresh is seen.
    observerPagingAdapterLoadState(adapter);
    // Bound to the view lifecycle owner, so emissions stop when the view is destroyed.
    viewModel.getAllLiveData().observe(getViewLifecycleOwner(), musicList -> {
      if (LogUtils.debugEnabled) {
        LogUtils.logDebug(TAG, " changed. adapter=" + adapter);
      }
      if (musicList != null) {
        if (LogUtils.debugEnabled) {
          LogUtils.logDebug(TAG, "list Resource getData. " + musicList);
        }
        // Submission is tied to the view lifecycle, so it ends with the view.
        adapter.submitData(getViewLifecycleOwner().getLifecycle(), musicList);
      }
      // Every emission hides the spinner, and the clear button shows only when the field has text.
      // This undoes what afterTextChanged sets while a new key is pending.
      loadingProgress.setVisibility(View.GONE);
      clearButton.setVisibility(TextUtils.isEmpty(getInputText(searchEditText)) ? View.GONE : View.VISIBLE);
    });
  }


  public void observerPagingAdapterLoadState(PagingDataAdapter<?, ?> adapter) {
    // Converts the adapter's load-state Flow into LiveData, so it can be observed with the view's
    // lifecycle.
    loadStateLiveData = FlowLiveDataConversions.asLiveData(adapter.getLoadStateFlow());
    loadStateLiveData.observe(getViewLifecycleOwner(), combinedLoadStates -> {
      // Only the paging source's states are used; mediator states are ignored.
      LoadStates loadStates = combinedLoadStates.getSource();
      if (LogUtils.debugEnabled) {
        LogUtils.logDebug("paging_adapter_load_state", "combinedLoadStates source:" + loadStates);
      }
      handleLoadState(adapter, loadStates.getRefresh(), loadStates.getAppend());
    });
  }

  private void handleLoadState(PagingDataAdapter<?, ?> adapter, LoadState refresh,
            LoadState append) {
    // During a refresh, layout is frozen so the list does not relayout mid-load, and the waiting
    // state shows only if nothing is displayed yet.
    if (refresh instanceof LoadState.Loading) {
      recyclerView.suppressLayout(true);
      if (adapter.getItemCount() == 0) {
        waitingStart();
      }
      return;
    }
    if (refresh instanceof LoadState.NotLoading) {
      recyclerView.suppressLayout(false);
      // While append is still loading, visibility is left unchanged until it settles.
      if (append instanceof LoadState.NotLoading) {
        // 如果是android11及以上，当数量不足，导致没有数据时，footer有一个
        int footerCount = Build.VERSION.SDK_INT>=Build.VERSION_CODES.R?1:0;
        // The item count must exceed the footer count. On API 30 with 1 item the list is hidden
        // and the empty view is shown; on API 29 the same single item is shown.
        boolean shouldRecyclerShow = adapter != null && adapter.getItemCount() > footerCount;
        recyclerView.setVisibility(shouldRecyclerShow ? View.VISIBLE : View.GONE);
        removeLoadingView();
        if (shouldRecyclerShow) {
          removeEmptyView();
          addOperationLayout();
        } else {
          addEmptyView();
          removeOperationLayout();
        }
      }
    } else if (refresh instanceof LoadState.Error) {
      // A failed refresh unfreezes the list and shows the empty view instead of the operation bar.
      recyclerView.suppressLayout(false);
      removeLoadingView();
      addEmptyView();
      removeOperationLayout();
    }
  }


  public void initSearchView(View rootView) {
    // The input method service is fetched from the object StorageHelper.getInstance() returns, not
    // from this fragment's context.
    inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    clearButton = rootView.findViewById(ResourceIds.clearIv);
    loadingProgress = rootView.findViewById(ResourceIds.search_loading);
    AppCompatTextView cancelLayout = rootView.findViewById(ResourceIds.cancel_layout_btn);
    cancelLayout.setOnClickListener(v -> goToUpper());
    searchEditText = rootView.findViewById(ResourceIds.etInput);
    // Clearing sets empty text, which runs afterTextChanged and sends an empty search key.
    clearButton.setOnClickListener(v -> searchEditText.setText(""));
    // Focus is requested when the bar is built, so the focus listener below can raise the
    // keyboard.
    searchEditText.requestFocus();

    searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
      if (inputMethodManager == null) {
        return;
      }
      if (!hasFocus) {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
      } else {
        inputMethodManager.showSoftInput(v, 0);
      }
    });

    searchEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {

        // Edits are ignored once the view model has been nulled in onDestroyView, or when the
        // lifecycle check fails.
        if (!fragmentLifecycleCanUse() || viewModel == null) {
          return;
        }
        // A new query is started only when the key changes. The spinner shows only for a non-empty
        // key, and the clear button stays hidden until loadData's observer handles the result.
        if (!viewModel.isSameKey(s.toString())) {
          viewModel.setSearchKey(s.toString());
          loadingProgress.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
          clearButton.setVisibility(View.GONE);
        }
        if (LogUtils.debugEnabled) {
          Log.d("BaseListFragment", "afterTextChanged length="+s.length()+",s="+s+",this:"+this);
        }
      }
    });
  }

  private void addOperationLayout() {
    View view = getView();
    // Added at most once; a view with the play_top_layout id found in the root marks the bar as
    // already present.
    if (view instanceof FrameLayout && findOperationLayout() == null) {
      View addView = LayoutInflater.from(getContext()).
          inflate(Layout.play_offline_mode_layout, (FrameLayout) view, false);
      addView.setVisibility(View.VISIBLE);
      LinearLayout playlistAllLayout = addView.findViewById(ResourceIds.multi_all_layout);
      // The multi-select entry is hidden, though it still carries a click listener.
      playlistAllLayout.setVisibility(View.GONE);
      playlistAllLayout.setOnClickListener(v -> {
        OfflineMultiSelectFragment.safeShow(getActivity(),"","offline_list");
      });
      LinearLayout playAllLayout = addView.findViewById(ResourceIds.play_all_layout);
      LinearLayout shuffleAllLayout = addView.findViewById(ResourceIds.shuffle_all_layout);
      playAllLayout.setOnClickListener(view1 -> {
        // Null is passed in place of a clicked item, so the list comes from the adapter's data
        // alone. Play mode 0 then starts from the first entry.
        List<MusicEntity> musicList = MainDataRepository.getCurrentPageListByPositionFromDataList(null, adapter.getAllData());
        if (!musicList.isEmpty()) {
          changePlayMode(0);
          FragmentActivity requireActivity = getActivity();
          if (requireActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            mainActivity.playOnlyCurrentPageMusic(musicList.get(0), musicList);
          }
        }
      });
      shuffleAllLayout.setOnClickListener((view12) -> {
        List<MusicEntity> musicList = MainDataRepository.getCurrentPageListByPositionFromDataList(null, adapter.getAllData());
        if (!musicList.isEmpty()) {
          changePlayMode(2);
          // The index is uniform over [0, size). With 10 songs it is 0 to 9, and it is chosen
          // after play mode 2 is set.
          int randomIndex = new Random().nextInt(musicList.size());
          if (LogUtils.debugEnabled) {
            Log.d(TAG, "shuffle play index=" + randomIndex+",all="+musicList.size());
          }
          FragmentActivity requireActivity = getActivity();
          if (requireActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) requireActivity;
            mainActivity.playOnlyCurrentPageMusic(musicList.get(randomIndex), musicList);
          }
        }
      });
      // The bar is 48 dp high and placed 52 dp from the top, and the list is then pushed down to
      // 100 dp to sit below it.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(48.0f));
      params.topMargin = ScreenUtils.dip2px(52.0f);
      ((FrameLayout) getView()).addView(addView, params);
      addRecycleViewMargin(100);
    }
  }

  private void removeOperationLayout() {
    if (getView() instanceof FrameLayout) {
      View view = findOperationLayout();
      if (view != null) {
        ((FrameLayout)getView()).removeView(view);
        // The list margin is reset to 0 only when a bar was actually removed.
        addRecycleViewMargin(0);
      }
    }
  }

  private View findOperationLayout() {
    return getView() != null ? getView().findViewById(ResourceIds.play_top_layout) : null;
  }

  private void addSearchLayout() {
    View view = getView();
    // The search bar is added at most once and sits at the top of the root frame with wrap-content
    // height. It is wired up by initSearchView before it is attached.
    if (view instanceof FrameLayout && findSearchLayout() == null) {
      View addView = LayoutInflater.from(getContext()).
          inflate(Layout.local_search_layout, (FrameLayout) view, false);
      addView.setVisibility(View.VISIBLE);

      initSearchView(addView);
      ((FrameLayout)getView()).addView(addView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Called from onDestroyView, so a recreated view inflates a fresh search bar.
   */
  private void removeSearchLayout() {
      if (getView() instanceof FrameLayout) {
        View searchLayout = findSearchLayout();
        if (searchLayout != null) {
            ((FrameLayout)getView()).removeView(searchLayout);
        }
      }
  }

  private View findSearchLayout() {
    return getView() != null ? getView().findViewById(ResourceIds.local_search_layout_view) : null;
  }


  public void hideInput() {
    // Safe to call before the search bar exists or after onDestroyView; it is used when a menu
    // opens and when the list reaches the bottom.
    if (inputMethodManager != null && searchEditText != null) {
      inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
  }


  @Override
  public String getScreenName() {
    return "pageview_songs";
  }

  @Override
  public void recyclerViewScrollToBottom() {
    super.recyclerViewScrollToBottom();
    hideInput();
    FragmentActivity requireActivity = getActivity();
    if (requireActivity instanceof MainActivity) {
      MainActivity mainActivity = (MainActivity) requireActivity;
      // The notification is keyed by the hash of the screen name, turned into a string.
      mainActivity.showInternalNotification("i_songs_scroll", String.valueOf(getScreenName().hashCode()));
    }
  }

  @Override
  public void onDestroyView() {
    // The search bar and both observers are detached, and the view-bound fields are nulled, so
    // nothing keeps the destroyed view alive. A nulled viewModel also makes late text edits return
    // early.
    removeSearchLayout();
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "onDestroyView-----");
    }
    if (viewModel != null) {
      viewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
    }
    super.onDestroyView();
    if (loadStateLiveData != null) {
      loadStateLiveData.removeObservers(getViewLifecycleOwner());
      loadStateLiveData = null;
    }
    recyclerView = null;
    adapter = null;
    searchEditText = null;
    inputMethodManager = null;
    viewModel = null;
  }

  @Override
  public boolean goToUpper() {
    super.goToUpper();
    // After the base handling, navigation goes up through the grandparent only when it is a
    // NameSortNavFragment. The method returns true in every case.
    if (getParentFragment() != null) {
      if (getParentFragment().getParentFragment() instanceof NameSortNavFragment) {
        NameSortNavFragment parentFragment = (NameSortNavFragment) getParentFragment().getParentFragment();
        parentFragment.safeNavigateUp();
      }
    }
    return true;
  }

}
