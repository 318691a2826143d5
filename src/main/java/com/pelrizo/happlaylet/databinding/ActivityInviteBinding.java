/*
 * Builds typed access to a LinearLayout root holding three TextViews and a nested LinearLayout,
 * taken from a fresh inflation or from an existing view. Both inflate paths end in bind, which
 * finds the four children in a fixed order and fails with a NullPointerException naming the first
 * one missing.
 */
package com.pelrizo.happlaylet.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.photovideo.masterskillpro.R;

public final class ActivityInviteBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public final TextView inviteIncome;

  @NonNull
  public final TextView inviteMoney;

  @NonNull
  public final LinearLayout inviteOptions;

  @NonNull
  public final TextView inviteFriends;

  private ActivityInviteBinding(@NonNull LinearLayout rootView, @NonNull TextView inviteIncome, @NonNull TextView inviteMoney, @NonNull LinearLayout inviteOptions, @NonNull TextView inviteFriends) {
    this.rootView = rootView;
    this.inviteIncome = inviteIncome;
    this.inviteMoney = inviteMoney;
    this.inviteOptions = inviteOptions;
    this.inviteFriends = inviteFriends;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and without attaching, so no container
   * layout params apply.
   */
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching stays manual, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteBinding bind(@NonNull View rootView) {
    int id;
    // For example, if invite_income and invite_money are found but invite_options is missing, the
    // break leaves id as R.id.invite_options, so the message reports that name and invite_friends
    // is never looked up.
    missingId: {
      id = R.id.invite_income;
      TextView inviteIncome = rootView.findViewById(id);
      if (inviteIncome == null) {
        break missingId;
      }

      id = R.id.invite_money;
      TextView inviteMoney = rootView.findViewById(id);
      if (inviteMoney == null) {
        break missingId;
      }

      id = R.id.invite_options;
      LinearLayout inviteOptions = rootView.findViewById(id);
      if (inviteOptions == null) {
        break missingId;
      }

      id = R.id.invite_friends;
      TextView inviteFriends = rootView.findViewById(id);
      if (inviteFriends == null) {
        break missingId;
      }

      // The cast assumes the root itself is a LinearLayout; any other root type makes this throw
      // ClassCastException.
      return new ActivityInviteBinding((LinearLayout) rootView, inviteIncome, inviteMoney, inviteOptions, inviteFriends);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
