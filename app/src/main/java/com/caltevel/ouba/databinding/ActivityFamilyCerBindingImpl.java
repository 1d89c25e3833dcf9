/*
 * Fills in the view references for activity_family_cer and tracks whether a rebind is pending. The
 * public constructor has the library walk the root's tree into a ten-slot array using the
 * id-to-slot table. The private constructor then casts each slot into the matching field of the
 * parent class. With no variables in the layout, the only state is a dirty-flag word:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reports it, all under
 * the instance lock.
 */
package com.caltevel.ouba.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;

public class ActivityFamilyCerBindingImpl extends ActivityFamilyCerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is kept for the root view, so ids start at 1; that is why mapBindings gets a size
        // of 10 for nine ids.
        sViewsWithIds.put(R.id.rl_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
        sViewsWithIds.put(R.id.iv_head, 5);
        sViewsWithIds.put(R.id.tv_mark, 6);
        sViewsWithIds.put(R.id.tv_phone, 7);
        sViewsWithIds.put(R.id.tv_role, 8);
        sViewsWithIds.put(R.id.btn_next, 9);
    }

    public ActivityFamilyCerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityFamilyCerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout. For example, the view with id btn_next
        // sits in slot 9 and becomes btnNext as a Button, while slot 0, the root, becomes main.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.main.setTag(null);
        // Records this binding on the root view, so DataBindingUtil.getBinding on that view can
        // return this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the layout-wide flag and the only one, since no variable is declared.
                mDirtyFlags = 0x1L;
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
            // Reports true for any id while storing nothing, as there is no variable to set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags; no view property is written because nothing in the layout is
            // bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
