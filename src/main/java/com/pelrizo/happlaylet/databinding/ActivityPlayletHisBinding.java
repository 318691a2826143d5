/*
 * Gives typed access to a ConstraintLayout layout holding a LinearLayout list, either inflated
 * here or bound to an existing root. Both inflate overloads pass their root to bind, which throws
 * when the list view is absent.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import com.photovideo.masterskillpro.R;

public final class ActivityPlayletHisBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public final LinearLayout hisList;

  private ActivityPlayletHisBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout hisList) {
    this.rootView = rootView;
    this.hisList = hisList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no container layout params.
   */
  @NonNull
  public static ActivityPlayletHisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayletHisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is separate from inflation, so attachToParent true needs a non-null parent for
    // addView to succeed.
    View root = inflater.inflate(R.layout.activity_playlet_his, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayletHisBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // When his_list is missing, id still holds its ID, so the exception names that resource.
      id = R.id.his_list;
      LinearLayout hisList = rootView.findViewById(id);
      if (hisList == null) {
        break missingId;
      }

      return new ActivityPlayletHisBinding((ConstraintLayout) rootView, hisList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
