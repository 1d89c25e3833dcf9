/*
 * Binds one new-message row to a NewMsgListBean and a Presenter: it loads the sender avatar and
 * the moment picture into two ImageViews and writes the formatted create time into tvTime. The
 * setters mark bit 0x1 (bean) or 0x2 (presenter) in mDirtyFlags and request a rebind, while
 * invalidateAll sets 0x4. executeBindings takes and clears the bits under the lock, redoes the
 * bean work on 0x1 or 0x4, and attaches the click listeners only on 0x4. Taps on the avatar and on
 * the name both reach Presenter.clickUser with the sender's user id.
 */
package com.caltevel.ouba.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.generated.callback.OnClickListener;

public class ItemNewMsgListBindingImpl extends ItemNewMsgListBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // tvContent has no binding expression, so it is found by id and placed in slot 5, and its
        // tag is never cleared.
        sViewsWithIds.put(R.id.tv_content, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The field numbers differ from the listener ids: mCallback3 carries id 1 (ivHead) and
     * mCallback4 carries id 2 (tvName), and those ids are what the click switch tests.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // status bits
    private long mDirtyFlags = -1L;
    public ItemNewMsgListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root layout, 1 to 4 are the bound views, and 5 is the id-only
        // tvContent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemNewMsgListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView) bindings[5]
            , (com.caltevel.ouba.widget.MediumBoldTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.ivHead.setTag(null);
        this.ivMomentsContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 2);
        // Schedules a full first pass, so the listeners are attached and the images and time are
        // set even before a bean arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites the pending bits rather than ORing into them. 0x4 lies inside
                // the bean mask 0x5, so a full pass still redoes all bean work.
                mDirtyFlags = 0x4L;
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
            // Id 4 selects the bean and id 6 the presenter; any other id returns false. A value of
            // the wrong class for a known id throws a ClassCastException.
            if (4 == variableId) {
                setNewMsgListBean((com.caltevel.ouba.data.NewMsgListBean) variable);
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
     * The views are not touched here; they change on the rebind that this method requests after
     * marking bit 0x1 and notifying listeners for id 4.
     */
    public void setNewMsgListBean(@Nullable com.caltevel.ouba.data.NewMsgListBean NewMsgListBean) {
        this.mNewMsgListBean = NewMsgListBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x2 drives no block in executeBindings. The new presenter takes effect at the next tap,
     * when the handler reads mPresenter.
     */
    public void setPresenter(@Nullable com.caltevel.ouba.module.moment.vmAdapterFun.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a setter that runs during this pass
        // keeps its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.caltevel.ouba.data.NewMsgListBean newMsgListBean = mNewMsgListBean;
        java.lang.String newMsgListBeanCreateTime = null;
        java.lang.String newMsgListBeanMomentsContent = null;
        com.caltevel.ouba.module.moment.vmAdapterFun.Presenter presenter = mPresenter;
        java.lang.String newMsgListBeanCreateTimeStringUtilsInstanceTimeFormatNewMsgListBeanCreateTime = null;
        java.lang.String newMsgListBeanSendAvatar = null;

        // With a null bean all three strings stay null, yet timeFormat is still called with null
        // and its result is written to tvTime.
        if ((dirtyFlags & 0x5L) != 0) {



                if (newMsgListBean != null) {
                    // read newMsgListBean.sendAvatar
                    newMsgListBeanSendAvatar = newMsgListBean.getSendAvatar();
                    // read newMsgListBean.createTime
                    newMsgListBeanCreateTime = newMsgListBean.getCreateTime();
                    // read newMsgListBean.momentsContent
                    newMsgListBeanMomentsContent = newMsgListBean.getMomentsContent();
                }


            // read StringUtils.INSTANCE.timeFormat(newMsgListBean.createTime)
            newMsgListBeanCreateTimeStringUtilsInstanceTimeFormatNewMsgListBeanCreateTime = com.caltevel.ouba.utils.StringUtils.INSTANCE.timeFormat(newMsgListBeanCreateTime);
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // This runs only on the constructor's full pass. Later bean changes leave the
            // listeners alone, because they read the fields at tap time.
            this.ivHead.setOnClickListener(mCallback3);
            this.tvName.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImage(this.ivHead, newMsgListBeanSendAvatar);
            // The moment content string goes to loadImageNormal, while the avatar goes to
            // loadImage; this binding writes no text into tvName.
            com.caltevel.ouba.module.moment.vmAdapterFun.VmAdapterFunctionKt.loadImageNormal(this.ivMomentsContent, newMsgListBeanMomentsContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, newMsgListBeanCreateTimeStringUtilsInstanceTimeFormatNewMsgListBeanCreateTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.caltevel.ouba.module.moment.vmAdapterFun.Presenter presenter = mPresenter;
        // newMsgListBean != null
        boolean newMsgListBeanJavaLangObjectNull = false;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // newMsgListBean
        com.caltevel.ouba.data.NewMsgListBean newMsgListBean = mNewMsgListBean;



        // Either id calls clickUser with the tapped view and getSendUserId(). A tap does nothing
        // until both the presenter and the bean are set.
        switch(sourceId) {
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                // newMsgListBean != null
                newMsgListBeanJavaLangObjectNull = (newMsgListBean) != (null);
                if (presenterJavaLangObjectNull) {
                    if (newMsgListBeanJavaLangObjectNull) {




                        presenter.clickUser(callbackArg_0, newMsgListBean.getSendUserId());
                    }
                }
                break;
            }
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                // newMsgListBean != null
                newMsgListBeanJavaLangObjectNull = (newMsgListBean) != (null);
                if (presenterJavaLangObjectNull) {
                    if (newMsgListBeanJavaLangObjectNull) {




                        presenter.clickUser(callbackArg_0, newMsgListBean.getSendUserId());
                    }
                }
                break;
            }
        }
    }

    /**
     * No fields are observed (the count given to super is 0), so false is returned for every field
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
