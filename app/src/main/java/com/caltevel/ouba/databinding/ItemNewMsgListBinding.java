/*
 * Declares the binding type for a new-message row. It exposes public fields for five views, the
 * bindable NewMsgListBean and Presenter, and static factories. The inflate overloads that take no
 * component use DataBindingUtil's default one and all reach inflateInternal with
 * R.layout.item_new_msg_list. The bind overloads cast the binding that the library returns for an
 * already inflated view. Subclasses supply the setters that store the variables and schedule a
 * rebind.
 */
package com.caltevel.ouba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltevel.ouba.R;
import com.caltevel.ouba.data.NewMsgListBean;
import com.caltevel.ouba.module.moment.vmAdapterFun.Presenter;
import com.caltevel.ouba.widget.MediumBoldTextView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public abstract class ItemNewMsgListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivMomentsContent;

  @NonNull
  public final QMUISpanTouchFixTextView tvContent;

  @NonNull
  public final MediumBoldTextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Both variables are written through the abstract setters below; the getters just return them
   * and trigger no binding.
   */
  @Bindable
  protected NewMsgListBean mNewMsgListBean;

  @Bindable
  protected Presenter mPresenter;

  /**
   * _localFieldCount is passed through to ViewDataBinding unchanged, and each view field is final
   * and assigned only here.
   */
  protected ItemNewMsgListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHead, ImageView ivMomentsContent, QMUISpanTouchFixTextView tvContent,
      MediumBoldTextView tvName, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHead = ivHead;
    this.ivMomentsContent = ivMomentsContent;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  public abstract void setNewMsgListBean(@Nullable NewMsgListBean newMsgListBean);

  @Nullable
  public NewMsgListBean getNewMsgListBean() {
    return mNewMsgListBean;
  }

  public abstract void setPresenter(@Nullable Presenter presenter);

  @Nullable
  public Presenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ItemNewMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * Use the other inflate method using DataBindingComponent for production use.
   */
  @Deprecated
  @NonNull
  public static ItemNewMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated row is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemNewMsgListBinding>inflateInternal(inflater, R.layout.item_new_msg_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNewMsgListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * Use the other inflate method using DataBindingComponent for production use.
   */
  @Deprecated
  @NonNull
  public static ItemNewMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the row is inflated detached and the caller must attach
    // it.
    return ViewDataBinding.<ItemNewMsgListBinding>inflateInternal(inflater, R.layout.item_new_msg_list, null, false, component);
  }

  /**
   * Binds a view that is already inflated from this layout, instead of inflating a new one.
   */
  public static ItemNewMsgListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * Use the other bind method using DataBindingComponent for production use.
   */
  @Deprecated
  public static ItemNewMsgListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNewMsgListBinding)bind(component, view, R.layout.item_new_msg_list);
  }
}
