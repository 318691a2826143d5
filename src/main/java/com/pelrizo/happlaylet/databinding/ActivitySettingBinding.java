/*
 * Gives typed access to a ConstraintLayout layout holding a single TextView, created by inflation
 * or by binding an existing root view. Each inflate overload ends in bind, which looks the
 * TextView up by ID and throws when it cannot be found.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.photovideo.masterskillpro.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public final TextView settingLogOff;

  private ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView settingLogOff) {
    this.rootView = rootView;
    this.settingLogOff = settingLogOff;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is left detached and gets no container layout params.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; a true attachToParent then calls
    // addView on it, so the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If setting_log_off is missing, id keeps its ID and the exception message reports that
      // resource name.
      id = R.id.setting_log_off;
      TextView settingLogOff = rootView.findViewById(id);
      if (settingLogOff == null) {
        break missingId;
      }

      return new ActivitySettingBinding((ConstraintLayout) rootView, settingLogOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
