/*
 * Gives typed access to the views of the activity_family_moment_v2 layout, which holds an
 * AppBarLayout with a CollapsingToolbarLayout, a TabLayout and a ViewPager2. Instances are created
 * by inflating that layout or by binding to an already inflated view. Each factory resolves to the
 * library's inflateInternal or bind with R.layout.activity_family_moment_v2, and the library's
 * concrete subclass passes the located views into the protected constructor. The field named main
 * is a CoordinatorLayout nested in the hierarchy rather than its root, which the subclass keeps
 * separately. No bindable variable is declared.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.caltevel.ouba.R;
import com.caltevel.ouba.widget.MediumBoldTextView;

public abstract class ActivityFamilyMomentV2Binding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout llMine;

  @NonNull
  public final CollapsingToolbarLayout mCollapsingTopBarLayout;

  /**
   * Refers to the CoordinatorLayout with id main, not to the root view returned by getRoot().
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView titleHead;

  @NonNull
  public final MediumBoldTextView titleTv;

  @NonNull
  public final MediumBoldTextView titleTvDesc;

  @NonNull
  public final Toolbar toolbaretail;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final ViewPager2 vpFragmentSelect;

  /**
   * Takes the fifteen views in parameter order and assigns each to its field unchanged. Callers
   * must pass them already cast to these types; the subclass passes 0 for _localFieldCount since
   * nothing is observed.
   */
  protected ActivityFamilyMomentV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, ImageView ivAdd, ImageView ivBack,
      ImageView ivHead, LinearLayout llMine, CollapsingToolbarLayout mCollapsingTopBarLayout,
      CoordinatorLayout main, RelativeLayout rlTitle, TabLayout tabLayout, ImageView titleHead,
      MediumBoldTextView titleTv, MediumBoldTextView titleTvDesc, Toolbar toolbaretail,
      TextView tvUserName, ViewPager2 vpFragmentSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.ivAdd = ivAdd;
    this.ivBack = ivBack;
    this.ivHead = ivHead;
    this.llMine = llMine;
    this.mCollapsingTopBarLayout = mCollapsingTopBarLayout;
    this.main = main;
    this.rlTitle = rlTitle;
    this.tabLayout = tabLayout;
    this.titleHead = titleHead;
    this.titleTv = titleTv;
    this.titleTvDesc = titleTvDesc;
    this.toolbaretail = toolbaretail;
    this.tvUserName = tvUserName;
    this.vpFragmentSelect = vpFragmentSelect;
  }

  /**
   * Inflates with the default component. root is the parent used for layout parameters and, when
   * attachToRoot is true, the view is also added to it.
   */
  @NonNull
  public static ActivityFamilyMomentV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyMomentV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyMomentV2Binding>inflateInternal(inflater, R.layout.activity_family_moment_v2, root, attachToRoot, component);
  }

  /**
   * Inflates detached, passing a null parent and false, so the caller must place the returned root
   * into a window or container.
   */
  @NonNull
  public static ActivityFamilyMomentV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyMomentV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyMomentV2Binding>inflateInternal(inflater, R.layout.activity_family_moment_v2, null, false, component);
  }

  /**
   * Wraps a view inflated from activity_family_moment_v2; passing a view of another layout breaks
   * the cast in the overload below.
   */
  public static ActivityFamilyMomentV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyMomentV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityFamilyMomentV2Binding)bind(component, view, R.layout.activity_family_moment_v2);
  }
}
