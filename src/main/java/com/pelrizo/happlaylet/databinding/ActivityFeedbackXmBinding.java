/*
 * Builds typed access to a ConstraintLayout layout holding a Toolbar and a WebView, either by
 * inflating it or by binding an existing root. Inflation always ends in bind, which checks the
 * Toolbar first and then the WebView, storing both in final fields.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.photovideo.masterskillpro.R;

public final class ActivityFeedbackXmBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public final Toolbar feedbackToolbar;

  @NonNull
  public final WebView feedbackWeb;

  private ActivityFeedbackXmBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar feedbackToolbar, @NonNull WebView feedbackWeb) {
    this.rootView = rootView;
    this.feedbackToolbar = feedbackToolbar;
    this.feedbackWeb = feedbackWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackXmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this three-argument inflate exists here; the parent supplies layout params while
    // attaching is done separately, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_feedback_xm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackXmBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in declaration order, so if both are missing the exception names
    // feedback_toolbar, the first ID stored in id.
    missingId: {
      id = R.id.feedback_toolbar;
      Toolbar feedbackToolbar = rootView.findViewById(id);
      if (feedbackToolbar == null) {
        break missingId;
      }

      id = R.id.feedback_web;
      WebView feedbackWeb = rootView.findViewById(id);
      if (feedbackWeb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityFeedbackXmBinding((ConstraintLayout) rootView, feedbackToolbar, feedbackWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
