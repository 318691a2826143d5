/*
 * Builds typed access to a ConstraintLayout layout with two TextViews, a LinearLayout and a
 * Button, either by inflating it or by binding an existing root. Both inflate overloads hand the
 * root to bind, which looks the four views up in a fixed order and throws a NullPointerException
 * naming the first one missing.
 */
package com.pelrizo.happlaylet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.photovideo.masterskillpro.R;

public final class ActivityWithdrawBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public final TextView withdrawMoney;

  @NonNull
  public final LinearLayout withdrawOptions;

  @NonNull
  public final Button withdrawSubmit;

  @NonNull
  public final TextView withdrawHistory;

  private ActivityWithdrawBinding(@NonNull ConstraintLayout rootView, @NonNull TextView withdrawMoney, @NonNull LinearLayout withdrawOptions, @NonNull Button withdrawSubmit, @NonNull TextView withdrawHistory) {
    this.rootView = rootView;
    this.withdrawMoney = withdrawMoney;
    this.withdrawOptions = withdrawOptions;
    this.withdrawSubmit = withdrawSubmit;
    this.withdrawHistory = withdrawHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false gives the root parent-based layout params without
    // adding it; a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawBinding bind(@NonNull View rootView) {
    int id;
    // For example, if withdraw_money and withdraw_options are found but withdraw_submit is
    // missing, the break leaves id as R.id.withdraw_submit, so the message names that resource and
    // withdraw_history is never looked up.
    missingId: {
      id = R.id.withdraw_money;
      TextView withdrawMoney = rootView.findViewById(id);
      if (withdrawMoney == null) {
        break missingId;
      }

      id = R.id.withdraw_options;
      LinearLayout withdrawOptions = rootView.findViewById(id);
      if (withdrawOptions == null) {
        break missingId;
      }

      id = R.id.withdraw_submit;
      Button withdrawSubmit = rootView.findViewById(id);
      if (withdrawSubmit == null) {
        break missingId;
      }

      id = R.id.withdraw_history;
      TextView withdrawHistory = rootView.findViewById(id);
      if (withdrawHistory == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; a different root type throws ClassCastException
      // here.
      return new ActivityWithdrawBinding((ConstraintLayout) rootView, withdrawMoney, withdrawOptions, withdrawSubmit, withdrawHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
