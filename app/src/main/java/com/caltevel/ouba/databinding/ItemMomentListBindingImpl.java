/*
 * Binds one moment list row. It maps the row's fourteen views into fields, holds an FMListBean and
 * a Presenter, and turns the bean's content, time tag, avatar, pictures, type, comments and likes
 * into texts, an avatar load and view visibilities. The setters and invalidateAll record what
 * changed as bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears
 * those bits under the lock and does only the affected work: 0x1 stands for the bean, 0x2 for the
 * presenter and 0x4 for a full pass, which also attaches the click listeners. Taps on the avatar
 * and on the name both go through _internalCallbackOnClick to Presenter.clickUser with the bean's
 * user id.
 */
package com.caltevel.ouba.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets the click listeners built in the constructor hand
 * each tap back to this object, tagged with the numeric id they were created with.
 */
public class ItemMomentListBindingImpl extends ItemMomentListBinding implements OnClickListener.Listener {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a binding expression are registered here by id so mapBindings still places
        // them in slots 10 to 13. Slot 10 is passed to super as a TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_role, 10);
        sViewsWithIds.put(R.id.tv_delete, 11);
        sViewsWithIds.put(R.id.icon_comment, 12);
        sViewsWithIds.put(R.id.icon_like, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * These bound views have no public field in the base class: slot 3 gets the create-time text
     * and slot 8 a visibility that depends on comments and likes together.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.view.View mboundView8;
    /**
     * Both listeners are created once in the constructor and attached only on a full pass (bit
     * 0x4).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // status bits
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks root and fills a 14-slot array: slot 0 is the root layout, slots 1 to 9
     * the views with binding expressions, and slots 10 to 13 the id-only views from sViewsWithIds.
     */
    public ItemMomentListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemMomentListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, and none is tracked. Each cast must
        // match the type the base constructor expects at that position, or construction fails with
        // a ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        // The tags that mapBindings used to find the bound views are cleared once those views are
        // held in fields; the id-only views are left as they are.
        this.clComment.setTag(null);
        this.ivHead.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.rvComment.setTag(null);
        this.rvImg.setTag(null);
        this.tvContent.setTag(null);
        this.tvLike.setTag(null);
        this.tvName.setTag(null);
        // Links root to this binding so the binding can be looked up again from the view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Schedules a full first pass, so the first executeBindings sets every view and attaches
        // the listeners even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the pending bits rather than ORing into them. Every view-writing
                // block tests 0x5 or 0x4, so a pass carrying only 0x4 still redoes all bean work,
                // and dropping a pending 0x1 or 0x2 loses nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit set by a setter or by invalidateAll has not yet been
            // taken by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its generated id: 1 goes to the bean and 6 to the presenter. Any other
     * id returns false, so the caller knows this layout lacks that variable. A value of the wrong
     * class for a known id throws a ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (1 == variableId) {
                setFmListBean((com.caltevel.ouba.data.FMListBean) variable);
            }
            else if (6 == variableId) {
                setPresenter((com.caltevel.ouba.module.moment.vmAdapterFun.Presenter) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the bean, marks bit 0x1, notifies property listeners for id 1 and schedules a rebind.
     * The views change only when executeBindings runs, not during this call.
     */
    public void setFmListBean(@Nullable com.caltevel.ouba.data.FMListBean FmListBean) {
        this.mFmListBean = FmListBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * No block in executeBindings tests bit 0x2, so a new presenter redraws nothing. The click
     * handler reads mPresenter when a tap arrives, so the new presenter is used from the next tap
     * on.
     */
    public void setPresenter(@Nullable com.caltevel.ouba.module.moment.vmAdapterFun.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * The pending bits are copied and cleared under the lock, so a setter that runs during this
     * pass re-marks its bit for the next pass instead of losing it. Above 0x4, the local
     * dirtyFlags also serves as scratch: each condition ORs in one of two bits that records its
     * outcome, and later blocks test some of those bits to decide whether a value must be computed
     * at all.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.caltevel.ouba.data.FMListBean fmListBean = mFmListBean;
        com.caltevel.ouba.module.moment.vmAdapterFun.Presenter presenter = mPresenter;
        int fmListBeanCommentsListSize = 0;
        java.lang.String fmListBeanRelAvatar = null;
        java.lang.String fmListBeanLikeRemarks = null;
        int fmListBeanLikeListSize = 0;
        boolean fmListBeanCommentsListSizeGtZero = false;
        java.lang.String fmListBeanCreateTimeTag = null;
        boolean fmListBeanLikeListSizeGtZero = false;
        boolean fmListBeanContentIsEmpty = false;
        boolean fmListBeanCommentsListJavaLangObjectNull = false;
        boolean fmListBeanPictureListJavaLangObjectNull = false;
        boolean fmListBeanLikeListJavaLangObjectNull = false;
        java.lang.String fmListBeanType = null;
        boolean fmListBeanTypeEqualsJavaLangString3 = false;
        boolean fmListBeanCommentsListSizeGtZeroOrLikeListSizeGtZero = false;
        boolean fmListBeanCommentsListSizeGtZeroAndLikeListSizeGtZero = false;
        boolean fmListBeanLikeListJavaLangObjectNullAndLikeListSizeGtZero = false;
        boolean fmListBeanPictureListJavaLangObjectNullOrTypeEqualsJavaLangString3 = false;
        int fmListBeanContentIsEmptyViewGONEViewVISIBLE = 0;
        int fmListBeanCommentsListJavaLangObjectNullViewVISIBLEViewGONE = 0;
        int fmListBeanCommentsListSizeGtZeroClCommentVISIBLEClCommentGONE = 0;
        int fmListBeanLikeListSizeGtZeroMboundView8VISIBLEMboundView8GONE = 0;
        int fmListBeanLikeListSizeGtZeroViewVISIBLEViewGONE = 0;
        int fmListBeanTypeEqualsJavaLangString3ViewVISIBLEViewGONE = 0;
        java.lang.String fmListBeanContent = null;
        java.util.ArrayList<com.caltevel.ouba.data.CommentsListBean> fmListBeanCommentsList = null;
        java.util.ArrayList<java.lang.String> fmListBeanPictureList = null;
        java.util.ArrayList<com.caltevel.ouba.data.LikeListBean> fmListBeanLikeList = null;

        // A bean change or a full pass recomputes everything derived from the bean. With a null
        // bean every read stays null, which gives empty content, absent lists and zero counts;
        // getLikedRemarks is still called, with null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (fmListBean != null) {
                    // read fmListBean.content
                    fmListBeanContent = fmListBean.getContent();
                    // read fmListBean.createTimeTag
                    fmListBeanCreateTimeTag = fmListBean.getCreateTimeTag();
                    // read fmListBean.commentsList
                    fmListBeanCommentsList = fmListBean.getCommentsList();
                    // read fmListBean.pictureList
                    fmListBeanPictureList = fmListBean.getPictureList();
                    // read fmListBean.relAvatar
                    fmListBeanRelAvatar = fmListBean.getRelAvatar();
                    // read fmListBean.likeList
                    fmListBeanLikeList = fmListBean.getLikeList();
                }


                // read fmListBean.content.isEmpty()
                fmListBeanContentIsEmpty = android.text.TextUtils.isEmpty(fmListBeanContent);
                // read fmListBean.commentsList != null
                fmListBeanCommentsListJavaLangObjectNull = fmListBeanCommentsList != null;
                // read fmListBean.pictureList != null
                fmListBeanPictureListJavaLangObjectNull = fmListBeanPictureList != null;
                // read StringUtils.INSTANCE.getLikedRemarks(fmListBean.likeList)
                fmListBeanLikeRemarks = com.caltevel.ouba.utils.StringUtils.INSTANCE.getLikedRemarks(fmListBeanLikeList);
                // read fmListBean.likeList != null
                fmListBeanLikeListJavaLangObjectNull = fmListBeanLikeList != null;
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanContentIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanCommentsListJavaLangObjectNull) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            // Bit 0x80000 marks a null picture list. Only then is the type read further down,
            // because a non-null list already makes rvImg visible.
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanPictureListJavaLangObjectNull) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanLikeListJavaLangObjectNull) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            // read fmListBean.commentsList != null ? fmListBean.commentsList.size() : 0
            fmListBeanCommentsListSize = fmListBeanCommentsList != null ? fmListBeanCommentsList.size() : 0;
            // read fmListBean.content.isEmpty() ? View.GONE : View.VISIBLE
            fmListBeanContentIsEmptyViewGONEViewVISIBLE = ((fmListBeanContentIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read fmListBean.commentsList != null ? View.VISIBLE : View.GONE
            fmListBeanCommentsListJavaLangObjectNullViewVISIBLEViewGONE = ((fmListBeanCommentsListJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read fmListBean.commentsList != null ? fmListBean.commentsList.size() : 0 > 0
            fmListBeanCommentsListSizeGtZero = (fmListBeanCommentsListSize) > (0);
        // Both outcomes of the comment-count test set a bit inside mask 0x41008 (0x1000 or 0x8),
        // so the like count below is computed on every bean pass, whatever the number of comments.
        if((dirtyFlags & 0x5L) != 0) {
            if(fmListBeanCommentsListSizeGtZero) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x800L;
            }
        }
        }

        // The type is read only when the picture list is null, and a null type leaves the test
        // false. For example, a null pictureList with type "3" shows rvImg, while the same list
        // with any other type hides it.
        if ((dirtyFlags & 0x80000L) != 0) {

                if (fmListBean != null) {
                    // read fmListBean.type
                    fmListBeanType = fmListBean.getType();
                }
                if (fmListBeanType != null) {
                    // read fmListBean.type.equals("3")
                    fmListBeanTypeEqualsJavaLangString3 = fmListBeanType.equals("3");
                }
        }
        // A null like list keeps the size at 0, so the like flag stays false.
        if ((dirtyFlags & 0x41008L) != 0) {

                if (fmListBeanLikeList != null) {
                    // read fmListBean.likeList != null ? fmListBean.likeList.size() : 0
                    fmListBeanLikeListSize = fmListBeanLikeList.size();
                }
                // read fmListBean.likeList.size() > 0
                fmListBeanLikeListSizeGtZero = (fmListBeanLikeListSize) > (0);
        }

        // Combines the two counts. clComment shows when there are comments or likes, mboundView8
        // only when there are both, and tvLike when the like list is non-null and not empty. For
        // example, 2 comments and 0 likes show clComment but hide mboundView8 and tvLike.
        if ((dirtyFlags & 0x5L) != 0) {

                // read fmListBean.commentsList.size() > 0 ? true : fmListBean.likeList.size() > 0
                fmListBeanCommentsListSizeGtZeroOrLikeListSizeGtZero = ((fmListBeanCommentsListSizeGtZero) ? (true) : (fmListBeanLikeListSizeGtZero));
                // read fmListBean.commentsList.size() > 0 ? fmListBean.likeList.size() > 0 : false
                fmListBeanCommentsListSizeGtZeroAndLikeListSizeGtZero = ((fmListBeanCommentsListSizeGtZero) ? (fmListBeanLikeListSizeGtZero) : (false));
                // read fmListBean.likeList != null ? fmListBean.likeList.size() > 0 : false
                fmListBeanLikeListJavaLangObjectNullAndLikeListSizeGtZero = ((fmListBeanLikeListJavaLangObjectNull) ? (fmListBeanLikeListSizeGtZero) : (false));
                // read fmListBean.pictureList != null ? true : fmListBean.type.equals("3")
                fmListBeanPictureListJavaLangObjectNullOrTypeEqualsJavaLangString3 = ((fmListBeanPictureListJavaLangObjectNull) ? (true) : (fmListBeanTypeEqualsJavaLangString3));
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanCommentsListSizeGtZeroOrLikeListSizeGtZero) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanCommentsListSizeGtZeroAndLikeListSizeGtZero) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanLikeListJavaLangObjectNullAndLikeListSizeGtZero) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(fmListBeanPictureListJavaLangObjectNullOrTypeEqualsJavaLangString3) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                fmListBeanCommentsListSizeGtZeroClCommentVISIBLEClCommentGONE = ((fmListBeanCommentsListSizeGtZeroOrLikeListSizeGtZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                fmListBeanLikeListSizeGtZeroMboundView8VISIBLEMboundView8GONE = ((fmListBeanCommentsListSizeGtZeroAndLikeListSizeGtZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                fmListBeanLikeListSizeGtZeroViewVISIBLEViewGONE = ((fmListBeanLikeListJavaLangObjectNullAndLikeListSizeGtZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                fmListBeanTypeEqualsJavaLangString3ViewVISIBLEViewGONE = ((fmListBeanPictureListJavaLangObjectNullOrTypeEqualsJavaLangString3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // The views are written only after every value is computed. rvComment depends only on
            // the comment list being non-null, so an empty list still shows it, while clComment
            // needs a count above zero.
            this.clComment.setVisibility(fmListBeanCommentsListSizeGtZeroClCommentVISIBLEClCommentGONE);
            // relAvatar is null here whenever the bean is null, and it is still handed to
            // loadImage.
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.ivHead, fmListBeanRelAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, fmListBeanCreateTimeTag);
            this.mboundView8.setVisibility(fmListBeanLikeListSizeGtZeroMboundView8VISIBLEMboundView8GONE);
            this.rvComment.setVisibility(fmListBeanCommentsListJavaLangObjectNullViewVISIBLEViewGONE);
            this.rvImg.setVisibility(fmListBeanTypeEqualsJavaLangString3ViewVISIBLEViewGONE);
            // TextUtils.isEmpty treats null and "" alike, so missing content both clears the text
            // and hides tvContent.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, fmListBeanContent);
            this.tvContent.setVisibility(fmListBeanContentIsEmptyViewGONEViewVISIBLE);
            // The like remark text is set even when tvLike ends up hidden, for example when the
            // like list is empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLike, fmListBeanLikeRemarks);
            this.tvLike.setVisibility(fmListBeanLikeListSizeGtZeroViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full pass, and the constructor guarantees one. They
        // never need rebinding, because the handler reads the bean and the presenter at tap time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivHead.setOnClickListener(mCallback1);
            this.tvName.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.caltevel.ouba.module.moment.vmAdapterFun.Presenter presenter = mPresenter;
        // fmListBean != null
        boolean fmListBeanJavaLangObjectNull = false;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // fmListBean
        com.caltevel.ouba.data.FMListBean fmListBean = mFmListBean;



        // Both ids do the same thing: ivHead (id 1) and tvName (id 2) pass the tapped view and the
        // bean's user id to clickUser. A tap that comes while the presenter or the bean is null
        // does nothing.
        switch(sourceId) {
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                // fmListBean != null
                fmListBeanJavaLangObjectNull = (fmListBean) != (null);
                if (presenterJavaLangObjectNull) {
                    if (fmListBeanJavaLangObjectNull) {



                        presenter.clickUser(callbackArg_0, fmListBean.getUserId());
                    }
                }
                break;
            }
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                // fmListBean != null
                fmListBeanJavaLangObjectNull = (fmListBean) != (null);
                if (presenterJavaLangObjectNull) {
                    if (fmListBeanJavaLangObjectNull) {



                        presenter.clickUser(callbackArg_0, fmListBean.getUserId());
                    }
                }
                break;
            }
        }
    }

    /**
     * No observable fields are registered (the count given to super is 0), so there is never a
     * field change to handle and false is returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
