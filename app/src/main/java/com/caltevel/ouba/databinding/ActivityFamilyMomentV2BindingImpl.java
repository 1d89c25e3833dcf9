/*
 * Builds the concrete binding for activity_family_moment_v2. The library searches the root's tree
 * for fifteen ids and places each view it finds in a sixteen-slot array, and each slot is then
 * cast into the parent class's fields. The root view itself, a LinearLayout in slot 0, is kept in
 * its own field because the public main field points to a nested CoordinatorLayout. After
 * construction the only state is a dirty-flag word, set by invalidateAll, reported by
 * hasPendingBindings and cleared by executeBindings under the instance lock. No view is written
 * during a rebind.
 */
package com.caltevel.ouba.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityFamilyMomentV2BindingImpl extends ActivityFamilyMomentV2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Index 0 is reserved for the root, so the fifteen ids take 1 to 15 and mapBindings is
        // asked for 16 slots.
        sViewsWithIds.put(com.caltevel.ouba.R.id.toolbaretail, 1);
        sViewsWithIds.put(com.caltevel.ouba.R.id.rl_title, 2);
        sViewsWithIds.put(com.caltevel.ouba.R.id.iv_back, 3);
        sViewsWithIds.put(com.caltevel.ouba.R.id.title_head, 4);
        sViewsWithIds.put(com.caltevel.ouba.R.id.title_tv, 5);
        sViewsWithIds.put(com.caltevel.ouba.R.id.title_tv_desc, 6);
        sViewsWithIds.put(com.caltevel.ouba.R.id.iv_add, 7);
        sViewsWithIds.put(com.caltevel.ouba.R.id.main, 8);
        sViewsWithIds.put(com.caltevel.ouba.R.id.app_bar_layout, 9);
        sViewsWithIds.put(com.caltevel.ouba.R.id.mCollapsingTopBarLayout, 10);
        sViewsWithIds.put(com.caltevel.ouba.R.id.ll_mine, 11);
        sViewsWithIds.put(com.caltevel.ouba.R.id.iv_head, 12);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_user_name, 13);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tabLayout, 14);
        sViewsWithIds.put(com.caltevel.ouba.R.id.vp_fragment_select, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFamilyMomentV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityFamilyMomentV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order follows the parent constructor's parameters, not slot order. For example,
        // R.id.main maps to slot 8 above and is passed seventh as a CoordinatorLayout, while
        // toolbaretail comes from slot 1 and is passed thirteenth.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[10]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[5]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (androidx.viewpager2.widget.ViewPager2) bindings[15]
            );
        // Slot 0 is the root view, typed as LinearLayout here; it is kept apart from main because
        // that field already holds slot 8.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root view, which the library read while mapping; the binding
        // itself is then attached with setRootTag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists, the layout-wide flag, as no variable is declared.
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
            // Returns true for any id without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
