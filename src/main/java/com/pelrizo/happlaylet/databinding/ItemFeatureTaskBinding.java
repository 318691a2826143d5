/*
 * Implements ViewBinding with a CircularRevealCardView root, kept in rootView and returned by
 * getRoot; it has no child views or factory methods.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

public final class ItemFeatureTaskBinding implements ViewBinding {
  @NonNull
  private CircularRevealCardView rootView;

  @Override
  @NonNull
  public CircularRevealCardView getRoot() {
    return rootView;
  }
}
