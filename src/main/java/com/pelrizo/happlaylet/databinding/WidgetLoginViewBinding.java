/*
 * Implements ViewBinding for a LinearLayout root kept in rootView and returned by getRoot; it has
 * no child views.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetLoginViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
