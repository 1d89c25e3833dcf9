/*
 * Gives typed access to the twenty-three views of activity_moment_detail, among them two
 * RecyclerViews, a NestedScrollView, an EditText and a ConstraintLayout Barrier. It also holds one
 * bindable variable of type MomentDetailViewModel. Static factories either inflate that layout or
 * bind to an already inflated view, each ending in the library's inflateInternal or bind with
 * R.layout.activity_moment_detail. The concrete subclass receives the located views, passes them
 * to the protected constructor and implements setViewModel; getViewModel only returns what was
 * stored.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.caltevel.ouba.module.moment.MomentDetailViewModel;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ActivityMomentDetailBinding extends ViewDataBinding {
  /**
   * A Barrier is a ConstraintLayout helper that positions itself against the views it references
   * and draws nothing; it is exposed like any other view.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * The only editable view in this layout; reading its text is left to the caller.
   */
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
  public final ImageView ivVideo;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RelativeLayout pvContainer;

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
  public final TextView tvShow;

  @NonNull
  public final TextView tvTime;

  @Bindable
  protected MomentDetailViewModel mViewModel;

  /**
   * Assigns all twenty-three views unchanged in parameter order; the view model is not passed
   * here, so it starts as null.
   */
  protected ActivityMomentDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, TextView btnConfirm, ConstraintLayout clComment,
      ConstraintLayout clContent, EditText etDiscuss, ImageView iconComment, ImageView iconLike,
      ImageView ivBack, ImageView ivHead, ImageView ivVideo, ConstraintLayout main,
      RelativeLayout pvContainer, RelativeLayout rlTitle, RecyclerView rvComment,
      RecyclerView rvImg, NestedScrollView sv, MediumBoldTextView title, TextView tvContent,
      TextView tvDel, TextView tvLike, MediumBoldTextView tvName, TextView tvShow,
      TextView tvTime) {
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
    this.ivVideo = ivVideo;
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
    this.tvShow = tvShow;
    this.tvTime = tvTime;
  }

  /**
   * Implemented by the concrete subclass; null is an allowed argument.
   */
  public abstract void setViewModel(@Nullable MomentDetailViewModel viewModel);

  @Nullable
  public MomentDetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component. With attachToRoot false, root is used only for layout
   * parameters and the caller must add the view itself.
   */
  @NonNull
  public static ActivityMomentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMomentDetailBinding>inflateInternal(inflater, R.layout.activity_moment_detail, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so the root gets no parent layout parameters.
   */
  @NonNull
  public static ActivityMomentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Like the other deprecated overloads, takes an explicit binding component instead of the
   * default one.
   */
  @NonNull
  @Deprecated
  public static ActivityMomentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMomentDetailBinding>inflateInternal(inflater, R.layout.activity_moment_detail, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_moment_detail; a view from another layout makes
   * the cast below fail.
   */
  public static ActivityMomentDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMomentDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMomentDetailBinding)bind(component, view, R.layout.activity_moment_detail);
  }
}
