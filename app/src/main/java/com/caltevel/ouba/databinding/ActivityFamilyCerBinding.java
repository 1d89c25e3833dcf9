/*
 * Gives typed access to the views of the activity_family_cer layout, and creates instances either
 * by inflating that layout or by binding to a view already inflated from it. Every factory method
 * ends in the data binding library's inflateInternal or bind call with
 * R.layout.activity_family_cer. The library then returns the concrete subclass, whose constructor
 * hands the views it finds to the protected constructor here. No bindable variable is declared, so
 * callers only read the view fields.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ActivityFamilyCerBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final MediumBoldTextView title;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRole;

  /**
   * Stores each view exactly as passed, in the order of the parameter list. _localFieldCount goes
   * to the base class, which keeps one observer slot per observed field; the subclass passes 0.
   */
  protected ActivityFamilyCerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNext, ImageView ivBack, ImageView ivHead, LinearLayout main,
      RelativeLayout rlTitle, MediumBoldTextView title, TextView tvCancel, TextView tvMark,
      TextView tvPhone, TextView tvRole) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.ivBack = ivBack;
    this.ivHead = ivHead;
    this.main = main;
    this.rlTitle = rlTitle;
    this.title = title;
    this.tvCancel = tvCancel;
    this.tvMark = tvMark;
    this.tvPhone = tvPhone;
    this.tvRole = tvRole;
  }

  /**
   * Uses the default binding component. With attachToRoot true the new hierarchy is added to root;
   * with false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityFamilyCerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit binding component instead of the default one.
   */
  @NonNull
  @Deprecated
  public static ActivityFamilyCerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyCerBinding>inflateInternal(inflater, R.layout.activity_family_cer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFamilyCerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no parent layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyCerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyCerBinding>inflateInternal(inflater, R.layout.activity_family_cer, null, false, component);
  }

  public static ActivityFamilyCerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyCerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from activity_family_cer, because the library
    // builds the binding for the layout id given here.
    return (ActivityFamilyCerBinding)bind(component, view, R.layout.activity_family_cer);
  }
}
