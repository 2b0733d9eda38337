/*
 * Connects the detail fragment's view fields to views found by id in a given source, and clears
 * them again. bind looks up each of eleven ids as a required view and casts it to the type of the
 * matching field. unbind sets the same eleven fields back to null, so the fragment holds no view
 * references once its views are gone.
 */
package com.android.offering.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.offering.R;
import com.android.offering.ui.widget.EnhanceScrollView;
import com.android.offering.ui.widget.FixedRatioImageView;
import com.android.offering.util.CircleImageView;

public class ActivityFinishedDetailActivity$ActivityDetailFrg$$ViewBinder<T extends ActivityFinishedDetailActivity.ActivityDetailFrg> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object passed to ButterKnife.bind, here the fragment's inflated layout; the
   * Finder decides how ids are searched in it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.act_compere_title, "field 'mActCompereTitleTv'");
    // castView converts to the declared field type, so a layout view of the wrong class fails here
    // rather than at first use.
    target.mActCompereTitleTv = finder.castView(view, R.id.act_compere_title, "field 'mActCompereTitleTv'");
    view = finder.findRequiredView(source, R.id.act_back, "field 'mActBackIb'");
    target.mActBackIb = finder.castView(view, R.id.act_back, "field 'mActBackIb'");
    view = finder.findRequiredView(source, R.id.act_compere_name, "field 'mActCompereNameTv'");
    target.mActCompereNameTv = finder.castView(view, R.id.act_compere_name, "field 'mActCompereNameTv'");
    view = finder.findRequiredView(source, R.id.act_compere_type, "field 'mActCompereTypeTv'");
    target.mActCompereTypeTv = finder.castView(view, R.id.act_compere_type, "field 'mActCompereTypeTv'");
    view = finder.findRequiredView(source, R.id.act_name, "field 'mActNameTv'");
    target.mActNameTv = finder.castView(view, R.id.act_name, "field 'mActNameTv'");
    view = finder.findRequiredView(source, R.id.topbar_background, "field 'mTopbarBkg'");
    target.mTopbarBkg = finder.castView(view, R.id.topbar_background, "field 'mTopbarBkg'");
    view = finder.findRequiredView(source, R.id.act_share, "field 'mActShareIb'");
    target.mActShareIb = finder.castView(view, R.id.act_share, "field 'mActShareIb'");
    view = finder.findRequiredView(source, R.id.act_scroll_view, "field 'mActScrollView'");
    target.mActScrollView = finder.castView(view, R.id.act_scroll_view, "field 'mActScrollView'");
    view = finder.findRequiredView(source, R.id.act_compere_image, "field 'mActCompereImgCiv'");
    target.mActCompereImgCiv = finder.castView(view, R.id.act_compere_image, "field 'mActCompereImgCiv'");
    view = finder.findRequiredView(source, R.id.act_share_content, "field 'mActShareContentWv'");
    target.mActShareContentWv = finder.castView(view, R.id.act_share_content, "field 'mActShareContentWv'");
    view = finder.findRequiredView(source, R.id.act_detail_img, "field 'mActImgFriv'");
    target.mActImgFriv = finder.castView(view, R.id.act_detail_img, "field 'mActImgFriv'");
  }

  /**
   * Must clear every field that bind sets; a field added to bind but left out here keeps a
   * reference to a detached view.
   */
  @Override public void unbind(T target) {
    target.mActCompereTitleTv = null;
    target.mActBackIb = null;
    target.mActCompereNameTv = null;
    target.mActCompereTypeTv = null;
    target.mActNameTv = null;
    target.mTopbarBkg = null;
    target.mActShareIb = null;
    target.mActScrollView = null;
    target.mActCompereImgCiv = null;
    target.mActShareContentWv = null;
    target.mActImgFriv = null;
  }
}
