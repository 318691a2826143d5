/*
 * Implements ViewBinding whose RelativeLayout root is kept in rootView and returned by getRoot; it
 * binds no child views.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetSplashBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
