/*
 * Binds the new-message list screen layout. A static table gives each id-bearing view a slot, the
 * constructor hands those slots to the parent's view fields, and setVariable routes the view model
 * to its setter. No view reads the view model here, so executeBindings only clears the dirty
 * flags, and setNewMsgViewModel stores the value without scheduling a rebind.
 */
package com.caltevel.ouba.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;

public class ActivityNewMsgListBindingImpl extends ActivityNewMsgListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is left for
        // the root view, which the constructor passes as main.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.caltevel.ouba.R.id.rl_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(com.caltevel.ouba.R.id.iv_clear, 4);
        sViewsWithIds.put(com.caltevel.ouba.R.id.srl, 5);
        sViewsWithIds.put(com.caltevel.ouba.R.id.rv, 6);
    }

    public ActivityNewMsgListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the root plus the six ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityNewMsgListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[3]
            );
        // Clears the root's layout tag after mapBindings has used it to find the view.
        this.main.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field initializer sets every bit, and this narrows it to the invalidate-all
                // bit; any nonzero value makes hasPendingBindings report true until
                // executeBindings runs.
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
        // Only variable id 5 is accepted, and any other id returns false so the caller can tell
        // the variable does not belong to this layout; a value of the wrong type for id 5 throws
        // ClassCastException at the cast.
        if (5 == variableId) {
            setNewMsgViewModel((com.caltevel.ouba.module.moment.NewMsgListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNewMsgViewModel(@Nullable com.caltevel.ouba.module.moment.NewMsgListViewModel NewMsgViewModel) {
        this.mNewMsgViewModel = NewMsgViewModel;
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
}
