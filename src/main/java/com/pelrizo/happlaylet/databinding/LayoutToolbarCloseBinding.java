/*
 * Implements ViewBinding whose root is a single ImageView, kept in rootView and handed back by
 * getRoot.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutToolbarCloseBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
