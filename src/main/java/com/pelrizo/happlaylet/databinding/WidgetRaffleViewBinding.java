/*
 * Implements ViewBinding with a FrameLayout root held in rootView and returned by getRoot; it has
 * no factories.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetRaffleViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
