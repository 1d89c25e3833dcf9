/*
 * Drives the moment list layout's one bound view, tv, from the newMsgCnt MutableLiveData<Integer>
 * of a MomentsListViewModel. The count's text is shown, and the view is visible only when the
 * count is above zero. Setting the view model (variable id 2) ORs a bit into mDirtyFlags and
 * requests a rebind, and so does a change in the observed LiveData. executeBindings then takes and
 * clears the bits and updates tv. Bits 0x1, 0x2 and 0x4 stand for LiveData change, view model
 * change and full invalidation.
 */
package com.caltevel.ouba.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;

public class ActivityMomentListBindingImpl extends ActivityMomentListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views without bound expressions, keyed by layout id to their slots 2 to 11 in the mapped
        // array; slot 0 is main and slot 1 is tv.
        sViewsWithIds.put(com.caltevel.ouba.R.id.rl_title, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(com.caltevel.ouba.R.id.iv_add, 5);
        sViewsWithIds.put(com.caltevel.ouba.R.id.srl, 6);
        sViewsWithIds.put(com.caltevel.ouba.R.id.nsl, 7);
        sViewsWithIds.put(com.caltevel.ouba.R.id.cl_new, 8);
        sViewsWithIds.put(com.caltevel.ouba.R.id.ic_new, 9);
        sViewsWithIds.put(com.caltevel.ouba.R.id.cl_mine, 10);
        sViewsWithIds.put(com.caltevel.ouba.R.id.rv, 11);
    }

    public ActivityMomentListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover every view the layout exposes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivityMomentListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the newMsgCnt LiveData, tracked as local field 0.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.core.widget.NestedScrollView) bindings[7]
                , (android.widget.RelativeLayout) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
                , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[4]
                , (android.widget.TextView) bindings[1]
        );
        // Only the root and tv carry binding tags, which are cleared once they are mapped.
        this.main.setTag(null);
        this.tv.setTag(null);
        setRootTag(root);
        // Sets 0x4 so the first pass runs even with no view model, which leaves tv with null text
        // and GONE.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4, one of the three bits executeBindings checks with its 0x7 mask.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any change bit waits for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 2 belongs to this layout and goes to setFmViewModel; any other id returns false.
        if (2 == variableId) {
            setFmViewModel((com.caltevel.ouba.module.moment.MomentsListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFmViewModel(@Nullable com.caltevel.ouba.module.moment.MomentsListViewModel FmViewModel) {
        this.mFmViewModel = FmViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Reports property 2 as changed, matching the id setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is newMsgCnt, registered in executeBindings; other ids report no change.
        switch (localFieldId) {
            case 0:
                return onChangeFmViewModelNewMsgCnt((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFmViewModelNewMsgCnt(androidx.lifecycle.MutableLiveData<java.lang.Integer> FmViewModelNewMsgCnt, int fieldId) {
        // Bit 0x1 makes the next pass re-read the count, and true tells the caller a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets a change that lands during the pass
        // set a new bit and cause another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxFmViewModelNewMsgCntGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> fmViewModelNewMsgCnt = null;
        java.lang.Integer fmViewModelNewMsgCntValue = null;
        com.caltevel.ouba.module.moment.MomentsListViewModel fmViewModel = mFmViewModel;
        boolean fmViewModelNewMsgCntValueIntZero = false;
        int tvAndroidVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                if (fmViewModel != null) {
                    // read fmViewModel.newMsgCnt
                    fmViewModelNewMsgCnt = fmViewModel.getNewMsgCnt();
                }

                // Registers the current LiveData, or none when the view model is null, so its
                // value changes come back through onFieldChange.
                updateLiveDataRegistration(0, fmViewModelNewMsgCnt);


                if (fmViewModelNewMsgCnt != null) {
                    // read fmViewModel.newMsgCnt.value
                    fmViewModelNewMsgCntValue = fmViewModelNewMsgCnt.getValue();
                }


                // The text stays null when the value is null, so tv shows no number.
                if (fmViewModelNewMsgCntValue != null) {
                    // read fmViewModel.newMsgCnt.value.toString()
                    androidxDatabindingViewDataBindingSafeUnboxFmViewModelNewMsgCntGetValue = (fmViewModelNewMsgCntValue).toString();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(fmViewModel.newMsgCnt.value) > 0
                fmViewModelNewMsgCntValueIntZero = androidx.databinding.ViewDataBinding.safeUnbox(fmViewModelNewMsgCntValue) > 0;
            // safeUnbox turns a null value into 0, so null, 0 and negative counts all make the
            // test false. Examples: 3 gives text "3" and VISIBLE; 0 gives text "0" but GONE; null
            // gives null text and GONE. The 0x10 and 0x8 bits only record in the local copy which
            // branch was taken.
            if((dirtyFlags & 0x7L) != 0) {
                if(fmViewModelNewMsgCntValueIntZero) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read (androidx.databinding.ViewDataBinding.safeUnbox(fmViewModel.newMsgCnt.value) > 0) ? View.VISIBLE : View.GONE
                tvAndroidVisibility = ((fmViewModelNewMsgCntValueIntZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText skips unchanged text, so repeated passes with the
            // same count leave tv's text as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tv, androidxDatabindingViewDataBindingSafeUnboxFmViewModelNewMsgCntGetValue);
            this.tv.setVisibility(tvAndroidVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
