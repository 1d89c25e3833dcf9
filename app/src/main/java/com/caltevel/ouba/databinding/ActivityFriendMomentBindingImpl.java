/*
 * Implements the activity_friend_moment binding: the library maps six ids plus the root into a
 * seven-slot array, which the private constructor casts into the parent's fields. The dirty-flag
 * word has two bits, 0x1 for fmViewModel and 0x2 for the layout as a whole, guarded by the
 * instance lock. setVariable routes a variable id to setFmViewModel. The setter only stores the
 * reference, and executeBindings reads nothing, so the view model changes no view here.
 */
package com.caltevel.ouba.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;

public class ActivityFriendMomentBindingImpl extends ActivityFriendMomentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root, so the six ids use 1 to 6 and mapBindings receives 7.
        sViewsWithIds.put(R.id.rl_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.iv_add, 4);
        sViewsWithIds.put(R.id.srl, 5);
        sViewsWithIds.put(R.id.rv, 6);
    }

    public ActivityFriendMomentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityFriendMomentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, rv is found under R.id.rv, stored in slot 6 and cast to RecyclerView; slot
        // 0 becomes main.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[3]
            );
        this.main.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the layout-wide bit 0x2; bit 0x1 for fmViewModel stays clear.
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
        // 2 is the generated id of the fmViewModel variable
        if (2 == variableId) {
            setFmViewModel((com.caltevel.ouba.module.moment.MomentsListViewModel) variable);
        }
        else {
            // Tells the caller the id is not one of this layout's variables.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFmViewModel(@Nullable com.caltevel.ouba.module.moment.MomentsListViewModel FmViewModel) {
        // Stores the reference without marking a dirty bit or requesting a rebind.
        this.mFmViewModel = FmViewModel;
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
        flag 0 (0x1L): fmViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
