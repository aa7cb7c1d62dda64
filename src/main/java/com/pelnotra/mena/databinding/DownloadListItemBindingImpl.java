/*
 * Fills the download history row from a DownloadHistoryEntity. The constructor maps seven views
 * and requests a first bind. setEntity stores the entity, marks bit 0x1 and requests a rebind.
 * executeBindings writes the display name into title and passes the total size, together with
 * sizeText, to util.MediaFormatUtils.sizeToText. icon, menuIcon, mvIV and parseResult are mapped
 * but never written here.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DownloadListItemBindingImpl extends DownloadListItemBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        ;
        sViewsWithIds = new android.util.SparseIntArray();
        // These four ids take slots 3 to 6. sizeText and title are read from slots 2 and 1.
        sViewsWithIds.put(app.res2.ResourceIds.ivIcon, 3);
        sViewsWithIds.put(app.res2.ResourceIds.mvIV, 4);
        sViewsWithIds.put(app.res2.ResourceIds.parse_result, 5);
        sViewsWithIds.put(app.res2.ResourceIds.ivMenu, 6);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DownloadListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: slot 0 for the root and slots 1 to 6 for the row views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DownloadListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in base parameter order: 3 icon, 6 menuIcon, 4 mvIV, 5 parse_result, 2
        // sizeText, 1 title.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // sizeText and title are the views this binding writes. Their tags are cleared along with
        // the root's.
        this.sizeText.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // The accepted variable id here is 2, not 4 as in the other rows. Any other id returns
            // false, and a wrong type throws ClassCastException.
            if (2 == variableId) {
                setEntity((com.ralriren.dao.entity.DownloadHistoryEntity) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setEntity(@Nullable com.ralriren.dao.entity.DownloadHistoryEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property id 2 are told before the rebind is requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so an entity set during this pass
            // triggers another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.dao.entity.DownloadHistoryEntity entity = mEntity;
        // Defaults used when the entity is null: a total size of 0 and a null display name.
        long entityTotalSize = 0;
        java.lang.String entityDisPlayName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (entity != null) {
                    // read entity.disPlayName
                    entityDisPlayName = entity.getDisPlayName();
                    // read entity.totalSize
                    entityTotalSize = entity.getTotalSize();
                }
        }
        // For example, a new binding given an entity has flags 0x3, so both views are written. A
        // null entity gives sizeToText a size of 0 and gives title null text.
        if ((dirtyFlags & 0x3L) != 0) {

            util.MediaFormatUtils.sizeToText(this.sizeText, entityTotalSize);
            TextViewBindingAdapter.setText(this.title, entityDisPlayName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
