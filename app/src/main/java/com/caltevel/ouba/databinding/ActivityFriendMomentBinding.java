/*
 * Gives typed access to the views of activity_friend_moment, among them a title bar, a
 * SwipeRefreshLayout and a RecyclerView. It also holds one bindable variable, fmViewModel, of type
 * MomentsListViewModel. Instances come from static factories that inflate the layout or bind to an
 * existing view through the library with R.layout.activity_friend_moment. The concrete subclass
 * supplies the views to the protected constructor and implements setFmViewModel, while the getter
 * here just returns the stored field.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltevel.ouba.R;
import com.caltevel.ouba.module.moment.MomentsListViewModel;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ActivityFriendMomentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout srl;

  @NonNull
  public final MediumBoldTextView title;

  @Bindable
  protected MomentsListViewModel mFmViewModel;

  /**
   * Assigns the seven views unchanged, in parameter order; the view model is not a parameter and
   * stays null until set.
   */
  protected ActivityFriendMomentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAdd, ImageView ivBack, ConstraintLayout main, RelativeLayout rlTitle,
      RecyclerView rv, SwipeRefreshLayout srl, MediumBoldTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivBack = ivBack;
    this.main = main;
    this.rlTitle = rlTitle;
    this.rv = rv;
    this.srl = srl;
    this.title = title;
  }

  /**
   * The concrete subclass decides how storing the view model affects the views; null is an allowed
   * argument.
   */
  public abstract void setFmViewModel(@Nullable MomentsListViewModel fmViewModel);

  @Nullable
  public MomentsListViewModel getFmViewModel() {
    return mFmViewModel;
  }

  /**
   * Inflates with the default component. attachToRoot decides whether the result is added to root
   * or only sized with root's layout parameters.
   */
  @NonNull
  public static ActivityFriendMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFriendMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFriendMomentBinding>inflateInternal(inflater, R.layout.activity_friend_moment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no parent layout parameters.
   */
  @NonNull
  public static ActivityFriendMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFriendMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFriendMomentBinding>inflateInternal(inflater, R.layout.activity_friend_moment, null, false, component);
  }

  public static ActivityFriendMomentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFriendMomentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFriendMomentBinding)bind(component, view, R.layout.activity_friend_moment);
  }
}
