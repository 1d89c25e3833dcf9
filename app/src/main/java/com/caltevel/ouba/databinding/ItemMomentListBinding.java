/*
 * Declares the binding for the moment-list item layout: it exposes the layout's views as final
 * fields filled once by the constructor, holds two bindable variables, an FMListBean and a
 * Presenter, with getters, and provides static inflate and bind factories. Both setters are
 * abstract, leaving the concrete subclass to record the change and schedule a rebind. Every
 * factory overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_moment_list, and the forms without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevel.ouba.R;
import com.caltevel.ouba.data.FMListBean;
import com.caltevel.ouba.module.moment.vmAdapterFun.Presenter;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ItemMomentListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ImageView iconComment;

  @NonNull
  public final ImageView iconLike;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final RecyclerView rvImg;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final MediumBoldTextView tvName;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvShow;

  /**
   * Data and presenter are separate bindable variables, each set through its own abstract setter,
   * and either may be null.
   */
  @Bindable
  protected FMListBean mFmListBean;

  @Bindable
  protected Presenter mPresenter;

  /**
   * The subclass supplies each view from its mapBindings slot; the fields are final, so they
   * cannot be swapped after construction.
   */
  protected ItemMomentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clComment, ImageView iconComment, ImageView iconLike, ImageView ivHead,
      RecyclerView rvComment, RecyclerView rvImg, TextView tvContent, TextView tvLike,
      MediumBoldTextView tvName, TextView tvRole, TextView tvShow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clComment = clComment;
    this.iconComment = iconComment;
    this.iconLike = iconLike;
    this.ivHead = ivHead;
    this.rvComment = rvComment;
    this.rvImg = rvImg;
    this.tvContent = tvContent;
    this.tvLike = tvLike;
    this.tvName = tvName;
    this.tvRole = tvRole;
    this.tvShow = tvShow;
  }

  public abstract void setFmListBean(@Nullable FMListBean fmListBean);

  @Nullable
  public FMListBean getFmListBean() {
    return mFmListBean;
  }

  public abstract void setPresenter(@Nullable Presenter presenter);

  @Nullable
  public Presenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ItemMomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentListBinding>inflateInternal(inflater, R.layout.item_moment_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the returned root view is detached and has no layout
    // parameters from a parent.
    return ViewDataBinding.<ItemMomentListBinding>inflateInternal(inflater, R.layout.item_moment_list, null, false, component);
  }

  @NonNull
  public static ItemMomentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from item_moment_list.
    return (ItemMomentListBinding) ViewDataBinding.bind(component, view, R.layout.item_moment_list);
  }
}
