/*
 * Holds the profile tab's avatar, text and entry views, found once by bind under a ScrollView
 * root. Only the three-argument inflate is offered. It creates the layout without attaching it,
 * adds the root to parent when asked, and binds the inflated root. bind walks thirteen ids in
 * field order. The first absent one stops the walk with id still set to it, and that id's resource
 * name goes into the NullPointerException message. All thirteen must exist in the layout,
 * whichever of them a screen uses.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.photovideo.masterskillpro.R;

/**
 * Binding for R.layout.fragment_mine: the user's avatar, nickname, UID and red coupons, and the profile tab's
 * entries.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A Fresco view. Inflating it needs Fresco to be set up first, which CustomApplication.onCreate
   * does before any screen opens.
   */
  @NonNull
  public final SimpleDraweeView mAvatar;

  @NonNull
  public final TextView mNickName;

  @NonNull
  public final TextView mUid;

  @NonNull
  public final TextView mCopyUid;

  @NonNull
  public final TextView mRedCoupons;

  @NonNull
  public final TextView mWithdraw;

  @NonNull
  public final TextView mPlayHistory;

  @NonNull
  public final TextView mCollect;

  @NonNull
  public final TextView mInvite;

  @NonNull
  public final TextView mHelp;

  @NonNull
  public final TextView mAgreement;

  @NonNull
  public final TextView mFeedback;

  @NonNull
  public final TextView mSetting;

  /**
   * Private, so every instance comes through bind with all fourteen views found.
   */
  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull SimpleDraweeView mAvatar, @NonNull TextView mNickName, @NonNull TextView mUid, @NonNull TextView mCopyUid, @NonNull TextView mRedCoupons, @NonNull TextView mWithdraw, @NonNull TextView mPlayHistory, @NonNull TextView mCollect, @NonNull TextView mInvite, @NonNull TextView mHelp, @NonNull TextView mAgreement, @NonNull TextView mFeedback, @NonNull TextView mSetting) {
    this.rootView = rootView;
    this.mAvatar = mAvatar;
    this.mNickName = mNickName;
    this.mUid = mUid;
    this.mCopyUid = mCopyUid;
    this.mRedCoupons = mRedCoupons;
    this.mWithdraw = mWithdraw;
    this.mPlayHistory = mPlayHistory;
    this.mCollect = mCollect;
    this.mInvite = mInvite;
    this.mHelp = mHelp;
    this.mAgreement = mAgreement;
    this.mFeedback = mFeedback;
    this.mSetting = mSetting;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The ScrollView itself, so a host places or scrolls the whole profile tab through it.
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here even when asked. With attaching, the inflater would return the parent
    // rather than the root that bind must receive.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, after a break, it holds the id of the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.m_avatar;
      // findViewById searches the whole tree under the root, so views nested inside the scroll
      // content are found too.
      SimpleDraweeView mAvatar = rootView.findViewById(id);
      if (mAvatar == null) {
        break missingId;
      }

      id = R.id.m_nick_name;
      TextView mNickName = rootView.findViewById(id);
      if (mNickName == null) {
        break missingId;
      }

      id = R.id.m_uid;
      TextView mUid = rootView.findViewById(id);
      if (mUid == null) {
        break missingId;
      }

      id = R.id.m_copy_uid;
      TextView mCopyUid = rootView.findViewById(id);
      if (mCopyUid == null) {
        break missingId;
      }

      id = R.id.m_red_coupons;
      TextView mRedCoupons = rootView.findViewById(id);
      if (mRedCoupons == null) {
        break missingId;
      }

      id = R.id.m_withdraw;
      TextView mWithdraw = rootView.findViewById(id);
      if (mWithdraw == null) {
        break missingId;
      }

      id = R.id.m_play_history;
      TextView mPlayHistory = rootView.findViewById(id);
      if (mPlayHistory == null) {
        break missingId;
      }

      id = R.id.m_collect;
      TextView mCollect = rootView.findViewById(id);
      if (mCollect == null) {
        break missingId;
      }

      id = R.id.m_invite;
      TextView mInvite = rootView.findViewById(id);
      if (mInvite == null) {
        break missingId;
      }

      id = R.id.m_help;
      TextView mHelp = rootView.findViewById(id);
      if (mHelp == null) {
        break missingId;
      }

      id = R.id.m_agreement;
      TextView mAgreement = rootView.findViewById(id);
      if (mAgreement == null) {
        break missingId;
      }

      id = R.id.m_feedback;
      TextView mFeedback = rootView.findViewById(id);
      if (mFeedback == null) {
        break missingId;
      }

      id = R.id.m_setting;
      TextView mSetting = rootView.findViewById(id);
      if (mSetting == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root throws
      // ClassCastException here.
      return new FragmentMineBinding((ScrollView) rootView, mAvatar, mNickName, mUid, mCopyUid, mRedCoupons, mWithdraw, mPlayHistory, mCollect, mInvite, mHelp, mAgreement, mFeedback, mSetting);
    }
    // The name has the package:type/entry form, so a missing settings entry reads as something
    // ending in id/m_setting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
