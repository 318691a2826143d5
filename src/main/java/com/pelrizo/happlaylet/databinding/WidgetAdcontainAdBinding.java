/*
 * Implements ViewBinding with a LockableScrollView root held in rootView and returned by getRoot;
 * it binds no child views.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelrizo.happlaylet.widget.LockableScrollView;

public final class WidgetAdcontainAdBinding implements ViewBinding {
  @NonNull
  private LockableScrollView rootView;

  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }
}
