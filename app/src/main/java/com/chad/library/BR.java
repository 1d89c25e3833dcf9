/*
 * Gives each listed name a fixed integer id, numbered consecutively from zero, for code that
 * refers to these names by number.
 */
package com.chad.library;

public class BR {
  public static final int _all = 0;

  public static final int fmListBean = 1;

  public static final int fmViewModel = 2;

  public static final int friendMomentBean = 3;

  public static final int newMsgListBean = 4;

  public static final int newMsgViewModel = 5;

  public static final int presenter = 6;

  public static final int viewModel = 7;
}
