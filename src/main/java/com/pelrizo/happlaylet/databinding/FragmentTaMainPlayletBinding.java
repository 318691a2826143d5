/*
 * Maps the fragment_ta_main_playlet layout, rooted in a FrameLayout, onto final fields for its
 * search text, swipe-refresh view, tab layout, withdraw frame, the tvNum and tvWithdraw TextViews
 * and its ViewPager2. Callers get an instance either from inflate, which inflates the layout and
 * forwards the root to bind, or from bind on a view already built from this layout. bind checks
 * eight ids one after another and returns a binding only when none is missing. The first absent id
 * ends the checks with an exception.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.photovideo.masterskillpro.R;

public final class FragmentTaMainPlayletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView searchBtn;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout topWithdraw;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvWithdraw;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reached only from bind, so every field it fills is a view that a lookup already found
   * non-null.
   */
  private FragmentTaMainPlayletBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentView,
      @NonNull TextView searchBtn, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TabLayout tabLayout, @NonNull FrameLayout topWithdraw, @NonNull TextView tvNum,
      @NonNull TextView tvWithdraw, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.searchBtn = searchBtn;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.topWithdraw = topWithdraw;
    this.tvNum = tvNum;
    this.tvWithdraw = tvWithdraw;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaMainPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for parent while
    // still returning the inflated root, which is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_ta_main_playlet, parent, false);
    // parent must be non-null in this branch, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaMainPlayletBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of the labelled block. id was set just after that lookup, so it
    // names the view that is missing.
    missingId: {
      LinearLayout contentView = rootView.findViewById(R.id.content_view);
      id = R.id.content_view;
      if (contentView == null) {
        break missingId;
      }

      TextView searchBtn = rootView.findViewById(R.id.search_btn);
      id = R.id.search_btn;
      if (searchBtn == null) {
        break missingId;
      }

      SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
      id = R.id.swipe_refresh;
      if (swipeRefresh == null) {
        break missingId;
      }

      TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
      id = R.id.tabLayout;
      if (tabLayout == null) {
        break missingId;
      }

      FrameLayout topWithdraw = rootView.findViewById(R.id.top_withdraw);
      id = R.id.top_withdraw;
      if (topWithdraw == null) {
        break missingId;
      }

      TextView tvNum = rootView.findViewById(R.id.tv_num);
      id = R.id.tv_num;
      if (tvNum == null) {
        break missingId;
      }

      TextView tvWithdraw = rootView.findViewById(R.id.tv_withdraw);
      id = R.id.tv_withdraw;
      if (tvWithdraw == null) {
        break missingId;
      }

      ViewPager2 viewPager = rootView.findViewById(R.id.viewPager);
      id = R.id.viewPager;
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new FragmentTaMainPlayletBinding((FrameLayout) rootView, contentView, searchBtn,
          swipeRefresh, tabLayout, topWithdraw, tvNum, tvWithdraw, viewPager);
    }
    // Only the first gap in lookup order is reported: if both swipe_refresh and tv_withdraw are
    // absent, id is R.id.swipe_refresh and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
