/*
 * Declares the view fields and the newMsgViewModel variable of the new message list layout, plus
 * static factories that inflate R.layout.activity_new_msg_list or attach to an existing view of
 * it. Being abstract, it leaves setNewMsgViewModel to a subclass, while getNewMsgViewModel only
 * returns the stored field. Overloads without a component use DataBindingUtil's default component.
 */
package com.caltevel.ouba.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.module.moment.NewMsgListViewModel;

public abstract class ActivityNewMsgListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final TextView ivClear;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout main;
    @NonNull
    public final android.widget.RelativeLayout rlTitle;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rv;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl;
    @NonNull
    public final com.caltevel.ouba.widget.MediumBoldTextView title;
    @Bindable
    protected NewMsgListViewModel mNewMsgViewModel;

    /**
     * Views arrive already resolved from the mapped layout; _localFieldCount is passed on to
     * ViewDataBinding as the number of observables the subclass tracks.
     */
    protected ActivityNewMsgListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView ivBack
            , TextView ivClear
            , androidx.constraintlayout.widget.ConstraintLayout main
            , android.widget.RelativeLayout rlTitle
            , androidx.recyclerview.widget.RecyclerView rv
            , androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl
            , com.caltevel.ouba.widget.MediumBoldTextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.main = main;
        this.rlTitle = rlTitle;
        this.rv = rv;
        this.srl = srl;
        this.title = title;
    }

    public abstract void setNewMsgViewModel(@Nullable NewMsgListViewModel viewModel);

    @Nullable
    public NewMsgListViewModel getNewMsgViewModel() {
        return mNewMsgViewModel;
    }

    /**
     * When root is non-null it supplies layout parameters, and attachToRoot decides whether the
     * inflated view is added to it.
     */
    @NonNull
    public static ActivityNewMsgListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityNewMsgListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityNewMsgListBinding>inflateInternal(inflater, R.layout.activity_new_msg_list, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller adds the returned root view
     * itself.
     */
    @NonNull
    public static ActivityNewMsgListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityNewMsgListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityNewMsgListBinding>inflateInternal(inflater, R.layout.activity_new_msg_list, null, false, component);
    }

    /**
     * The view must be the root of an inflated activity_new_msg_list, since the overload casts the
     * result to this type.
     */
    public static ActivityNewMsgListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewMsgListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityNewMsgListBinding)bind(component, view, R.layout.activity_new_msg_list);
    }
}
