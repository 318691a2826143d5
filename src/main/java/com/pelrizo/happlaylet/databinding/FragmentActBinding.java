/*
 * Inflates the tasks tab layout and looks up its seven required views once, holding them in final
 * fields. inflate creates the layout without attaching it, adds the root to parent only when
 * attachToParent is true, and hands the root to bind. bind checks each id in a fixed order inside
 * a labelled block. The first missing view breaks out of the block with id still set to that
 * view's id, which becomes its resource name in the exception. The root is cast to LinearLayout,
 * so a layout with another root type fails with ClassCastException.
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
 * Binding for R.layout.fragment_act, the tasks tab: the title bar, the red coupons with the withdraw entry, the
 * sign-in days and the task list.
 */
public final class FragmentActBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView redCouponsView;

  @NonNull
  public final LinearLayout signDayContainer;

  @NonNull
  public final LinearLayout signLayout;

  @NonNull
  public final TextView signTitleView;

  @NonNull
  public final LinearLayout taskContainer;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView withdrawView;

  /**
   * Private: instances come only from bind, which passes a view for every field.
   */
  private FragmentActBinding(@NonNull LinearLayout rootView, @NonNull TextView redCouponsView,
      @NonNull LinearLayout signDayContainer, @NonNull LinearLayout signLayout,
      @NonNull TextView signTitleView, @NonNull LinearLayout taskContainer,
      @NonNull LinearLayout titleBar, @NonNull TextView withdrawView) {
    this.rootView = rootView;
    this.redCouponsView = redCouponsView;
    this.signDayContainer = signDayContainer;
    this.signLayout = signLayout;
    this.signTitleView = signTitleView;
    this.taskContainer = taskContainer;
    this.titleBar = titleBar;
    this.withdrawView = withdrawView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params set on the root in XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attaching, it would return the parent, but
    // bind needs the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_act, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Fails with the name of the first required view id that is absent. */
  @NonNull
  public static FragmentActBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.red_coupons_view;
      TextView redCouponsView = rootView.findViewById(id);
      if (redCouponsView == null) {
        break missingId;
      }

      id = R.id.sign_day_container;
      LinearLayout signDayContainer = rootView.findViewById(id);
      if (signDayContainer == null) {
        break missingId;
      }

      id = R.id.sign_layout;
      LinearLayout signLayout = rootView.findViewById(id);
      if (signLayout == null) {
        break missingId;
      }

      id = R.id.sign_title_view;
      TextView signTitleView = rootView.findViewById(id);
      if (signTitleView == null) {
        break missingId;
      }

      id = R.id.task_container;
      LinearLayout taskContainer = rootView.findViewById(id);
      if (taskContainer == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.withdraw_view;
      TextView withdrawView = rootView.findViewById(id);
      if (withdrawView == null) {
        break missingId;
      }

      // Reached only when all seven lookups found their views.
      return new FragmentActBinding((LinearLayout) rootView, redCouponsView, signDayContainer,
          signLayout, signTitleView, taskContainer, titleBar, withdrawView);
    }
    // getResourceName gives the package:type/entry form, so the message ends in something like
    // id/withdraw_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
