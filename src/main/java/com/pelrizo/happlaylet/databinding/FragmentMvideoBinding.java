package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.photovideo.masterskillpro.R;

/**
 * Binding for R.layout.fragment_mvideo: the status bar spacer, the red coupons and the withdraw entry over the
 * drama stream, which goes into R.id.content_view.
 */
public final class FragmentMvideoBinding implements ViewBinding {
  /**
   * The layout's root, which getRoot returns.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so only its presence is checked.
   */
  @NonNull
  public final View mStatusBar;

  @NonNull
  public final TextView mWithdraw;

  @NonNull
  public final TextView mRedCoupons;

  private FragmentMvideoBinding(@NonNull FrameLayout rootView, @NonNull View mStatusBar, @NonNull TextView mWithdraw, @NonNull TextView mRedCoupons) {
    this.rootView = rootView;
    this.mStatusBar = mStatusBar;
    this.mWithdraw = mWithdraw;
    this.mRedCoupons = mRedCoupons;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view itself, so bind always gets the layout's root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_mvideo, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the first view that is absent.
    missingId: {
      id = R.id.m_status_bar;
      View mStatusBar = rootView.findViewById(id);
      if (mStatusBar == null) {
        break missingId;
      }

      id = R.id.m_withdraw;
      TextView mWithdraw = rootView.findViewById(id);
      if (mWithdraw == null) {
        break missingId;
      }

      id = R.id.m_red_coupons;
      TextView mRedCoupons = rootView.findViewById(id);
      if (mRedCoupons == null) {
        break missingId;
      }

      // The cast fails unless the layout's root is a FrameLayout.
      return new FragmentMvideoBinding((FrameLayout) rootView, mStatusBar, mWithdraw, mRedCoupons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
