/*
 * Binds widget_sign_view, whose root must be a LinearLayout, to its two TextViews sign_award and
 * sign_days. inflate inflates the layout against the given parent and hands the root to bind. bind
 * looks up both ids in turn and builds the binding only when both exist.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.photovideo.masterskillpro.R;

/**
 * Binding for R.layout.widget_sign_view, one day of the sign-in row: its award and its day.
 */
public final class WidgetSignViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public final TextView signAward;

  @NonNull
  public final TextView signDays;

  private WidgetSignViewBinding(@NonNull LinearLayout rootView, @NonNull TextView signAward,
      @NonNull TextView signDays) {
    this.rootView = rootView;
    this.signAward = signAward;
    this.signDays = signDays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSignViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the returned view is the layout root. Attaching afterwards through
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_sign_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Fails with the name of the first required view id that is absent. */
  @NonNull
  public static WidgetSignViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the view just missed. For
      // example, with sign_award present and sign_days absent, the exception names sign_days.
      id = R.id.sign_award;
      TextView signAward = rootView.findViewById(id);
      if (signAward == null) {
        break missingId;
      }

      id = R.id.sign_days;
      TextView signDays = rootView.findViewById(id);
      if (signDays == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new WidgetSignViewBinding((LinearLayout) rootView, signAward, signDays);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
