/*
 * Declares the view fields and the fmViewModel variable of the moment list layout, with static
 * factories that inflate R.layout.activity_moment_list or attach to an existing view of it. The
 * concrete binding supplies setFmViewModel and does the actual view updates; getFmViewModel only
 * returns the stored field. Overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.caltevel.ouba.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.module.moment.MomentsListViewModel;

public abstract class ActivityMomentListBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clMine;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clNew;
    @NonNull
    public final android.widget.ImageView icNew;
    @NonNull
    public final android.widget.ImageView ivAdd;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout main;
    @NonNull
    public final androidx.core.widget.NestedScrollView nsl;
    @NonNull
    public final android.widget.RelativeLayout rlTitle;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rv;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl;
    @NonNull
    public final com.caltevel.ouba.widget.MediumBoldTextView title;
    @NonNull
    public final TextView tv;
    @Bindable
    protected MomentsListViewModel mFmViewModel;

    /**
     * Receives each view already resolved by the concrete binding from the mapped layout;
     * _localFieldCount is the number of observable objects that binding tracks, passed on to
     * ViewDataBinding.
     */
    protected ActivityMomentListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.constraintlayout.widget.ConstraintLayout clMine
            , androidx.constraintlayout.widget.ConstraintLayout clNew
            , android.widget.ImageView icNew
            , android.widget.ImageView ivAdd
            , android.widget.ImageView ivBack
            , androidx.constraintlayout.widget.ConstraintLayout main
            , androidx.core.widget.NestedScrollView nsl
            , android.widget.RelativeLayout rlTitle
            , androidx.recyclerview.widget.RecyclerView rv
            , androidx.swiperefreshlayout.widget.SwipeRefreshLayout srl
            , com.caltevel.ouba.widget.MediumBoldTextView title
            , TextView tv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clMine = clMine;
        this.clNew = clNew;
        this.icNew = icNew;
        this.ivAdd = ivAdd;
        this.ivBack = ivBack;
        this.main = main;
        this.nsl = nsl;
        this.rlTitle = rlTitle;
        this.rv = rv;
        this.srl = srl;
        this.title = title;
        this.tv = tv;
    }

    /**
     * The implementation stores the model, marks the binding dirty and requests a rebind, so the
     * views update later rather than within this call.
     */
    public abstract void setFmViewModel(@Nullable MomentsListViewModel viewModel);

    @Nullable
    public MomentsListViewModel getFmViewModel() {
        return mFmViewModel;
    }

    /**
     * With a non-null root, the root supplies layout parameters, and attachToRoot decides whether
     * the new view is added to it.
     */
    @NonNull
    public static ActivityMomentListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes this layout's id, so the returned binding always belongs to activity_moment_list.
     */
    @Deprecated
    @NonNull
    public static ActivityMomentListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMomentListBinding>inflateInternal(inflater, R.layout.activity_moment_list, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller adds the returned root view
     * itself.
     */
    @NonNull
    public static ActivityMomentListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMomentListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityMomentListBinding>inflateInternal(inflater, R.layout.activity_moment_list, null, false, component);
    }

    /**
     * The view must be the root of an inflated activity_moment_list, since the overload casts the
     * result to this type.
     */
    public static ActivityMomentListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMomentListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMomentListBinding)bind(component, view, R.layout.activity_moment_list);
    }
}
