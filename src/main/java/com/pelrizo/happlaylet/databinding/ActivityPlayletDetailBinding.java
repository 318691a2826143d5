/*
 * Gives typed access to a ConstraintLayout layout containing a FrameLayout container, obtained by
 * inflating the layout or binding an already inflated root. Every inflate call passes its root to
 * bind, which finds the container by ID and throws when it is missing.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.photovideo.masterskillpro.R;

public final class ActivityPlayletDetailBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public final FrameLayout playletDetailContainer;

  private ActivityPlayletDetailBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout playletDetailContainer) {
    this.rootView = rootView;
    this.playletDetailContainer = playletDetailContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent or attaching, so the root has no layout params from a container.
   */
  @NonNull
  public static ActivityPlayletDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayletDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens through addView afterward,
    // so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_playlet_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayletDetailBinding bind(@NonNull View rootView) {
    int id;
    // A missing container breaks out with id set to its ID, and the exception message carries that
    // resource's name.
    missingId: {
      id = R.id.playlet_detail_container;
      FrameLayout playletDetailContainer = rootView.findViewById(id);
      if (playletDetailContainer == null) {
        break missingId;
      }

      return new ActivityPlayletDetailBinding((ConstraintLayout) rootView, playletDetailContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
