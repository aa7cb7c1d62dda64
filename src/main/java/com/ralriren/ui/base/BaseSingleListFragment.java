/*
 * Runs a fragment that shows one RecyclerView of Data items inside its root view and switches
 * among a loading spinner, an empty message, permission prompts and the list itself. onViewCreated
 * finds the list and installs a grid or linear layout manager, which is created lazily and cached
 * in a field until onDestroyView clears it. waitingStart shows the spinner and hides the list.
 * waitingEnd then either shows the empty view for an empty list, or shows the list and hands the
 * data to setOrUpdateAdapter. Overlay views are built in code and found again by fixed ids, so
 * repeated add calls reuse the view already present. Everything that touches recyclerView needs
 * the view to exist, between onViewCreated and onDestroyView.
 */
package com.ralriren.ui.base;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import com.ralriren.recyclerview.MyGridLayoutManager;
import com.ralriren.recyclerview.MyLinearLayoutManager;

import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.DrawableUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;

/**
 * 列表Fragment的基类
 */
public abstract class BaseSingleListFragment<Data> extends BaseFragment
{

  /**
   * Set in onViewCreated and nulled in onDestroyView, so the show and wait methods below must only
   * run while the view exists.
   */
  public RecyclerView recyclerView;

  /**
   * Read once in onCreate; a third of it becomes the top margin that places the empty and
   * permission overlays on screen.
   */
  public int screenHeight;
  public GridLayoutManager gridLayoutManager;
  public LinearLayoutManager linearLayoutManager;
  public boolean recyclerViewScrolled;//RecyclerView是否滚动过

  /**
   * Resets the scrolled flag for each new fragment instance and caches the screen height before
   * any overlay is laid out.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    recyclerViewScrolled = false;
    screenHeight = ScreenUtils.getScreenHeight(requireActivity());
  }

  @SuppressLint("InflateParams")
  private void addLoadingView()
  {
    // The spinner is looked up first, so a second call while it is still attached adds nothing.
    ProgressBar loadView = findLoadingView();
    if (loadView == null) {
      // Inflated with no parent and added below with explicit params; the add only happens if the
      // inflated view carries the id that findLoadingView searches for. Otherwise every call would
      // add another spinner.
      loadView = (ProgressBar) LayoutInflater.from(getContext())
          .inflate(Layout.wait_loading_iv,null);
      // The spinner is a 40dp square, converted to pixels, centred in the root.
      int mineSize = ScreenUtils.dip2px(40.0F);
      FrameLayout.LayoutParams listPr = new FrameLayout.LayoutParams(mineSize,mineSize);
      listPr.gravity = Gravity.CENTER;
      View contentU = getContentView();
      // Overlays are only attached when the root is a FrameLayout; with any other root this method
      // silently does nothing.
      if (contentU instanceof FrameLayout) {
        ((FrameLayout) contentU).addView(loadView,listPr);
      }
    }
  }

  private GridLayoutManager createGridLayoutManager()
  {
    // Anonymous subclass of the grid manager, built with the span count the subclass reports at
    // creation time.
    return new MyGridLayoutManager(getActivity(),getGridLayoutManagerSpanCount())
    {
      // Routes plain jumps through scrollToPositionWithOffset with offset 0, so the target row
      // lands at the top rather than just becoming visible.
      @Override public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position,0);
      }

      @Override public void smoothScrollToPosition(RecyclerView recyclerView,RecyclerView.State state,
                                                   int position)
      {
        // Positions below zero or at or past the item count are ignored, so a stale index cannot
        // start a scroll.
        if (position < 0) return;
        if (getItemCount() <= position) {
          return;
        }
        // The scroller is created and started in a message posted to the RecyclerView's handler,
        // so it runs after the current call returns.
        recyclerView.getHandler().post(() -> {
          RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext())
          {
            // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target's top with the
            // list's top.
            @Override public int getVerticalSnapPreference() {
              return -1;
            }

            @Override
            public int calculateDyToMakeVisible(@NonNull View view,int snapPreference) {
              final RecyclerView.LayoutManager layoutManager = getLayoutManager();
              if (layoutManager == null || !layoutManager.canScrollVertically()) {
                return 0;
              }
              final RecyclerView.LayoutParams params =
                  (RecyclerView.LayoutParams) view.getLayoutParams();
              final int top = layoutManager.getDecoratedTop(view) - params.topMargin;
              final int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;
              // Only item 0 keeps the top padding as its resting edge; every other item is aligned
              // to the raw top (0). A header therefore sits below the padding, while other rows
              // scroll flush to the edge.
              final int start = getPosition(view) == 0 ? layoutManager.getPaddingTop() : 0;
              final int end = layoutManager.getHeight() - layoutManager.getPaddingBottom();
              final int finalOffset = calculateDtToFit(top,bottom,start,end,snapPreference);
              // A distance of 0 is reported as 1, so a target already in place still yields a
              // non-zero movement instead of an empty action.
              return finalOffset == 0 ? 1 : finalOffset;
            }

            @Nullable @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
              // Takes the scroll direction from the fragment's cached grid manager through the
              // static accessor, since the anonymous scroller cannot name the outer manager
              // directly.
              return getFragmentGridLayoutManager(BaseSingleListFragment.this)
                  .computeScrollVectorForPosition(targetPosition);
            }
          };
          scroller.setTargetPosition(position);
          startSmoothScroll(scroller);
        });
      }


    };
  }

  /**
   * Called by the permission button's click listener; the base version does nothing, so subclasses
   * supply the actual request.
   */
  public void requestPermission()
  {

  }

