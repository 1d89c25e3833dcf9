/*
 * Holds the views of the family moment detail layout. Each public final field points at one view
 * of R.layout.activity_moment_detail_family, and mViewModel holds the FamilyMomentDetailViewModel
 * bound to it. Instances come from the static inflate and bind methods, which end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). setViewModel is
 * abstract, so storing a model and rebinding happen in a subclass.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevel.ouba.R;
import com.caltevel.ouba.module.famiyMomentV2.FamilyMomentDetailViewModel;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ActivityMomentDetailFamilyBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final EditText etDiscuss;

  @NonNull
  public final ImageView iconComment;

  @NonNull
  public final ImageView iconLike;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout pvContainer;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final RecyclerView rvImg;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final MediumBoldTextView title;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDel;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final MediumBoldTextView tvName;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvShow;

  @NonNull
  public final TextView tvTime;

  @Bindable
  protected FamilyMomentDetailViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots a subclass will register, and
   * the view arguments must arrive in exactly this order.
   */
  protected ActivityMomentDetailFamilyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, TextView btnConfirm, ConstraintLayout clComment,
      ConstraintLayout clContent, EditText etDiscuss, ImageView iconComment, ImageView iconLike,
      ImageView ivBack, ImageView ivHead, ConstraintLayout main, FrameLayout pvContainer,
      RelativeLayout rlTitle, RecyclerView rvComment, RecyclerView rvImg, NestedScrollView sv,
      MediumBoldTextView title, TextView tvContent, TextView tvDel, TextView tvLike,
      MediumBoldTextView tvName, TextView tvRole, TextView tvShow, TextView tvTime) {
    // The base class is set up first, and only then are the view fields assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnConfirm = btnConfirm;
    this.clComment = clComment;
    this.clContent = clContent;
    this.etDiscuss = etDiscuss;
    this.iconComment = iconComment;
    this.iconLike = iconLike;
    this.ivBack = ivBack;
    this.ivHead = ivHead;
    this.main = main;
    this.pvContainer = pvContainer;
    this.rlTitle = rlTitle;
    this.rvComment = rvComment;
    this.rvImg = rvImg;
    this.sv = sv;
    this.title = title;
    this.tvContent = tvContent;
    this.tvDel = tvDel;
    this.tvLike = tvLike;
    this.tvName = tvName;
    this.tvRole = tvRole;
    this.tvShow = tvShow;
    this.tvTime = tvTime;
  }

  public abstract void setViewModel(@Nullable FamilyMomentDetailViewModel viewModel);

  @Nullable
  public FamilyMomentDetailViewModel getViewModel() {
    // Returns the last model set, or null before any setViewModel call.
    return mViewModel;
  }

  @NonNull
  public static ActivityMomentDetailFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentDetailFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the family layout and returns the binding for its root; attachToRoot decides
    // whether the new view is added to root.
    return ViewDataBinding.<ActivityMomentDetailFamilyBinding>inflateInternal(inflater, R.layout.activity_moment_detail_family, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMomentDetailFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentDetailFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view's layout attributes have no
    // parent to resolve against.
    return ViewDataBinding.<ActivityMomentDetailFamilyBinding>inflateInternal(inflater, R.layout.activity_moment_detail_family, null, false, component);
  }

  public static ActivityMomentDetailFamilyBinding bind(@NonNull View view) {
    // Delegates to the component overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMomentDetailFamilyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for view, cast to this type; view should be the root of the family
    // layout.
    return (ActivityMomentDetailFamilyBinding)bind(component, view, R.layout.activity_moment_detail_family);
  }
}
