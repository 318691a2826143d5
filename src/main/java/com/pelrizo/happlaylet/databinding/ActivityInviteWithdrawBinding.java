/*
 * Holds a ConstraintLayout as its root and hands that view back through getRoot for ViewBinding
 * callers.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityInviteWithdrawBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
