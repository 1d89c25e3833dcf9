/*
 * Fills one friend-moment item from a FriendMomentBean. setFriendMomentBean stores the bean, sets
 * dirty bit 0x1 and asks for a rebind; executeBindings later snapshots the flags, derives text and
 * visibilities from the bean, and pushes them to the views. Bit 0x2 comes from invalidateAll,
 * which the constructor calls so the first pass always runs. Flags are read and cleared under the
 * object's lock, so a setter call that races with a binding pass marks work for the next pass
 * instead of being lost.
 */
package com.caltevel.ouba.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;

public class ItemFriendMomentBindingImpl extends ItemFriendMomentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views without bound expressions are listed; the root (slot 0) and the bound views
        // (slots 1 to 8) are found by mapBindings through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTime, 9);
        sViewsWithIds.put(R.id.iv_play, 10);
        sViewsWithIds.put(R.id.barrier, 11);
    }
    /**
     * Root ConstraintLayout from slot 0, kept so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemFriendMomentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemFriendMomentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[9]
            );
        // Clears the tags mapBindings used to find each bound view.
        this.iv.setTag(null);
        this.iv1.setTag(null);
        this.iv2.setTag(null);
        this.iv3.setTag(null);
        this.iv4.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pv.setTag(null);
        this.tvContent.setTag(null);
        this.tvPicCnt.setTag(null);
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
        // Variable id 3 is the same id sent by notifyPropertyChanged in setFriendMomentBean; other
        // ids return false.
        if (3 == variableId) {
            setFriendMomentBean((com.caltevel.ouba.data.FriendMomentBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFriendMomentBean(@Nullable com.caltevel.ouba.data.FriendMomentBean FriendMomentBean) {
        this.mFriendMomentBean = FriendMomentBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told before the rebind is scheduled; the views themselves change
        // only when executeBindings runs.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy then zero under the lock: bits set after this point belong to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String ivCountText = null;
        java.lang.String friendMomentBeanVideo = null;
        java.lang.String friendMomentBeanContent = null;
        java.lang.String friendMomentBeanPictures = null;
        com.caltevel.ouba.data.FriendMomentBean friendMomentBean = mFriendMomentBean;
        java.util.List<java.lang.String> picturesList = null;
        int ivVisibility = 0;
        int iv1Visibility = 0;
        int iv2Visibility = 0;
        int iv3Visibility = 0;
        int iv4Visibility = 0;

        // Either a new bean (0x1) or a full invalidate (0x2) recomputes every derived value; with
        // neither, nothing below touches the views.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null bean leaves video, content and pictures null, which hides the picture
                // container and the count label.
                if (friendMomentBean != null) {
                    // read friendMomentBean.video
                    friendMomentBeanVideo = friendMomentBean.getVideo();
                    // read friendMomentBean.content
                    friendMomentBeanContent = friendMomentBean.getContent();
                    // read friendMomentBean.pictures
                    friendMomentBeanPictures = friendMomentBean.getPictures();
                }

                // read StringUtils.INSTANCE.getPicturesList(friendMomentBean.pictures)
                picturesList = com.caltevel.ouba.utils.StringUtils.INSTANCE.getPicturesList(friendMomentBeanPictures);

                // read friendMomentBean.pictures == null
                boolean picturesIsNull = (friendMomentBeanPictures) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(picturesIsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // A null list counts as zero pictures, so nothing below dereferences it.
                int picturesCount = (picturesList != null) ? picturesList.size() : 0;
                // Container and count-label visibility depend on whether the raw pictures value is
                // null, not on the parsed count, so a non-null value that yields no pictures still
                // shows both with a count of 0.
                ivVisibility = ((picturesIsNull) ? (View.GONE) : (View.VISIBLE));

                // Each slot has its own threshold: iv1 needs more than 0 pictures, iv2 more than
                // 1, iv3 more than 2, and iv4 more than 3. With 3 pictures, iv1 to iv3 are
                // visible, iv4 is gone, and the label reads 共3张.
                boolean countGT2 = (picturesCount) > (2);
                boolean countGT0 = (picturesCount) > (0);
                boolean countGT3 = (picturesCount) > (3);
                boolean countGT1 = (picturesCount) > (1);
                // read "共" + count + "张"
                ivCountText = ("共") + (picturesCount) + ("张");
            if((dirtyFlags & 0x3L) != 0) {
                if(countGT2) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(countGT0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(countGT3) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(countGT1) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                iv3Visibility = ((countGT2) ? (View.VISIBLE) : (View.GONE));
                iv1Visibility = ((countGT0) ? (View.VISIBLE) : (View.GONE));
                iv4Visibility = ((countGT3) ? (View.VISIBLE) : (View.GONE));
                iv2Visibility = ((countGT1) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.iv.setVisibility(ivVisibility);
            // Each image slot is passed the whole list, not one entry. Its visibility is set right
            // after, so a slot above the count ends up gone even though loadImage ran on it.
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.iv1, picturesList);
            this.iv1.setVisibility(iv1Visibility);
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.iv2, picturesList);
            this.iv2.setVisibility(iv2Visibility);
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.iv3, picturesList);
            this.iv3.setVisibility(iv3Visibility);
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.iv4, picturesList);
            this.iv4.setVisibility(iv4Visibility);
            // The video view pv gets no visibility change here; only its content is set from the
            // bean's video value.
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadVideo(this.pv, friendMomentBeanVideo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, friendMomentBeanContent);
            // The count label shares the container's visibility, so it hides exactly when pictures
            // is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPicCnt, ivCountText);
            this.tvPicCnt.setVisibility(ivVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