  public void removeLoadingView()
  {
    ProgressBar progressBar = findLoadingView();
    if (progressBar != null) {
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        ((FrameLayout) contentU).removeView(progressBar);
      }
    }
  }

  /**
   * Static accessor used by the scroller inside the grid manager to reach the fragment's cached
   * manager.
   */
  public static GridLayoutManager getFragmentGridLayoutManager(BaseSingleListFragment fragment)
  {
    return fragment.gridLayoutManager;
  }

  /**
   * Static setter for the scrolled flag, readable later through isRecyclerViewScrolled.
   */
  public static void setRecyclerViewScrolled(BaseSingleListFragment fragment,boolean scrolled)
  {
    fragment.recyclerViewScrolled = scrolled;
  }

  public abstract boolean isGridModel();

  public abstract int getGridLayoutManagerSpanCount();

  /**
   * Builds the grid manager on first use and then returns the same instance until onDestroyView
   * clears the field.
   */
  public GridLayoutManager getGridLayoutManager()
  {
    if (gridLayoutManager == null) {
      gridLayoutManager = createGridLayoutManager();
    }
    return gridLayoutManager;
  }

  public LinearLayoutManager getLinearLayoutManager()
  {
    if (linearLayoutManager == null) {
      // The linear manager asks linearLayoutSpace() for extra layout space and applies the same
      // amount above and below the viewport. With the default 0, no rows are laid out beyond the
      // visible area.
      linearLayoutManager = new MyLinearLayoutManager(getActivity())
      {
        @Override
        public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state,
                                              @NonNull int[] extraLayoutSpace)
        {
          extraLayoutSpace[0] = linearLayoutSpace();
          extraLayoutSpace[1] = extraLayoutSpace[0];
        }
      };
    }
    return linearLayoutManager;
  }

  /**
   * 当内容为空时，显示的文字
   */
  public abstract int getContentNullStringId();

  /**
   * 当内容为空时，显示的图片
   */
  public abstract int getContentNullDrawableId();

  /**
   * 使用GridLayoutManager时添加的ItemDecoration，为null则不添加
   */
  public abstract RecyclerView.ItemDecoration getGridItemDecoration();

  public RecyclerView.ItemDecoration getListItemItemDecoration()
  {
    return null;
  }

  /**
   * Picks the cached grid or linear manager and adds the matching decoration when the subclass
   * gives one. Calling this twice on the same RecyclerView would add the decoration twice.
   */
  public void installRecycler(RecyclerView rv,boolean isGrid)
  {
    if (isGrid) {
      rv.setLayoutManager(getGridLayoutManager());
      RecyclerView.ItemDecoration gridItemDecoration = getGridItemDecoration();
      if (gridItemDecoration != null) {
        rv.addItemDecoration(gridItemDecoration);
      }
    } else {
      rv.setLayoutManager(getLinearLayoutManager());
      RecyclerView.ItemDecoration itemItemDecoration = getListItemItemDecoration();
      if (itemItemDecoration != null) {
        rv.addItemDecoration(itemItemDecoration);
      }
    }
    // Fixed size lets RecyclerView skip re-measuring itself on item changes, and a null animator
    // turns off change and move animations.
    rv.setHasFixedSize(true);
    rv.setItemAnimator(null);
  }

  /**
   * Receives the loaded list from waitingEnd; the base version does nothing, so subclasses create
   * or refresh the adapter here.
   */
  public void setOrUpdateAdapter(RecyclerView recyclerView,List<Data> dataset,
                                 int oldSize,String disposablesKey)
  {

  }


  // 空视图使用固定的 id 1120
  @SuppressLint("ResourceType") @Nullable private AppCompatTextView findEmptyView()
  {
    // Searches the current root by the fixed empty-view id that addEmptyView assigns, so find, add
    // and remove all agree on one view.
    View view = getContentView();
    if (view != null) {
      return view.findViewById(1120);
    }
    return null;
  }

  // 权限提示文字使用固定的 id 1122
  @SuppressLint("ResourceType") @Nullable private AppCompatTextView findPermissionView()
  {
    View view = getContentView();
    if (view != null) {
      return view.findViewById(1122);
    }
    return null;
  }

  // 权限按钮使用固定的 id 1123
  @SuppressLint("ResourceType") @Nullable private AppCompatButton findPermissionBtnView()
  {
    View view = getContentView();
    if (view != null) {
      return view.findViewById(1123);
    }
    return null;
  }

  @Nullable private ProgressBar findLoadingView()
  {
    View contentView = getContentView();
    if (contentView != null) {
      // The spinner is found by a resource id rather than a fixed number, so it must come from the
      // inflated layout itself.
      return contentView.findViewById(ResourceIds.loading_wheel);
    }
    return null;
  }

  public void removePermissionView()
  {
    AppCompatTextView permissionTextView = findPermissionView();
    if (permissionTextView != null) {
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        ((FrameLayout) contentU).removeView(permissionTextView);
      }
    }
  }

  public void removePermissionBtnView()
  {
    AppCompatButton permissionTextView = findPermissionBtnView();
    if (permissionTextView != null) {
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        ((FrameLayout) contentU).removeView(permissionTextView);
      }
    }
  }

  @SuppressLint("ResourceType") public void addEmptyView()
  {
    // Reuses an empty view that is already attached; only the text and drawable are refreshed on
    // later calls.
    AppCompatTextView emptyTextView = findEmptyView();
    if (emptyTextView == null) {
      emptyTextView = new AppCompatTextView(requireContext());
      int padding = (int) requireContext().getResources()
          .getDimension(DimenRes.dp_10);
      emptyTextView.setCompoundDrawablePadding(padding);
      emptyTextView.setGravity(Gravity.CENTER);
      emptyTextView
          .setTextColor(ResourcesCompat.getColor(getResources(),ColorRes.mx_A3B6CC,null));
      emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
      emptyTextView.setId(1120);
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        FrameLayout.LayoutParams listPr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        listPr.gravity = Gravity.CENTER_HORIZONTAL;
        // Places the message a third of the screen down, for example 640 px on a 1920 px screen.
        listPr.topMargin = (screenHeight / 3);
        ((FrameLayout) contentU).addView(emptyTextView,listPr);
      }
    }
    // A subclass returning 0 falls back to the shared no-local-data string.
    int strId = getContentNullStringId();
    if (strId == 0) {
      strId = StringResources.no_local_data;
    }
    emptyTextView.setText(strId);
    int drawableId = getContentNullDrawableId();
    // The drawable from getContentNullDrawableId is passed to DrawableUtils with the transparent
    // color and DST_OUT mode, then shown above the text.
    Drawable drawable =
        DrawableUtils.tintDrawableWithMode(drawableId,ResourcesCompat.getColor(getResources(),
            ColorRes.transparent,null),PorterDuff.Mode.DST_OUT);
    emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
  }

  /**
   * 添加一个请求权限的btn view
   */
  @SuppressLint("ResourceType") public void addPermissionBtnView()
  {
    AppCompatButton permissionTextView = findPermissionBtnView();
    if (permissionTextView == null) {
      // Density converts dp to pixels with +0.5 rounding. At density 2.0, 16dp gives (int)32.5 =
      // 32 px and 8dp gives 16 px.
      final float scale = getResources().getDisplayMetrics().density;
      permissionTextView = new AppCompatButton(requireContext());
      permissionTextView.setGravity(Gravity.CENTER);
      permissionTextView
          .setTextColor(ResourcesCompat.getColor(getResources(),ColorRes.white,null));
      permissionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
      int paddingHorizontal = (int) (16 * scale + 0.5f);
      int paddingVertical = (int) (8 * scale + 0.5f);
      permissionTextView
          .setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
      permissionTextView.setAllCaps(true);
      int minWidth = (int) (160 * scale + 0.5f);
      permissionTextView.setMinWidth(minWidth);
      permissionTextView.setId(1123);
      permissionTextView.setBackgroundResource(DrawableRes2.mx_btn_primary);
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        FrameLayout.LayoutParams listPr =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listPr.gravity = Gravity.CENTER_HORIZONTAL;
        listPr.height = (int) (40 * scale + 0.5f);
        // The button sits 106dp below the permission text's top margin. On a 1920 px screen at
        // density 3.0 that is 640 + 318 = 958 px.
        listPr.topMargin = (screenHeight / 3 + (int) (106 * scale + 0.5f));
        ((FrameLayout) contentU).addView(permissionTextView,listPr);
      }
      // The listener is attached only when the button is first created, and each tap calls
      // requestPermission.
      permissionTextView.setOnClickListener(v -> {
        requestPermission();
      });
    }
    // Set outside the creation branch, so an existing button also gets its label refreshed.
    permissionTextView.setText(StringResources.setup_text);
  }

  /**
   * 添加一个表示缺少权限的 view
   */
  @SuppressLint("ResourceType") public void addPermissionView()
  {
    AppCompatTextView permissionTextView = findPermissionView();
    if (permissionTextView == null) {
      permissionTextView = new AppCompatTextView(requireContext());
      int padding = (int) requireContext().getResources()
          .getDimension(DimenRes.dp_10);
      permissionTextView.setCompoundDrawablePadding(padding);
      permissionTextView.setGravity(Gravity.CENTER);
      permissionTextView
          .setTextColor(ResourcesCompat.getColor(getResources(),ColorRes.mx_333333,null));
      permissionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
      permissionTextView.setId(1122);
      // Padding uses the same dp-to-pixel rounding as the permission button, 16dp horizontal and
      // 8dp vertical.
      final float scale = getResources().getDisplayMetrics().density;
      int paddingHorizontal = (int) (16 * scale + 0.5f);
      int paddingVertical = (int) (8 * scale + 0.5f);
      permissionTextView
          .setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        FrameLayout.LayoutParams listPr =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listPr.gravity = Gravity.CENTER_HORIZONTAL;
        listPr.topMargin = (screenHeight / 3);
        ((FrameLayout) contentU).addView(permissionTextView,listPr);
      }
    }
    // The text is fixed, but the drawable still comes from the subclass's empty-content drawable.
    permissionTextView.setText(StringResources.not_has_video_permission);
    int drawableId = getContentNullDrawableId();
    Drawable drawable =
        DrawableUtils.tintDrawableWithMode(drawableId,ResourcesCompat.getColor(getResources(),
            ColorRes.transparent,null),PorterDuff.Mode.DST_OUT);
    permissionTextView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
  }

  public void removeEmptyView()
  {
    AppCompatTextView emptyTextView = findEmptyView();
    if (emptyTextView != null) {
      View contentU = getContentView();
      if (contentU instanceof FrameLayout) {
        ((FrameLayout) contentU).removeView(emptyTextView);
      }
    }
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                     @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState)
  {
    // The root comes from fragment_single_list and must be a FrameLayout for the loading, empty
    // and permission overlays to appear.
    return inflater.inflate(Layout.fragment_single_list,container,false);
  }

  @Override public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
    super.onViewCreated(view,savedInstanceState);
    // The list must carry the recycler_list id in that layout; installRecycler then chooses grid
    // or linear from isGridModel.
    recyclerView = view.findViewById(ResourceIds.recycler_list);
    installRecycler(recyclerView,isGridModel());
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clearing both managers makes the next view build fresh ones, because a layout manager can
    // only be attached to one RecyclerView at a time.
    gridLayoutManager = null;
    linearLayoutManager = null;
    // Detaching the adapter and scroll listeners releases the old view's bindings before the
    // reference is dropped.
    recyclerView.setAdapter(null);
    recyclerView.clearOnScrollListeners();
    recyclerView = null;
    removeEmptyView();
  }

  /**
   * 给recycler添加滚动监听
   */
  public void addOnScrollListenerForRecycler()
  {
    // Must be called after onViewCreated, since it uses recyclerView directly; each call adds one
    // more listener.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      public boolean scrollingDown = false;
      public final AtomicBoolean bottomReached = new AtomicBoolean(false);

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView,int newState) {
        super.onScrollStateChanged(recyclerView,newState);
        // Any scroll state change, including a drag that starts and stops, marks the list as
        // scrolled.
        recyclerViewScrolled = true;
      }

      @Override public void onScrolled(@NonNull RecyclerView recyclerView,int dx,int dy) {
        super.onScrolled(recyclerView,dx,dy);
        scrollingDown = dy > 0;
        // 如果大于等于10表示用户滚动了
        if (dy >= 10) {
          // compareAndSet lets recyclerViewScrollToBottom fire at most once per listener: the
          // first event with dy >= 10 (say 12) triggers it, while smaller moves such as dy = 5
          // never do.
          if (bottomReached.compareAndSet(false,true)) {
            if (LogUtils.debugEnabled) {
              Log.d("recycler_scroll","scroll to bottom happened " + dy);
            }
            recyclerViewScrollToBottom();
          }
        }
      }
    });
  }

  public boolean isRecyclerViewScrolled()
  {
    return recyclerViewScrolled;
  }

  /**
   * Hook for the one-time downward-scroll event above; the base version does nothing.
   */
  public void recyclerViewScrollToBottom()
  {

  }

  /**
   * Hides the spinner and the empty message, then shows the list.
   */
  public void showContentView()
  {
    removeLoadingView();
    removeEmptyView();
    recyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the empty message in place of the spinner and collapses the list with GONE so it takes
   * no space.
   */
  public void showContentNull()
  {
    removeLoadingView();
    addEmptyView();
    recyclerView.setVisibility(View.GONE);
  }

  /**
   * 准备加载数据
   */
  public void waitingStart()
  {
    addLoadingView();
    removeEmptyView();
    recyclerView.setVisibility(View.GONE);
  }

  /**
   * Every overlay lookup and insertion goes through this root, so a subclass can redirect where
   * overlays live by overriding it.
   */
  public View getContentView()
  {
    return getView();
  }

  /**
   * 数据加载结束
   */
  public void waitingEnd(List<Data> dataList,boolean horizontalSelect)
  {
    // The shorter overloads fill in oldSize 0 and an empty disposablesKey before reaching the
    // four-argument form.
    waitingEnd(dataList,horizontalSelect,"");
  }

  /**
   * 数据加载结束
   */
  public void waitingEnd(List<Data> dataList,boolean horizontalSelect,String disposablesKey)
  {
    waitingEnd(dataList,horizontalSelect,0,disposablesKey);
  }

  /**
   * 数据加载结束
   */
  public void waitingEnd(List<Data> dataList,boolean horizontalSelect,int oldSize)
  {
    waitingEnd(dataList,horizontalSelect,oldSize,"");
  }

  /**
   * 数据加载结束
   */
  public void waitingEnd(List<Data> dataList,boolean horizontalSelect,int oldSize,
                         String disposablesKey)
  {
    // An empty list shows only the empty view and never reaches setOrUpdateAdapter; a non-null
    // list is required, since isEmpty is called on it.
    if (dataList.isEmpty()) {
      showContentNull();
    } else {
      showContentView();
      setOrUpdateAdapter(recyclerView,dataList,oldSize,disposablesKey);
    }
  }

  /**
   * {@link LinearLayoutManager#calculateExtraLayoutSpace(RecyclerView.State, int[])}
   * 预加载的空间
   */
  public int linearLayoutSpace()
  {
    // Pixels of extra layout space requested at each end by the linear manager; override to lay
    // out rows beyond the viewport.
    return 0;
  }
}
