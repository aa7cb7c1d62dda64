/*
 * Base fragment for a list of ENTITY items shown in a RecyclerView with data-bound rows.
 * onCreateView inflates the layout and looks up the list, loading, empty-state and find-more
 * views. onViewCreated then adds the scroll listener and builds a diffing adapter that hands
 * binding and click wiring to the abstract hooks. Subclasses push data through submitList or
 * submitListWithCallBack, which hide the loading views and switch between the list and the empty
 * state. onDestroyView drops every view reference, so the view helpers rely on being called
 * between onCreateView and onDestroyView.
 */
package com.ralriren.player;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralriren.player.exo.ui.BaseMediaControllerFragment;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;

import app.player2.DrawableRes2;
import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;

public abstract class BasePlayListFragment<ENTITY, ITEM_BINDING extends ViewDataBinding>
        extends BaseMediaControllerFragment {

    /**
     * Static setter that the anonymous scroll listener uses to mark the fragment as scrolled.
     */
    public static void setRecyclerViewScrolled(BasePlayListFragment fragment, boolean scrolled) {
        fragment.recyclerViewScrolled = scrolled;
    }

    public Animation rotateAnimation;

    public RecyclerView recyclerView;
    public BaseListAdapter<ENTITY, ITEM_BINDING> adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View loadingView, loadingTextView;
    public AppCompatTextView noDataTipsView;
    public LinearLayout findMoreView;
    /**
     * Reset to false in onCreate and set to true on any scroll state change. While it is false,
     * submitList jumps back to the first row after each update.
     */
    public boolean recyclerViewScrolled;

    public boolean isRecyclerViewScrolled() {
        return recyclerViewScrolled;
    }

    /**
     * Handed to the adapter for list diffing. It forwards to the subclass's sameItem and
     * sameContent.
     */
    public DiffUtil.ItemCallback<ENTITY> diffCallback = new DiffUtil.ItemCallback<ENTITY>() {
        @Override
        public boolean areItemsTheSame(@NonNull ENTITY oldItem, @NonNull ENTITY newItem) {
            return BasePlayListFragment.this.sameItem(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ENTITY oldItem, @NonNull ENTITY newItem) {
            return sameContent(oldItem, newItem);
        }
    };

    /**
     * Returns false, so swipe-to-refresh is disabled whenever the layout contains a
     * SwipeRefreshLayout.
     */
    private boolean isRefreshEnable() {
        return false;
    }

    public abstract boolean sameItem(ENTITY oldItem, ENTITY newItem);

    /**
     * DiffUtil calls this only for pairs that sameItem matched. Returning false makes that row
     * rebind.
     */
    public abstract boolean sameContent(ENTITY oldItem, ENTITY newItem);

    public int getLayout() {
        return Layout.fragment_list_base;
    }

    public abstract int getItemLayout();

    /**
     * Called once for each new view holder, from the adapter's onCreateViewHolder, to attach click
     * handlers.
     */
    public abstract void setViewHolderClick(BaseViewHolder<ITEM_BINDING> holder);

    /**
     * payloads carries the objects passed to notifyItem, notifyItemPayload or notifyItemInScreen;
     * for a full bind it is empty or may be null.
     */
    public abstract void bindViewHolderData(BaseViewHolder<ITEM_BINDING> holder, ENTITY item, List<Object> payloads);

    /**
     * Hook run at most once per scroll listener, on the first downward scroll step of at least 10
     * px. It is empty here.
     */
    public void recyclerViewScrollToBottom() {

    }

    /**
     * Unlike submitList, this passes the caller's own list rather than a copy and runs the given
     * callback once the diff is applied, with no jump to the top.
     */
    public void submitListWithCallBack(List<ENTITY> items, Runnable runnable) {
        hideLoading();
        if (items != null) {
            adapter.submitList(items, runnable);
        } else {
            // Submitting null clears the adapter.
            adapter.submitList(null);
        }
        setNoDataViewShow(items);
    }

    public void submitList(List<ENTITY> items) {
        hideLoading();
        if (items != null) {
            // Submits a fresh copy, so the caller can go on changing its own list without touching
            // what the adapter holds.
            adapter.submitList(new ArrayList<>(items), () -> {
                // Runs after the diff is applied and jumps to the first row only if no scroll has
                // happened since onCreate.
                if (!isRecyclerViewScrolled() && recyclerView != null)
                    recyclerView.scrollToPosition(0);
            });
        } else {
            adapter.submitList(null);
        }
        setNoDataViewShow(items);
    }

    /**
     * A null list and an empty list are treated the same. When empty, the no-data tip shows, the
     * find-more view shows only if AuthConfig allows it, the footer gets 0 and the list is hidden.
     * Otherwise the tip and find-more view are hidden and the list is shown.
     */
    public void setNoDataViewShow(List<ENTITY> items) {
        boolean isEmpty = items == null || items.isEmpty();
        if (noDataTipsView != null) {
            if (isEmpty)
                noDataTipsView.setVisibility(View.VISIBLE);
            else
                noDataTipsView.setVisibility(View.GONE);
        }

        if (findMoreView != null) {
            if (isEmpty && AuthConfig.isFindMoreMusicCanShow())
                findMoreView.setVisibility(View.VISIBLE);
            else
                findMoreView.setVisibility(View.GONE);
        }
        updateFooterUI(isEmpty ? 0 : items.size());
        // Uses recyclerView directly, without a null check, so it needs the view to exist.
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Hook that receives the item count after each submit. It is empty here.
     */
    public void updateFooterUI(int size) {

    }

    /**
     * Empty state shown without any list: loading hidden, no-data tip shown, list container
     * hidden.
     */
    public void defaultShowNoResult() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (loadingTextView != null) loadingTextView.setVisibility(View.GONE);
        if (noDataTipsView != null) noDataTipsView.setVisibility(View.VISIBLE);
        if (findMoreView != null && AuthConfig.isFindMoreMusicCanShow())
            findMoreView.setVisibility(View.VISIBLE);
        // When a swipe layout is present it is toggled in place of the list. Only without one is
        // recyclerView toggled directly. showLoading and hideLoading follow the same rule.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setVisibility(View.GONE);
        else if (recyclerView != null) recyclerView.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        if (loadingTextView != null) loadingTextView.setVisibility(View.VISIBLE);
        if (noDataTipsView != null) noDataTipsView.setVisibility(View.GONE);
        if (findMoreView != null) findMoreView.setVisibility(View.GONE);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setVisibility(View.GONE);
        else if (recyclerView != null) recyclerView.setVisibility(View.GONE);
    }

    /**
     * Leaves the no-data tip and find-more view alone. Both submit methods set them right
     * afterwards through setNoDataViewShow.
     */
    public void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (loadingTextView != null) loadingTextView.setVisibility(View.GONE);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        else if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment instance starts unscrolled, so its first submits jump to the top.
        recyclerViewScrolled = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(getLayout(), container, false);
        recyclerView = layout.findViewById(ResourceIds.recyclerView);
        swipeRefreshLayout = layout.findViewById(ResourceIds.swipeRefreshLayout);
        // The enabled state comes from isRefreshEnable, which returns false.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(isRefreshEnable());
        loadingView = layout.findViewById(ResourceIds.loading);
        loadingTextView = layout.findViewById(ResourceIds.tvLoading);
        noDataTipsView = layout.findViewById(ResourceIds.no_data_tips);
        findMoreView = layout.findViewById(ResourceIds.find_more_file);
        if (findMoreView != null)
            findMoreView.setOnClickListener(v -> {
                // The click does something only on API 30 (R) and above; on older versions it does
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    AuthListFragment.clickMoreMusic(getActivity());
            });
        return layout;
    }

    /**
     * Dereferences recyclerView, so it needs onCreateView to have found one. onViewCreated calls
     * it.
     */
    public void addOnScrollListenerForRecycler() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by the first downward step of at least 10 px and never reset, so
            // recyclerViewScrollToBottom fires at most once for each listener.
            public final AtomicBoolean bottomTriggered = new AtomicBoolean(false);
            public boolean scrollingDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, loadMore runs only if the last item is fully visible, the
                // latest step was downward and the item count is a multiple of 20. For example, 40
                // items with position 39 fully visible triggers it, but 35 items never does.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (lm != null) {
                        int lastPosition = lm.findLastCompletelyVisibleItemPosition();
                        int itemCount = lm.getItemCount();
                        if (lastPosition == itemCount - 1) {
                            if (scrollingDown && itemCount % 20 == 0) {
                                loadMore();
                            }
                        }
                    }
                }

                // Every state change, idle included, marks the list as scrolled, which stops
                // submitList from jumping to the top.
                setRecyclerViewScrolled(BasePlayListFragment.this, true);
                if (LogUtils.logEnabled)
                    LogUtils.logDebug("recycler_scroll",
                            "onScrollStateChanged state=" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // positive dy value means being scrolled to down direction
                scrollingDown = dy > 0;
                if (dy >= 10) {
                    if (this.bottomTriggered.compareAndSet(false, true)) {
                        if (LogUtils.debugEnabled)
                            Log.d("recycler_scroll",
                                    "scroll to bottom happened " + dy);
                        recyclerViewScrollToBottom();
                    }
                }
            }
        });
    }

    public void initAdapter() {
        // The adapter passes binding and holder click setup to the subclass hooks.
        adapter = new BaseListAdapter<ENTITY, ITEM_BINDING>(getItemLayout(), diffCallback) {
            @Override
            public void bindData(@NonNull BaseViewHolder<ITEM_BINDING> holder, @NonNull ENTITY item, @Nullable List<Object> payloads) {
                bindViewHolderData(holder, item, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ITEM_BINDING> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseViewHolder<ITEM_BINDING> holder = super.onCreateViewHolder(parent, viewType);
                setViewHolderClick(holder);
                return holder;
            }
        };
        // The adapter is built even when the layout has no RecyclerView; only the view setup is
        // skipped.
        if (recyclerView == null) return;
        recyclerView.setHasFixedSize(true);
        // With no item animator, changed rows redraw in place without animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls depend on recyclerView, which onCreateView has already looked up.
        addOnScrollListenerForRecycler();
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter and listeners and clearing every view field releases the old
            // hierarchy. The next onCreateView fills them again.
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
            recyclerView = null;
        }
        adapter = null;
        swipeRefreshLayout = null;
        loadingView = null;
        loadingTextView = null;
        noDataTipsView = null;
        findMoreView = null;
    }

    public void loadMore() {

    }

    /**
     * Created lazily and then shared: one full turn about the view's centre every 1000 ms,
     * repeating without end.
     */
    public Animation getRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        return rotateAnimation;
    }

    public void removeTintColor(AppCompatImageView iv) {
    }

    /**
     * States 11, 12 and 14 make the icon unclickable. 11 shows a spinning image, 12 starts a frame
     * animation, 14 shows a finished image, and any other state restores the plain download icon
     * with no animation.
     */
    public void downloadSateChange(int state, AppCompatImageView iv) {
        iv.setClickable(state != 11
                && state != 12
                && state != 14);
        if (state == 11) {
            iv.setImageResource(Drawable2.m_downloads_loading);
            iv.startAnimation(getRotateAnimation());
        } else if (state == 12) {
            iv.clearAnimation();
            iv.setImageResource(DrawableRes2.downloading_music_ic);
            // The cast relies on the image set just above being an AnimationDrawable. It is
            // started only if it is not already running.
            AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            if (drawable != null && !drawable.isRunning())
                drawable.start();
        } else if (state == 14) {
            removeTintColor(iv);
            iv.setImageResource(Drawable2.x_download_suc);
            iv.clearAnimation();
        } else {
            iv.setImageResource(Drawable2.x_download_icon);
            iv.clearAnimation();
        }
    }

    /**
     * No download button is known at this level, so this returns null.
     */
    public ImageView getDownloadBtn(int position) {
        return null;
    }

    /**
     * The entity goes along as the change payload, which bindViewHolderData later receives. Errors
     * are swallowed.
     */
    public void notifyItem(int position, ENTITY entity) {
        try {
            if (adapter != null)
                adapter.notifyItemChanged(position, entity);
        } catch (Throwable ignore) {
        }
    }

    public void notifyItemInScreen() {
        try {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (adapter == null || !(lm instanceof LinearLayoutManager))
                return;
            // Refreshes 20 positions starting 5 before the first visible one, never below 0, with
            // the payload "change". For example, first visible 12 refreshes 7 to 26, and first
            // visible 2 refreshes 0 to 19.
            int firstItemPosition = Math.max(0, ((LinearLayoutManager) lm)
                    .findFirstVisibleItemPosition() - 5);
            adapter.notifyItemRangeChanged(firstItemPosition, 20,
                    "change");
        } catch (Throwable ignore) {

        }
    }

    public void notifyItemPayload(int position, Object payload) {
        try {
            if (adapter != null)
                adapter.notifyItemChanged(position, payload);
        } catch (Throwable ignore) {

        }
    }

    public void notifyItemChanged(int position) {
        try {
            if (adapter != null)
                adapter.notifyItemChanged(position);
        } catch (Throwable ignore) {

        }
    }

    public ENTITY getItemFromHolder(BaseViewHolder<ITEM_BINDING> holder) {
        // An unbound holder reports -1, so the range check returns null for it.
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= adapter.getItemCount())
            return null;
        return adapter.getItem(position);
    }

    public BaseViewHolder<?> getSelectedViewHolder(int itemPosition) {
        // Uses the layout position, so only holders currently laid out are found. Any other
        // position, or a holder of another type, gives null.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(itemPosition);
        if (holder instanceof BaseViewHolder)
            return (BaseViewHolder<?>) holder;
        return null;
    }

    /**
     * Drops one trailing slash and keeps the last two segments with a leading slash; for example,
     * "/a/b/c/" becomes "/b/c". A path with no slash, such as "c", or with an empty segment before
     * the last, such as "/c", comes back unchanged apart from the trailing slash.
     */
    public String getLastTwoLayers(String fullPath) {
        if (LogUtils.debugEnabled)
            Log.e("FolderSortFragment", "getLastTwoLayers fullPath=" + fullPath);
        String text;
        if (fullPath.endsWith("/")) fullPath = fullPath.substring(0, fullPath.length() - 1);
        String[] split = fullPath.split("/");
        if (split.length >= 2 && !TextUtils.isEmpty(split[split.length - 2]))
            text = "/" + split[split.length - 2] + "/" + split[split.length - 1];
        else
            text = fullPath;
        return text;
    }
}
