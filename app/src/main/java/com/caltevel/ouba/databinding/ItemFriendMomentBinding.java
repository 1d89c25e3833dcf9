/*
 * Declares the binding for the friend-moment item layout: it exposes the layout's views as final
 * fields set once by the constructor, holds the bound FriendMomentBean with a getter, and offers
 * static factories. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.item_friend_moment, and the forms without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The setter is abstract so the concrete
 * subclass can mark the binding dirty and schedule a rebind when the bean changes.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.data.FriendMomentBean;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ItemFriendMomentBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout iv;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final ImageView iv4;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView pv;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPicCnt;

  @NonNull
  public final MediumBoldTextView tvTime;

  /**
   * Set only through setFriendMomentBean; a null bean is allowed and hides the picture block
   * during binding.
   */
  @Bindable
  protected FriendMomentBean mFriendMomentBean;

  /**
   * The subclass casts each view argument from its slot in the mapBindings array; _localFieldCount
   * is the number of observable fields the binding tracks, which the subclass passes as 0.
   */
  protected ItemFriendMomentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, ConstraintLayout iv, ImageView iv1, ImageView iv2, ImageView iv3,
      ImageView iv4, ImageView ivPlay, ImageView pv, TextView tvContent, TextView tvPicCnt,
      MediumBoldTextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.iv = iv;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.iv4 = iv4;
    this.ivPlay = ivPlay;
    this.pv = pv;
    this.tvContent = tvContent;
    this.tvPicCnt = tvPicCnt;
    this.tvTime = tvTime;
  }

  public abstract void setFriendMomentBean(@Nullable FriendMomentBean friendMomentBean);

  @Nullable
  public FriendMomentBean getFriendMomentBean() {
    return mFriendMomentBean;
  }

  @NonNull
  public static ItemFriendMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFriendMomentBinding>inflateInternal(inflater, R.layout.item_friend_moment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFriendMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is created unattached and without layout
    // parameters from a container.
    return ViewDataBinding.<ItemFriendMomentBinding>inflateInternal(inflater, R.layout.item_friend_moment, null, false, component);
  }

  @NonNull
  public static ItemFriendMomentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendMomentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from item_friend_moment.
    return (ItemFriendMomentBinding) ViewDataBinding.bind(component, view, R.layout.item_friend_moment);
  }
}
