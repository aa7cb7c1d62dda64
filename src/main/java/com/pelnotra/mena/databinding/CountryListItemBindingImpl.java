/*
 * Fills a country row from a CountryListItem. setItem stores the item, marks it dirty and asks for
 * a rebind, and executeBindings later copies the name into nameText and passes the task flag to
 * MediaFormatUtils.visible for the indicator. mDirtyFlags links these steps and is guarded by
 * synchronizing on the binding: writers set bits, and executeBindings takes and clears them in one
 * locked step. The constructor maps the inflated views, clears their binding tags and calls
 * invalidateAll, so the first pass runs even with no item.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnotra.mena.R;

public class CountryListItemBindingImpl extends CountryListItemBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final ConstraintLayout mboundView0;

  // bit 0x1: item changed, bit 0x2: full rebind requested
  public long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the icon is located by view id, in slot 3. Slots 1 and 2 are found through binding
    // tags, and slot 0 is the root.
    sViewsWithIds.put(R.id.icon, 3);
  }

  public CountryListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 is the length of the slot array, which covers indices 0 to 3 as read by the private
    // constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private CountryListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[2], (androidx.appcompat.widget.AppCompatTextView) bindings[1], (android.widget.ImageView) bindings[3]
        );
    // Clears the tags that marked these views for lookup; icon was found by id, so its tag is left
    // alone.
    this.indicator.setTag(null);
    this.nameText.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The value is assigned rather than ORed, so a pending 0x1 bit is replaced;
        // executeBindings treats either bit alike through its 0x3 mask.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 4 is accepted. For any other id nothing changes, and false tells the caller
    // the variable does not belong to this layout.
    if (4 == variableId) {
      setItem((com.ralriren.country.CountryListItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.ralriren.country.CountryListItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners hear about id 4 before the rebind is scheduled.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observed field exists and a field change never triggers a
    // rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and reset happen under the lock, so a setItem arriving during binding sets a
      // fresh bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.ralriren.country.CountryListItem item = mItem;
    java.lang.String countryName = null;
    boolean hasTask = false;

    // For example, flags of 0x1 after setItem give 0x1 & 0x3 = 1, so the views update; after
    // invalidateAll, 0x2 & 0x3 = 2 does the same.
    if ((dirtyFlags & 0x3L) != 0) {
            // With a null item, countryName stays null and hasTask stays false, so the row binds
            // empty.
            if (item != null) {
                // read item.ct_name
                countryName = item.getCt_name();
                // read item.hasTask
                hasTask = item.isHasTask();
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        util.MediaFormatUtils.visible(this.indicator, hasTask);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, countryName);
    }
  }
}
