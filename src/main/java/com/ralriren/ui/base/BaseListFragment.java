/*
 * Base fragment for list screens that inflates a layout holding a RecyclerView plus optional
 * swipe-refresh, loading, empty-tip and "find more" views, and drives a diffing adapter.
 * Subclasses supply the item layout, item equality, click wiring and binding through the abstract
 * methods, which the adapter and diff callback call back into. onCreateView looks up the views,
 * then onViewCreated attaches the scroll listener before initAdapter builds and installs the
 * adapter. submitList, showLoading, hideLoading and defaultShowNoResult switch between loading,
 * empty and list states. Helpers cover download-icon states, shortening folder paths and toggling
 * favorites on a background executor.
 */
package com.ralriren.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.auth.AuthListFragment;

import app.res2.Drawable2;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.dao2.PlaylistRepository;
import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseListFragment<ENTITY, ITEM_BINDING extends ViewDataBinding> extends BaseFragment {

    /**
     * Created anew in each initAdapter call and set to null in onDestroyView, so callers outside
     * the view's lifetime must expect null.
     */
    public BaseListAdapter<ENTITY, ITEM_BINDING> adapter;
    /**
     * Rows (by file id) whose share icon already played its heartbeat.
     */
    public final Map<String, Boolean> heartbeatPlayedMap = new HashMap<>();

    /**
     * These view references are found in onCreateView and are null for any id the layout lacks;
     * most UI methods check for null before using them.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View loadingView;
    public View loadingTextView;
    public AppCompatTextView noDataTipsView;
    public LinearLayout findMoreFileLayout;
    /**
     * Becomes true on the first scroll state change and is reset only in onCreate; submitList
     * reads it to decide whether to jump back to the top.
     */
    public boolean recyclerViewScrolled;

    public Map<String, Boolean> flagMap = new HashMap<>();

    public abstract boolean sameContent(ENTITY oldItem, ENTITY newItem);

    public abstract boolean sameItem(ENTITY oldItem, ENTITY newItem);

    public abstract int getItemLayout();

    public abstract void setViewHolderClick(BaseViewHolder<ITEM_BINDING> holder);

    public abstract void bindViewHolderData(BaseViewHolder<ITEM_BINDING> holder, ENTITY entity, @Nullable List<Object> payloads);


    /**
     * Lets the adapter diff old and new lists on identity (sameItem) first and then on content
     * (sameContent), so only rows that changed are rebound.
     */
    public DiffUtil.ItemCallback<ENTITY> diffCallback = new DiffUtil.ItemCallback<ENTITY>() {
        @Override
        public boolean areItemsTheSame(@NonNull ENTITY oldItem, @NonNull ENTITY newItem) {
            return sameItem(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ENTITY oldItem, @NonNull ENTITY newItem) {
            return sameContent(oldItem, newItem);
        }
    };

    /**
     * Subclasses may override this to supply their own layout, but it must still contain the ids
     * looked up in onCreateView.
     */
    public int getLayout() {
        return Layout.fragment_list_base;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerViewScrolled = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        swipeRefreshLayout = view.findViewById(ResourceIds.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh is turned off because isRefreshEnable returns false for every list
            // here.
            swipeRefreshLayout.setEnabled(isRefreshEnable());
        }
        loadingView = view.findViewById(ResourceIds.loading);
        loadingTextView = view.findViewById(ResourceIds.tvLoading);
        noDataTipsView = view.findViewById(ResourceIds.no_data_tips);
        findMoreFileLayout = view.findViewById(ResourceIds.find_more_file);
        if (findMoreFileLayout != null) {
            findMoreFileLayout.setOnClickListener(v -> {
                // The "find more" action only runs on Android 11 (API 30) and above; on older
                // versions the click does nothing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    AuthListFragment.clickMoreMusic(BaseListFragment.this.getActivity());
                }
            });
        }
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll listener is attached before the adapter exists; it needs only the
        // RecyclerView, which must already have been found in onCreateView.
        addOnScrollListenerForRecycler();
        initAdapter();
    }

    /**
     * @return 默认全不能下拉刷新
     */
    private boolean isRefreshEnable() {
        return false;
    }

    public void initAdapter() {
        // The anonymous adapter forwards binding to bindViewHolderData and hooks
        // setViewHolderClick into holder creation, so click listeners are attached once per holder
        // rather than on every bind.
        adapter = new BaseListAdapter<ENTITY, ITEM_BINDING>(getItemLayout(), diffCallback) {
            @Override
            public void bindData(@NonNull BaseViewHolder<ITEM_BINDING> holder, @NonNull ENTITY entity, @Nullable List<Object> payloads) {
                bindViewHolderData(holder, entity, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ITEM_BINDING> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseViewHolder<ITEM_BINDING> holder = super.onCreateViewHolder(parent, viewType);
                BaseListFragment.this.setViewHolderClick(holder);
                return holder;
            }
        };
        RecyclerView recyclerView = this.recyclerView;
        // The adapter is still created when the layout has no RecyclerView, so submitList can run
        // without a list view to show it.
        if (recyclerView == null) return;
        // Fixed size lets RecyclerView skip relayout of its own bounds when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        // remove the animation on item notify
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * These notify helpers swallow every Throwable, so a call after onDestroyView or with a bad
     * position fails silently.
     */
    public void notifyItemChanged(int position) {
        try {
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    public void notifyItem(int position, ENTITY entity) {
        try {
            if (adapter != null) {
                adapter.notifyItemChanged(position, entity);
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    public void notifyItemPayload(int position, Object payload) {
        try {
            if (adapter != null) {
                adapter.notifyItemChanged(position, payload);
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Rebinds a window around the visible rows with the "change" payload. Example: first visible
     * position 12 gives start 7 and rows 7 to 26; an empty list reports -1, which clamps to 0.
     */
    public void notifyItemInScreen() {
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (adapter != null && layoutManager instanceof LinearLayoutManager) {
                int start = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                start = Math.max(0, start - 5);
                adapter.notifyItemRangeChanged(start, 20, "change");
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Drives the empty state: a null or empty list shows the tip, and the "find more" view too if
     * AuthConfig allows it, and hides the RecyclerView; updateFooterUI gets 0 in that case,
     * otherwise the list size.
     */
    public void setNoDataViewShow(List<ENTITY> entityList) {
        boolean showNoDataViewFlag = (entityList == null || entityList.isEmpty());
        if (noDataTipsView != null) {
            if (showNoDataViewFlag) {
                noDataTipsView.setVisibility(View.VISIBLE);
            } else {
                noDataTipsView.setVisibility(View.GONE);
            }
        }
        if (findMoreFileLayout != null) {
            if (showNoDataViewFlag && AuthConfig.isFindMoreMusicCanShow()) {
                findMoreFileLayout.setVisibility(View.VISIBLE);
            } else {
                findMoreFileLayout.setVisibility(View.GONE);
            }
        }
        int size = showNoDataViewFlag ? 0 : entityList.size();
        updateFooterUI(size);

        recyclerView.setVisibility(showNoDataViewFlag ? View.GONE : View.VISIBLE);
    }

    /**
     * Hook for subclasses that show a footer; the base class does nothing with the count.
     */
    public void updateFooterUI(int size) {
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        // When there is a swipe layout it wraps the list, so its visibility is toggled instead of
        // the RecyclerView's.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.VISIBLE);
        }
        if (noDataTipsView != null) {
            noDataTipsView.setVisibility(View.GONE);
        }
        if (findMoreFileLayout != null) {
            findMoreFileLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        } else if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides loading, hands the adapter a fresh copy of the list, and after diffing scrolls to the
     * top unless the user has already scrolled. A null list clears the adapter. The empty state is
     * updated straight away rather than after the diff.
     */
    public void submitList(List<ENTITY> entityList) {
        hideLoading();
        if (entityList != null) {
            // Copying gives the adapter its own list instance, so later changes to the caller's
            // list cannot alter what is being diffed.
            this.adapter.submitList(new ArrayList<>(entityList), () -> {
                if (!isRecyclerViewScrolled()) {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            });
        } else {
            this.adapter.submitList(null);
        }
        setNoDataViewShow(entityList);
    }

    /**
     * Unlike submitList, this passes the caller's list without copying and runs the caller's
     * callback instead of scrolling to the top.
     */
    public void submitListWithCallBack(List<ENTITY> entityList, Runnable callback) {
        hideLoading();
        if (entityList != null) {
            this.adapter.submitList(entityList, callback);
        } else {
            this.adapter.submitList(null);
        }
        setNoDataViewShow(entityList);
    }

    public void addOnScrollListenerForRecycler() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent onScrolled delta; onScrollStateChanged reads
            // it when scrolling stops.
            public boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        //已经滑动到最底端
                        if (lastCompletelyVisibleItemPosition == totalItemCount - 1 && scrolledDown && totalItemCount % 20 == 0) {
                            loadMore();
                        }
                    }
                }

                // Set on every state change, idle included, so even a touch that starts a drag
                // counts as having scrolled.
                setRecyclerViewScrolled(BaseListFragment.this, true);

                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("recycler_scroll", "onScrollStateChanged state=" + newState);
                }
            }

            // Never reset here, so recyclerViewScrollToBottom fires at most once per listener; a
            // new listener is attached in each onViewCreated.
            public final AtomicBoolean scrollBottomTriggered = new AtomicBoolean(false);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;

                // A downward move of at least 10 pixels in one onScrolled call is what counts as
                // the trigger.
                if (dy >= 10) {
                    if (scrollBottomTriggered.compareAndSet(false, true)) {
                        if (LogUtils.debugEnabled) {
                            Log.d("recycler_scroll", "scroll to bottom happened " + dy);
                        }
                        recyclerViewScrollToBottom();
                    }
                }
            }
        });
    }

    /**
     * Subclass hook called once on the first clear downward scroll; empty by default.
     */
    public void recyclerViewScrollToBottom() {

    }

    /**
     * Subclass hook for paging, reached only under the end-of-list condition in the scroll
     * listener.
     */
    public void loadMore() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and listeners, then clearing every view field, releases the view
        // tree while the fragment instance lives on; later null-checked calls become no-ops until
        // the next onCreateView.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
            recyclerView = null;
        }
        adapter = null;
        swipeRefreshLayout = null;
        loadingView = null;
        loadingTextView = null;
        noDataTipsView = null;
        findMoreFileLayout = null;
    }

    /**
     * Looks the holder up by layout position, so rows that are off screen or not yet laid out give
     * null.
     */
    public BaseViewHolder<?> getSelectedViewHolder(int itemPosition) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(itemPosition);
        if (holder instanceof BaseViewHolder)
            return (BaseViewHolder<?>) holder;
        return null;
    }

    public ENTITY getItemFromHolder(BaseViewHolder<ITEM_BINDING> holder) {
        // A holder that is not bound to the adapter reports a negative position, and the range
        // check then returns null instead of reading the list.
        int position = holder.getBindingAdapterPosition();
        ENTITY entity = null;
        if (position >= 0 && position < adapter.getItemCount()) {
            entity = adapter.getItem(position);
        }
        return entity;
    }

    /**
     * Shows the empty state directly, without a list; unlike setNoDataViewShow it never hides the
     * "find more" view when AuthConfig disallows it, it only skips showing it.
     */
    public void defaultShowNoResult() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        if (noDataTipsView != null) {
            noDataTipsView.setVisibility(View.VISIBLE);
        }
        if (findMoreFileLayout != null && AuthConfig.isFindMoreMusicCanShow()) {
            findMoreFileLayout.setVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        } else if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public boolean isRecyclerViewScrolled() {
        return recyclerViewScrolled;
    }

    /**
     * Static so that the anonymous scroll listener can set the flag on this fragment.
     */
    public static void setRecyclerViewScrolled(BaseListFragment fragment, boolean scrolled) {
        fragment.recyclerViewScrolled = scrolled;
    }

    /**
     * Subclasses that show a download button per row override this; the base returns null.
     */
    public ImageView getDownloadBtn(int position) {
        return null;
    }

    /**
     * Builds a window point from the tapped view and passes it with the entity to
     * MainActivity.addMusic; the x value is half the view's left edge, the y value its vertical
     * centre. Other activities ignore the call.
     */
    public void doAddToPlayList(View view, MusicEntity musicEntity) {
        // get view position on screen
        final int[] loc = new int[2];
        final int[] viewPos = new int[2];
        view.getLocationInWindow(viewPos);
        loc[0] = viewPos[0] / 2;
        loc[1] = view.getHeight() / 2 + viewPos[1];

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addMusic(musicEntity, this, loc);
        }
    }

    /**
     * States 11, 12 and 14 make the icon unclickable and each sets its own image; any other state
     * restores the default icon, makes it clickable and stops animations.
     */
    public void downloadSateChange(int state, ImageView ivDownloadStatus) {
        ivDownloadStatus.setClickable(!((state == 11)
                || (state == 12)
                || (state == 14)));
        if (state == 11) {
            // 设置下载动画
            ivDownloadStatus.setImageResource(Drawable2.m_downloads_loading);
            ivDownloadStatus.startAnimation(getRotateAnimation());
        } else if (state == 12) {
            // 设置下载动画
            ivDownloadStatus.clearAnimation();
            ivDownloadStatus.setImageResource(DrawableRes2.downloading_music_ic);

            // The frame animation is started only if it is not already running, so repeated calls
            // with the same state do not restart it.
            AnimationDrawable frameAnimation = ((AnimationDrawable) ivDownloadStatus.getDrawable());
            if (frameAnimation != null && !frameAnimation.isRunning()) {
                frameAnimation.start();
            }
        } else if (state == 14) {
            ivDownloadStatus.setImageResource(Drawable2.x_download_suc);
            ivDownloadStatus.clearAnimation();
        } else {
            ivDownloadStatus.setImageResource(Drawable2.x_download_icon);
            ivDownloadStatus.clearAnimation();
        }
    }

    public String getLastTwoLayers(String absolutePath) {
        if (LogUtils.debugEnabled) {
            Log.e("FolderSortFragment", "getLastTwoLayers fullPath=" + absolutePath);
        }
        // Drops one trailing slash so the last folder is not an empty segment.
        if (absolutePath.endsWith("/")) {
            absolutePath = absolutePath.substring(0, absolutePath.length() - 1);
        }
        String[] parts = absolutePath.split("/");
        // Example: "/storage/emulated/0/Music/" splits to ["", "storage", "emulated", "0",
        // "Music"] and returns "/0/Music". "/Music" has an empty second-to-last part and comes
        // back unchanged, as does a path with no slash at all.
        if (parts.length >= 2) {
            String secondLastFolderName = parts[parts.length - 2];
            String lastFolderName = parts[parts.length - 1];
            if (!TextUtils.isEmpty(secondLastFolderName)) {
                return "/" + secondLastFolderName + "/" + lastFolderName;
            }
            return absolutePath;
        } else {
            return absolutePath;
        }
    }

    public void favoriteMusic(MusicEntity entity, int[] intLocation) {
        // Runs on the local-scan I/O executor because it counts and updates favorites through
        // PlaylistRepository's database calls.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            PlaylistRepository instance = PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
            if (!entity.isFavorites()) {
                int favoriteCount = instance.getLocalFavoriteCount();
                // The limit comes from preferences but is never below 500: a stored 300 gives 500,
                // while 800 stays 800. The check only applies when adding, so unfavoriting always
                // goes through.
                int limitCount = PreferenceManager.getIntNeedReturn("max_songs_favorite_count", 500);
                limitCount = Math.max(limitCount, 500);
                if (LogUtils.logEnabled) {
                    LogUtils.logError("favoriteMusic", "favoriteCount=" + favoriteCount + ",limitCount=" + limitCount);
                }
                if (favoriteCount >= limitCount) {
                    ToastUtils.showShort(StorageHelper.getInstance(), String.format(Locale.US, getString(StringResources.over_playlist_songs_max_count), limitCount));
                    return;
                }
            }

            // The entity is flipped in place before it is persisted, so any view bound to this
            // object sees the new state even before a rebind.
            entity.setFavorites(!entity.isFavorites());
            instance.updateFavoriteStatus(entity);

            // The fly-to-playlist animation touches views, so it is posted back to the main thread
            // after the database update.
            AppExecutors.getInstance().mainThread().execute(() -> startGotoPlayListAnimation(intLocation, DrawableRes2.ic_x_favorites_icon));
        });
    }
}
