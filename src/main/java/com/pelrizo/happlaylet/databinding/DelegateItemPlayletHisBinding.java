/*
 * Keeps a CardView as the binding's root and hands it back through getRoot.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DelegateItemPlayletHisBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
