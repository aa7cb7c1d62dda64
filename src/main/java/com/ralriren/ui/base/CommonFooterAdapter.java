/*
 * Wraps another adapter and appends footerCount footer rows of view type 5 after its items, with a
 * footer layout that is never bound. Item types, view holders and bindings for other positions are
 * passed to the wrapped adapter unchanged. Observers are registered on the wrapped adapter itself,
 * so its change notifications reach the RecyclerView directly, and their positions stay valid
 * because the footers come after the wrapped items.
 */
package com.ralriren.ui.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.recyclerview.ViewHolder;

import app.res2.Layout;

import java.util.List;

import app.util.StorageHelper;

public class CommonFooterAdapter extends RecyclerView.Adapter<ViewHolder>
{
  public RecyclerView.Adapter<ViewHolder> wrappedAdapter;
  public int footerCount = 1;
  public Context context;

  public CommonFooterAdapter(Context context,RecyclerView.Adapter<ViewHolder> wrappedAdapter) {
    this.context = context;
    this.wrappedAdapter = wrappedAdapter;
  }

  @Override
  public int getItemCount() {
    // With the default single footer, 3 wrapped items give a count of 4.
    return wrappedAdapter.getItemCount() + footerCount;
  }

  @Override
  public int getItemViewType(final int position) {
    // Position 0 never counts as a footer, so with an empty wrapped adapter the only row asks the
    // wrapped adapter for its type. With 3 items, position 3 meets 3 >= 4 - 1 and becomes the
    // footer.
    if (position > 0 && position >= (getItemCount() - footerCount)) {
      return 5;
    }
    return wrappedAdapter.getItemViewType(position);
  }

  @Override public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
    wrappedAdapter.registerAdapterDataObserver(observer);
  }

  /**
   * The flag is set on both adapters so that ids stay consistent for rows served by either.
   */
  @Override public void setHasStableIds(boolean hasStableIds) {
    super.setHasStableIds(hasStableIds);
    wrappedAdapter.setHasStableIds(hasStableIds);
  }

  @Override public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
    wrappedAdapter.unregisterAdapterDataObserver(observer);
  }

  @NonNull @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
    if (viewType == 5) {
      // Footer holders are built from the common footer layout; the -1 is passed through to
      // ViewHolder.get as given.
      return ViewHolder.get(StorageHelper.getInstance(),null,parent,Layout.common_footer_view,-1);
    } else {
      return wrappedAdapter.onCreateViewHolder(parent,viewType);
    }
  }

  @Override public void onBindViewHolder(@NonNull ViewHolder holder,int position) {
    int itemViewType = holder.getItemViewType();
    // Footer rows are left as inflated; only wrapped rows are bound.
    if (itemViewType == 5) {
      return;
    }
    wrappedAdapter.onBindViewHolder(holder,position);
  }

  @Override public void onBindViewHolder(@NonNull ViewHolder holder,int position,
                                         @NonNull List<Object> payloads)
  {
    int itemViewType = holder.getItemViewType();
    if (itemViewType == 5) {
      return;
    }
    wrappedAdapter.onBindViewHolder(holder,position,payloads);
  }
}
