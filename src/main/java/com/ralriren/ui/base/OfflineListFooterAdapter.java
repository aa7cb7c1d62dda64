/*
 * Wraps another data-binding adapter and appends one footer row, type 5, holding a find-more-music
 * entry whose visibility depends on AuthConfig and on whether the list has items. Non-footer
 * types, holders and bindings are delegated to the wrapped adapter, and observers are registered
 * on it directly. The binding of the last created footer is kept in a field, so both binding and
 * updateMoreViewShow can show or hide that footer's container later.
 */
package com.ralriren.ui.base;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mena.databinding.MxFooterViewBinding;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.auth.AuthListFragment;

import app.res2.Layout;

import java.util.List;

import app.util.LogUtils;

public class OfflineListFooterAdapter extends RecyclerView.Adapter<BaseViewHolder<ViewDataBinding>>
{
  public RecyclerView.Adapter<BaseViewHolder<ViewDataBinding>> wrappedAdapter;
  public int footerCount = 1;
  public FragmentActivity activity;
  /**
   * Overwritten each time a footer holder is created, so it always points to the most recent
   * footer.
   */
  public MxFooterViewBinding footerBinding;

  public OfflineListFooterAdapter(FragmentActivity context,
                                  RecyclerView.Adapter<BaseViewHolder<ViewDataBinding>> wrappedAdapter) {
    this.activity = context;
    this.wrappedAdapter = wrappedAdapter;
  }

  private boolean needShowMoreView() {
    if (LogUtils.debugEnabled) {
      LogUtils.logDebug("OfflineListFooterAdapter","needShowMoreView  getItemCount=" +
          (getItemCount()) + ",adapter=" + "getItemCount" + wrappedAdapter.getItemCount());
    }
    // With the default footerCount of 1, a total above 1 means the wrapped adapter has at least
    // one item; both that and the AuthConfig check must hold.
    return AuthConfig.isFindMoreMusicCanShow() && getItemCount() > 1;
  }

  @Override
  public int getItemCount() {
    return wrappedAdapter.getItemCount() + footerCount;
  }

  @Override
  public int getItemViewType(final int position) {
    // Unlike the plain footer wrapper, an empty wrapped adapter (total 1) makes position 0 the
    // footer. With 2 wrapped items, position 2 is the footer.
    if (getItemCount() == 1 || (position > 0 && position >= (getItemCount() - footerCount))) {
      return 5;
    }
    return wrappedAdapter.getItemViewType(position);
  }

  @Override public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
    wrappedAdapter.registerAdapterDataObserver(observer);
  }

  @Override public void setHasStableIds(boolean hasStableIds) {
    super.setHasStableIds(hasStableIds);
    wrappedAdapter.setHasStableIds(hasStableIds);
  }

  @Override public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
    wrappedAdapter.unregisterAdapterDataObserver(observer);
  }

  /**
   * Shows the footer container for a size above 0 and hides it for 0 or less, changing visibility
   * only when it differs. Does nothing before a footer has been created.
   */
  public void updateMoreViewShow(int size) {
    if (footerBinding != null) {
      if (size > 0) {
        if (footerBinding.footerContainer.getVisibility() != View.VISIBLE) {
          footerBinding.footerContainer.setVisibility(View.VISIBLE);
        }
      } else {
        if (footerBinding.footerContainer.getVisibility() == View.VISIBLE) {
          footerBinding.footerContainer.setVisibility(View.GONE);
        }
      }
    }
  }

  @NonNull @Override public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent,
                                                                              int viewType) {
    if (viewType == 5) {
      footerBinding = DataBindingUtil
          .inflate(LayoutInflater.from(parent.getContext()),Layout.mx_footer_view,
              parent,false);
      // The click listener is attached only on API 30 (Android R) and above; on older versions the
      // footer does not respond to taps.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        footerBinding.footerContainer.setOnClickListener(view -> {
          AuthListFragment.clickMoreMusic(activity);
        });
      }
      return new BaseViewHolder<>(footerBinding);
    } else {
      return wrappedAdapter.onCreateViewHolder(parent,viewType);
    }
  }

  @Override public void onBindViewHolder(@NonNull BaseViewHolder<ViewDataBinding> holder,
                                         int position) {
    BaseViewHolder<?> baseViewHolder = holder;
    int itemViewType = baseViewHolder.getItemViewType();
    if (LogUtils.debugEnabled) {
      LogUtils.logDebug("OfflineListFooterAdapter",
          "onBindViewHolder position=" + position + ",itemViewType=" + itemViewType);
    }
    if (itemViewType == 5) {
      if (footerBinding != null) {
        // The footer is re-evaluated on every bind, so a size set earlier through
        // updateMoreViewShow can be replaced here by the needShowMoreView result.
        footerBinding.footerContainer.setVisibility(needShowMoreView() ? View.VISIBLE : View.GONE);
      }
      return;
    }
    wrappedAdapter.onBindViewHolder(holder,position);
  }

  @Override public void onBindViewHolder(@NonNull BaseViewHolder<ViewDataBinding> holder,
                                         int position,@NonNull List<Object> payloads) {
    BaseViewHolder<?> baseViewHolder = holder;
    int itemViewType = baseViewHolder.getItemViewType();
    if (LogUtils.debugEnabled) {
      LogUtils.logDebug("OfflineListFooterAdapter",
          "onBindViewHolder  position=" + position + ",itemViewType=" + itemViewType + ",payloads=" +
              payloads);
    }
    // The payload variant applies the same footer visibility rule and also skips the wrapped
    // adapter for footer rows.
    if (itemViewType == 5) {
      if (footerBinding != null) {
        footerBinding.footerContainer.setVisibility(needShowMoreView() ? View.VISIBLE : View.GONE);
      }
      return;
    }
    wrappedAdapter.onBindViewHolder(holder,position,payloads);
  }
}
