/*
 * Holds a LinearLayout root view and returns it from getRoot, the sole ViewBinding method.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogRaffleInfoBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
