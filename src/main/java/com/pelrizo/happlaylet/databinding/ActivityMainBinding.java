/*
 * Binds the main layout's ConstraintLayout root to its bottom navigation bar, a
 * TreasureBoxEntranceIconView and a ViewPager2, each kept in a final field. The inflate overloads
 * funnel into bind, which looks the three views up in order and throws a NullPointerException
 * naming the first missing ID.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.photovideo.masterskillpro.R;
import com.pelrizo.happlaylet.widget.TreasureBoxEntranceIconView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * rootView is final, assigned once in the constructor and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final TreasureBoxEntranceIconView treasureBox;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull BottomNavigationView navView, @NonNull TreasureBoxEntranceIconView treasureBox,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.navView = navView;
    this.treasureBox = treasureBox;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is created without layout params from a container and
   * left detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation; a true attachToParent requires a non-null parent
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // If nav_view is found but treasure_box is not, id still holds R.id.treasure_box at the break,
    // so that name is reported and view_pager2 is skipped.
    missingId: {
      id = R.id.nav_view;
      BottomNavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.treasure_box;
      TreasureBoxEntranceIconView treasureBox = rootView.findViewById(id);
      if (treasureBox == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView,
          navView, treasureBox, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
