/*
 * Binds a moment detail screen to a MomentDetailViewModel by reading one FMListBean from the view
 * model's fmData LiveData and writing avatar, name, time, content and liked-by text into the
 * views. It also switches the image list, comment list, like line, divider and comment area
 * between VISIBLE and GONE. Three dirty bits drive it: 0x1 when the observed fmData value changes,
 * 0x2 when a view model is set and 0x4 for a full invalidation. setViewModel and onFieldChange set
 * bits and request a rebind, and executeBindings later consumes them. Each method here reads or
 * writes mDirtyFlags inside synchronized(this).
 */
package com.caltevel.ouba.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevel.ouba.data.CommentsListBean;
import com.caltevel.ouba.data.FMListBean;
import com.caltevel.ouba.data.LikeListBean;
import com.caltevel.ouba.module.moment.MomentDetailViewModel;
import com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt;
import com.caltevel.ouba.utils.StringUtils;
import com.caltevel.ouba.widget.MediumBoldTextView;
import com.caltevel.ouba.R;

import java.util.ArrayList;

public class ActivityMomentDetailBindingImpl extends ActivityMomentDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 10 to 23 of the bindings array; these views carry ids but no
        // expressions, while slots 0 to 9 hold the views that executeBindings writes to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.caltevel.ouba.R.id.centerListMsgContentAddView, 10);
        sViewsWithIds.put(R.id.iv_back, 11);
        sViewsWithIds.put(R.id.title, 12);
        sViewsWithIds.put(com.caltevel.ouba.R.id.sv, 13);
        sViewsWithIds.put(com.caltevel.ouba.R.id.cl_content, 14);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_show, 15);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_role, 16);
        sViewsWithIds.put(com.caltevel.ouba.R.id.iv_vip, 17);
        sViewsWithIds.put(com.caltevel.ouba.R.id.barrier, 18);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_del, 19);
        sViewsWithIds.put(com.caltevel.ouba.R.id.icon_comment, 20);
        sViewsWithIds.put(com.caltevel.ouba.R.id.icon_like, 21);
        sViewsWithIds.put(com.caltevel.ouba.R.id.btn_cancel, 22);
        sViewsWithIds.put(com.caltevel.ouba.R.id.btn_confirm, 23);
    }
    // views
    @NonNull
    private final View mboundView8;

    public ActivityMomentDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 24-slot array, one slot per tagged
        // or id-listed view, which the private constructor below casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityMomentDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; fmData lives in slot 0. Each cast must line up
        // with the superclass parameter order, or construction fails with a ClassCastException.
        super(bindingComponent, root, 1
            , (Barrier) bindings[18]
            , (TextView) bindings[23]
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[14]
            , (EditText) bindings[22]
            , (ImageView) bindings[20]
            , (ImageView) bindings[21]
            , (ImageView) bindings[11]
            , (ImageView) bindings[1]
            , (ImageView) bindings[17]
            , (ConstraintLayout) bindings[0]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[10]
            , (RecyclerView) bindings[9]
            , (RecyclerView) bindings[4]
            , (NestedScrollView) bindings[13]
            , (MediumBoldTextView) bindings[12]
            , (TextView) bindings[3]
            , (TextView) bindings[19]
            , (TextView) bindings[7]
            , (MediumBoldTextView) bindings[2]
            , (TextView) bindings[15]
            , (TextView) bindings[5]
            );
        // Clears the binding tags that mapBindings used to find the bound views.
        this.clComment.setTag(null);
        this.ivHead.setTag(null);
        this.main.setTag(null);
        // The divider at slot 8 has no entry in sViewsWithIds, so this field is the only handle on
        // it; it receives dividerVisibility.
        this.mboundView8 = (View) bindings[8];
        this.mboundView8.setTag(null);
        this.rvComment.setTag(null);
        this.rvImg.setTag(null);
        this.tvContent.setTag(null);
        this.tvLike.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first binding pass fills every view, even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits, including the all-ones start
                // value, are replaced by 0x4 alone.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind was requested and executeBindings has not yet consumed
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the id of the viewModel variable here, the same id passed to notifyPropertyChanged
        // below; any other id returns false because this layout has no such variable.
        if (7 == variableId) {
            setViewModel((MomentDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MomentDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next binding pass re-read fmData from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        // requestRebind schedules executeBindings instead of running it here, so several setter
        // calls in a row end in one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observable slot and is filled by
                // updateLiveDataRegistration(0, ...) in executeBindings.
                return onChangeViewModelFmData((MutableLiveData<FMListBean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFmData(MutableLiveData<FMListBean> ViewModelFmData, int fieldId) {
        // fieldId 0 signals a change to the whole value; other ids return false and cause no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock, so a change arriving
            // during this pass sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelFmDataRelAvatar = null;
        ArrayList<CommentsListBean> viewModelFmDataCommentsList = null;
        ArrayList<LikeListBean> viewModelFmDataLikeList = null;
        MomentDetailViewModel viewModel = mViewModel;
        ArrayList<?> viewModelFmDataPictureList = null;
        String viewModelFmDataCreateTimeTag = null;
        FMListBean viewModelFmDataValue = null;
        String viewModelLikeAuthors = null;
        String viewModelFmDataContent = null;
        String viewModelFmDataRemarks = null;
        MutableLiveData<FMListBean> viewModelFmData = null;
        boolean viewModelFmDataPictureListNotNull = false;
        boolean viewModelFmDataCommentsListNotNull = false;
        boolean viewModelFmDataLikeListNotNull = false;
        boolean viewModelFmDataContentIsEmpty = false;
        int viewModelFmDataCommentsListSize = 0;
        boolean hasComments = false;
        boolean hasLikes = false;
        int rvImgVisibility = 0;
        int rvCommentVisibility = 0;
        int tvContentVisibility = 0;
        int tvLikeVisibility = 0;
        int dividerVisibility = 0;
        int clCommentVisibility = 0;

        // Any of the three bits leads to re-reading the whole fmData chain; no single field is
        // tracked on its own.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.fmData
                    viewModelFmData = viewModel.getFmData();
                }
                // Attaches a listener to the current LiveData in slot 0; a different object moves
                // the listener and null removes it. LiveData changes reach onFieldChange only once
                // a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, viewModelFmData);


                if (viewModelFmData != null) {
                    // read viewModel.fmData.getValue()
                    viewModelFmDataValue = viewModelFmData.getValue();
                }


                // With no view model, no LiveData or no value, every field stays null, which leads
                // to rvImg, rvComment and tvContent GONE and hasComments false.
                if (viewModelFmDataValue != null) {
                    // read viewModel.fmData.getValue().remarks
                    viewModelFmDataRemarks = viewModelFmDataValue.getRemarks();
                    // read viewModel.fmData.getValue().pictureList
                    viewModelFmDataPictureList = viewModelFmDataValue.getPictureList();
                    // read viewModel.fmData.getValue().relAvatar
                    viewModelFmDataRelAvatar = viewModelFmDataValue.getRelAvatar();
                    // read viewModel.fmData.getValue().commentsList
                    viewModelFmDataCommentsList = viewModelFmDataValue.getCommentsList();
                    // read viewModel.fmData.getValue().likeList
                    viewModelFmDataLikeList = viewModelFmDataValue.getLikeList();
                    // read viewModel.fmData.getValue().createTimeTag
                    viewModelFmDataCreateTimeTag = viewModelFmDataValue.getCreateTimeTag();
                    // read viewModel.fmData.getValue().content
                    viewModelFmDataContent = viewModelFmDataValue.getContent();
                }


            // read viewModel.fmData.getValue().pictureList != null
            viewModelFmDataPictureListNotNull = viewModelFmDataPictureList != null;
            // read viewModel.fmData.getValue().commentsList != null
            viewModelFmDataCommentsListNotNull = viewModelFmDataCommentsList != null;
            // read StringUtils.INSTANCE.getLikedRemarks(viewModel.fmData.getValue().likeList)
            viewModelLikeAuthors = StringUtils.INSTANCE.getLikedRemarks(viewModelFmDataLikeList);
            // read viewModel.fmData.getValue().likeList != null
            viewModelFmDataLikeListNotNull = viewModelFmDataLikeList != null;
            // read TextUtils.isEmpty(viewModel.fmData.getValue().content)
            viewModelFmDataContentIsEmpty = TextUtils.isEmpty(viewModelFmDataContent);
            // Bits from 0x8 upward live only in the local dirtyFlags and record which branch was
            // taken; they are never written back to mDirtyFlags.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataPictureListNotNull) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataCommentsListNotNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataLikeListNotNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataContentIsEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


            // read viewModel.fmData.getValue().commentsList != null ? viewModel.fmData.getValue().commentsList.size() : 0
            viewModelFmDataCommentsListSize = ((viewModelFmDataCommentsList) != null) ? viewModelFmDataCommentsList.size() : 0;
            // Visibility depends on null checks, not size, so an empty but non-null pictureList
            // leaves rvImg VISIBLE.
            rvImgVisibility = viewModelFmDataPictureListNotNull ? View.VISIBLE : View.GONE;
            rvCommentVisibility = viewModelFmDataCommentsListNotNull ? View.VISIBLE : View.GONE;
            tvContentVisibility = viewModelFmDataContentIsEmpty ? View.GONE : View.VISIBLE;
            // A null commentsList counts as size 0 above, so hasComments is false for both null
            // and empty lists.
            hasComments = viewModelFmDataCommentsListSize != 0;
            // One of 0x100 or 0x8000 is always set here, so the 0x8500 test below passes whenever
            // this block ran.
            if((dirtyFlags & 0x7L) != 0) {
                if(hasComments) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                }
            }
        }

        // Example: with 2 likes and no comments, 0x8000 was set above and hasLikes becomes 2 != 0,
        // which is true.
        if ((dirtyFlags & 0x8500L) != 0) {
            // read viewModel.fmData.getValue().likeList != null ? viewModel.fmData.getValue().likeList.size() : 0 != 0
            hasLikes = (((viewModelFmDataLikeList) != null) ? viewModelFmDataLikeList.size() : 0) != 0;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // the divider needs both likes and comments, the comment area needs either
            boolean showDivider = hasComments ? hasLikes : false;
            // showLike needs a non-null and non-empty likeList; a null list gives false without
            // reading any size.
            boolean showLike = viewModelFmDataLikeListNotNull ? hasLikes : false;
            boolean showCommentArea = hasComments ? true : hasLikes;
            if((dirtyFlags & 0x7L) != 0) {
                if(showDivider) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(showLike) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(showCommentArea) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            tvLikeVisibility = showLike ? View.VISIBLE : View.GONE;
            dividerVisibility = showDivider ? View.VISIBLE : View.GONE;
            clCommentVisibility = showCommentArea ? View.VISIBLE : View.GONE;
        }

        // Every view is written again whenever any of the three bits was set, even if only one
        // field changed.
        if ((dirtyFlags & 0x7L) != 0) {
            this.clComment.setVisibility(clCommentVisibility);
            // relAvatar is passed through unchanged and is null when there is no value.
            VmAdapterFunctionKt.loadImage(this.ivHead, viewModelFmDataRelAvatar);
            this.mboundView8.setVisibility(dividerVisibility);
            this.rvComment.setVisibility(rvCommentVisibility);
            this.rvImg.setVisibility(rvImgVisibility);
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current text.
            TextViewBindingAdapter.setText(this.tvContent, viewModelFmDataContent);
            this.tvContent.setVisibility(tvContentVisibility);
            TextViewBindingAdapter.setText(this.tvLike, viewModelLikeAuthors);
            this.tvLike.setVisibility(tvLikeVisibility);
            TextViewBindingAdapter.setText(this.tvName, viewModelFmDataRemarks);
            TextViewBindingAdapter.setText(this.tvTime, viewModelFmDataCreateTimeTag);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
