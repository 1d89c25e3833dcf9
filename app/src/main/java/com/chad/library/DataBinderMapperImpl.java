package com.chad.library;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The mapper of the adapter library, which binds no layouts of its own and only names the BR
 * ids (written by hand; a data-binding build generates it).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseArray<String> BR_KEYS = new SparseArray<String>(8);

  static {
    BR_KEYS.put(BR._all, "_all");
    BR_KEYS.put(BR.fmListBean, "fmListBean");
    BR_KEYS.put(BR.fmViewModel, "fmViewModel");
    BR_KEYS.put(BR.friendMomentBean, "friendMomentBean");
    BR_KEYS.put(BR.newMsgListBean, "newMsgListBean");
    BR_KEYS.put(BR.newMsgViewModel, "newMsgViewModel");
    BR_KEYS.put(BR.presenter, "presenter");
    BR_KEYS.put(BR.viewModel, "viewModel");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BR_KEYS.get(localId);
  }
}
