/*
 * Stores a FrameLayout as the root and exposes it via getRoot, the single ViewBinding method.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPromotionNsBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
