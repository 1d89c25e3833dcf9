/*
 * Binds the family moment detail screen to one FMListBean read from a view model's fmData
 * MutableLiveData, filling name, time, content, avatar and like text and choosing which sections
 * show. Setting the view model (through setVariable id 7 or setViewModel) ORs a bit into
 * mDirtyFlags and requests a rebind, and so does a change in the observed LiveData.
 * executeBindings then takes and clears those bits, reads the bean once and pushes every value
 * onto the views. Bits 0x1, 0x2 and 0x4 mean LiveData changed, view model replaced and full
 * invalidation, and any of them reruns the whole computation. After construction mDirtyFlags is
 * read and written only inside synchronized(this).
 */
package com.caltevel.ouba.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.utils.StringUtils;
import com.caltevel.ouba.R;

public class ActivityMomentDetailFamilyBindingImpl extends ActivityMomentDetailFamilyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids of views that carry no bound expression but are still exposed as fields, each mapped to
     * its slot (10 to 23) in the array mapBindings fills; slots 0 to 9 are the views whose tags
     * the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.caltevel.ouba.R.id.rl_title, 10);
        sViewsWithIds.put(R.id.iv_back, 11);
        sViewsWithIds.put(R.id.title, 12);
        sViewsWithIds.put(com.caltevel.ouba.R.id.sv, 13);
        sViewsWithIds.put(com.caltevel.ouba.R.id.cl_content, 14);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_role, 15);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_show, 16);
        sViewsWithIds.put(com.caltevel.ouba.R.id.pv_container, 17);
        sViewsWithIds.put(com.caltevel.ouba.R.id.barrier, 18);
        sViewsWithIds.put(com.caltevel.ouba.R.id.tv_del, 19);
        sViewsWithIds.put(com.caltevel.ouba.R.id.icon_comment, 20);
        sViewsWithIds.put(com.caltevel.ouba.R.id.icon_like, 21);
        sViewsWithIds.put(com.caltevel.ouba.R.id.et_comment, 22);
        sViewsWithIds.put(com.caltevel.ouba.R.id.btn_confirm, 23);
    }
    // views
    @NonNull
    private final android.view.View mboundView8;

    /**
     * Maps the inflated tree into 24 slots, one per view the layout exposes, and hands the array
     * to the private constructor.
     */
    public ActivityMomentDetailFamilyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private ActivityMomentDetailFamilyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the single observed object is the fmData LiveData,
        // tracked as local field 0. Each cast takes its view from the slot mapBindings assigned,
        // so these slot numbers must agree with sViewsWithIds and the layout's binding tags.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.Barrier) bindings[18]
                , (android.widget.TextView) bindings[23]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
                , (android.widget.EditText) bindings[22]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[17]
                , (android.widget.RelativeLayout) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.core.widget.NestedScrollView) bindings[13]
                , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[12]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[7]
                , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[2]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[5]
        );
        // Views at slots 0 to 9 have their binding tags cleared once they are mapped.
        this.clComment.setTag(null);
        this.ivHead.setTag(null);
        this.main.setTag(null);
        // Slot 8 is not passed to the superclass, so it is kept here as a private field because
        // its visibility is bound below.
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.rvComment.setTag(null);
        this.rvImg.setTag(null);
        this.tvContent.setTag(null);
        this.tvLike.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        // Links this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // Sets bit 0x4 so the first executeBindings runs the full path even before a view model is
        // supplied; with null data every text is null and every bound section is GONE.
        invalidateAll();
    }

    /**
     * Replaces the flag word with 0x4 instead of ORing into it; executeBindings treats 0x4 like
     * any other bit in its 0x7 mask.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any change bit is waiting for executeBindings, which zeroes the word as soon as
     * it starts.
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
        // Only variable id 7 is accepted and routed to setViewModel; any other id returns false so
        // the caller can tell the variable does not belong to this layout.
        if (7 == variableId) {
            setViewModel((com.caltevel.ouba.module.famiyMomentV2.FamilyMomentDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.caltevel.ouba.module.famiyMomentV2.FamilyMomentDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Reports property 7 as changed, the same id setVariable accepts, to callbacks registered
        // on this binding.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the fmData LiveData registered in executeBindings; any other id is
        // ignored and reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelFmData((androidx.lifecycle.MutableLiveData<com.caltevel.ouba.data.FMListBean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelFmData(androidx.lifecycle.MutableLiveData<com.caltevel.ouba.data.FMListBean> ViewModelFmData, int fieldId) {
        // Field id 0 marks a change of the LiveData's value as a whole; bit 0x1 makes the next
        // pass re-read the bean, and returning true tells the caller a rebind is needed.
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
        // Copying and clearing the flags under the lock means a change that arrives while views
        // are being updated sets a fresh bit and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelFmDataGetLikeListSizeInt0 = 0;
        String viewModelFmDataGetRelAvatar = null;
        java.util.ArrayList<com.caltevel.ouba.data.CommentsListBean> viewModelFmDataGetCommentsList = null;
        int commentsListBeanVisibility = 0;
        java.lang.String stringUtilsInstanceGetLikedRemarksViewModelFmDataGetLikeList = null;
        int viewModelFmDataLikeListBeanVisibility = 0;
        java.lang.String viewModelFmDataGetRemarks = null;
        boolean viewModelFmDataGetContentInt4 = false;
        androidx.lifecycle.MutableLiveData<com.caltevel.ouba.data.FMListBean> viewModelFmData = null;
        com.caltevel.ouba.data.FMListBean viewModelFmDataValue = null;
        java.util.ArrayList<com.caltevel.ouba.data.LikeListBean> viewModelFmDataGetLikeList = null;
        int commentListInt3 = 0;
        java.lang.String viewModelFmDataGetCreateTimeTag = null;
        com.caltevel.ouba.module.famiyMomentV2.FamilyMomentDetailViewModel viewModel = mViewModel;
        int viewModelFmDataGetPictureListVisibility = 0;
        java.lang.String viewModelFmDataGetContent = null;
        int commentListInt0 = 0;
        int viewModelFmDataPictureListBeanVisibility = 0;
        java.util.ArrayList<?> viewModelFmDataGetPictureList = null;
        int commentWordInt0 = 0;
        boolean commentWordIntComponent = false;
        int tvLikeVisibility = 0;
        int commentIfInt1 = 0;

        // Any of the three change bits recomputes everything; with a null view model, LiveData or
        // value, every read below stays null, so the lists count as absent and the content as
        // empty.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.fmData
                    viewModelFmData = viewModel.getFmData();
                }

                // Registers the current LiveData as local field 0, so its later value changes
                // reach onFieldChange; this runs even when the LiveData is null, replacing any
                // earlier registration.
                updateLiveDataRegistration(0, viewModelFmData);

                if (viewModelFmData != null) {
                    // read viewModel.fmData.value
                    viewModelFmDataValue = viewModelFmData.getValue();
                }


                if (viewModelFmDataValue != null) {
                    // read viewModel.fmData.value.remarks
                    viewModelFmDataGetRemarks = viewModelFmDataValue.getRemarks();
                    // read viewModel.fmData.value.pictureList
                    viewModelFmDataGetPictureList = viewModelFmDataValue.getPictureList();
                    // read viewModel.fmData.value.relAvatar
                    viewModelFmDataGetRelAvatar = viewModelFmDataValue.getRelAvatar();
                    // read viewModel.fmData.value.commentsList
                    viewModelFmDataGetCommentsList = viewModelFmDataValue.getCommentsList();
                    // read viewModel.fmData.value.likeList
                    viewModelFmDataGetLikeList = viewModelFmDataValue.getLikeList();
                    // read viewModel.fmData.value.createTimeTag
                    viewModelFmDataGetCreateTimeTag = viewModelFmDataValue.getCreateTimeTag();
                    // read viewModel.fmData.value.content
                    viewModelFmDataGetContent = viewModelFmDataValue.getContent();
                }


                // read viewModel.fmData.value.pictureList != null
                viewModelFmDataPictureListBeanVisibility = (viewModelFmDataGetPictureList) != (null) ? 1 : 0;
                // read viewModel.fmData.value.likeList != null
                viewModelFmDataLikeListBeanVisibility = (viewModelFmDataGetLikeList) != (null) ? 1 : 0;
                // read viewModel.fmData.value.commentsList != null
                commentsListBeanVisibility = (viewModelFmDataGetCommentsList) != (null) ? 1 : 0;

            // The like text comes from StringUtils.getLikedRemarks and is computed even when
            // likeList is null; tvLike shows it only when the list has entries.
            stringUtilsInstanceGetLikedRemarksViewModelFmDataGetLikeList = StringUtils.INSTANCE.getLikedRemarks(viewModelFmDataGetLikeList);


                // read TextUtils.isEmpty(viewModel.fmData.value.content)
                viewModelFmDataGetContentInt4 = android.text.TextUtils.isEmpty(viewModelFmDataGetContent);
            // Each of these blocks records which branch of a condition was taken as a bit above
            // 0x7 in the local copy, never in mDirtyFlags. 0x40000/0x20000 track pictureList,
            // 0x1000/0x800 commentsList, 0x400/0x200 likeList and 0x4000/0x2000 empty content.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataPictureListBeanVisibility != 0) {
                        dirtyFlags |= 0x40000L;
                } else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(commentsListBeanVisibility != 0) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataLikeListBeanVisibility != 0) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelFmDataGetContentInt4) {
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // read ((viewModel.fmData.value.commentsList)).size()
                commentWordInt0 = ((viewModelFmDataGetCommentsList) != null) ? ((java.util.ArrayList<com.caltevel.ouba.data.CommentsListBean>) viewModelFmDataGetCommentsList).size() : 0;


                // read viewModel.fmData.value.pictureList != null ? View.VISIBLE : View.GONE
                viewModelFmDataGetPictureListVisibility = ((viewModelFmDataPictureListBeanVisibility != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.fmData.value.commentsList != null ? View.VISIBLE : View.GONE
                commentListInt3 = ((commentsListBeanVisibility != 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read TextUtils.isEmpty(viewModel.fmData.value.content) ? View.GONE : View.VISIBLE
                commentsListBeanVisibility = ((viewModelFmDataGetContentInt4) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read ((viewModel.fmData.value.commentsList)).size() != 0
                commentWordIntComponent = (commentWordInt0) != (0);
            // 0x100 with 0x10000 mean the comments list has entries, and 0x80 with 0x8000 that it
            // is null or empty. One of 0x100 or 0x8000 is always set here, so the 0x8500 test
            // below passes whenever this block ran.
            if((dirtyFlags & 0x7L) != 0) {
                if(commentWordIntComponent) {
                        dirtyFlags |= 0x100L;
                                    dirtyFlags |= 0x10000L;
                } else {
                        dirtyFlags |= 0x80L;
                                    dirtyFlags |= 0x8000L;
                }
            }
        }

        // Declared outside the next block because the combining block after it reads it; it stays
        // false when the size was not read.
        boolean viewModelFmDataGetLikeListSizeInt01Component = false;

        // 0x8500 combines 0x8000, 0x400 and 0x100; it gates reading likeList's size, which stays 0
        // when likeList is null.
        if ((dirtyFlags & 0x8500L) != 0) {

                if (viewModelFmDataGetLikeList != null) {
                    // read viewModel.fmData.value.likeList.size()
                    viewModelFmDataGetLikeListSizeInt0 = viewModelFmDataGetLikeList.size();
                }


                // read viewModel.fmData.value.likeList.size() != 0
                viewModelFmDataGetLikeListSizeInt01Component = (viewModelFmDataGetLikeListSizeInt0) != (0);
        }
        // Combines comment and like presence: both non-empty drives the divider, a non-empty
        // likeList drives tvLike, and either non-empty drives clComment. Example: 2 comments and
        // an empty likeList give divider GONE, tvLike GONE and clComment VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {

                // read commentsList.size() != 0 ? likeList.size() != 0 : false
                boolean commentAndLikeComponent = (commentWordIntComponent) ? (viewModelFmDataGetLikeListSizeInt01Component) : (false);
                // read likeList != null ? likeList.size() != 0 : false
                boolean likeComponent = (viewModelFmDataLikeListBeanVisibility != 0) ? (viewModelFmDataGetLikeListSizeInt01Component) : (false);
                // read commentsList.size() != 0 ? true : likeList.size() != 0
                boolean commentOrLikeComponent = (commentWordIntComponent) ? (true) : (viewModelFmDataGetLikeListSizeInt01Component);
            // As above, 0x10/0x8, 0x100000/0x80000 and 0x40/0x20 only mark which branch each
            // combined condition took.
            if((dirtyFlags & 0x7L) != 0) {
                if(commentAndLikeComponent) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(likeComponent) {
                        dirtyFlags |= 0x100000L;
                } else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(commentOrLikeComponent) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }


                // divider is shown only when there are both comments and likes
                commentListInt0 = ((commentAndLikeComponent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // likeList must be non-null and non-empty for tvLike to show; a null list fails
                // the first test, so the size result is not consulted.
                tvLikeVisibility = ((likeComponent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                commentIfInt1 = ((commentOrLikeComponent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are touched only when one of the three change bits was set.
        if ((dirtyFlags & 0x7L) != 0) {

            this.clComment.setVisibility(commentIfInt1);
            // The relAvatar value goes to the loadImage helper for ivHead; it is null when there
            // is no bean.
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.ivHead, viewModelFmDataGetRelAvatar);
            this.mboundView8.setVisibility(commentListInt0);
            // The comment list shows whenever commentsList is non-null, even when it is empty,
            // unlike clComment, which needs entries.
            this.rvComment.setVisibility(commentListInt3);
            // Pictures show whenever pictureList is non-null, empty or not.
            this.rvImg.setVisibility(viewModelFmDataGetPictureListVisibility);
            // TextViewBindingAdapter.setText skips the update when the text has not changed, so
            // rebinding the same bean leaves these TextViews as they are.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, viewModelFmDataGetContent);
            // By this point commentsListBeanVisibility holds the content result, not the comments
            // one: GONE when content is null or empty, else VISIBLE.
            this.tvContent.setVisibility(commentsListBeanVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLike, stringUtilsInstanceGetLikedRemarksViewModelFmDataGetLikeList);
            this.tvLike.setVisibility(tvLikeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, viewModelFmDataGetRemarks);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, viewModelFmDataGetCreateTimeTag);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
