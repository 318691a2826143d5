/*
 * Wraps a LinearLayout root view and returns it from getRoot for use as a ViewBinding.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DelegateItemPlayletSearchBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
