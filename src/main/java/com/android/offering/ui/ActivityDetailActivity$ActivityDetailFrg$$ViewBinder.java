/*
 * Fills the view fields of ActivityDetailActivity.ActivityDetailFrg from an inflated layout and
 * clears them again. bind looks up each of the eighteen views by resource id in source through the
 * finder, casts it to the type of the matching field and stores it on the target. unbind sets the
 * same eighteen fields back to null. The fragment reaches bind through ButterKnife.bind(this,
 * view) in onCreateView, so its fields can be used only after that call.
 */
package com.android.offering.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.offering.R;
import com.android.offering.ui.tagview.TagView;
import com.android.offering.ui.widget.EnhanceScrollView;
import com.android.offering.ui.widget.FixedRatioImageView;
import com.android.offering.ui.widget.HorizontalListView;
import com.android.offering.util.CircleImageView;

/**
 * The type parameter lets one binder serve ActivityDetailFrg or any subclass, since every field it
 * writes is declared on ActivityDetailFrg.
 */
public class ActivityDetailActivity$ActivityDetailFrg$$ViewBinder<T extends ActivityDetailActivity.ActivityDetailFrg> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is absent from source, findRequiredView fails with the
   * quoted field description instead of leaving a null field. The cast is then checked against the
   * field's type, so a layout view of the wrong class also fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only labels the field in the error message; the id alone decides which
    // view is found.
    view = finder.findRequiredView(source, R.id.act_compere_tag, "field 'mCompereTag'");
    target.mCompereTag = finder.castView(view, R.id.act_compere_tag, "field 'mCompereTag'");
    view = finder.findRequiredView(source, R.id.act_compere_type, "field 'mActCompereTypeTv'");
    target.mActCompereTypeTv = finder.castView(view, R.id.act_compere_type, "field 'mActCompereTypeTv'");
    view = finder.findRequiredView(source, R.id.activity_join_num, "field 'mActJoinNumTv'");
    target.mActJoinNumTv = finder.castView(view, R.id.activity_join_num, "field 'mActJoinNumTv'");
    view = finder.findRequiredView(source, R.id.act_compere_desc, "field 'mActCompereDescTv'");
    target.mActCompereDescTv = finder.castView(view, R.id.act_compere_desc, "field 'mActCompereDescTv'");
    view = finder.findRequiredView(source, R.id.topbar_background, "field 'mTopbarBkg'");
    target.mTopbarBkg = finder.castView(view, R.id.topbar_background, "field 'mTopbarBkg'");
    view = finder.findRequiredView(source, R.id.act_detail_img, "field 'mActImgFriv'");
    target.mActImgFriv = finder.castView(view, R.id.act_detail_img, "field 'mActImgFriv'");
    view = finder.findRequiredView(source, R.id.activity_time, "field 'mActTimeTv'");
    target.mActTimeTv = finder.castView(view, R.id.activity_time, "field 'mActTimeTv'");
    view = finder.findRequiredView(source, R.id.act_back, "field 'mActBackIb'");
    target.mActBackIb = finder.castView(view, R.id.act_back, "field 'mActBackIb'");
    view = finder.findRequiredView(source, R.id.act_share, "field 'mActShareIb'");
    target.mActShareIb = finder.castView(view, R.id.act_share, "field 'mActShareIb'");
    view = finder.findRequiredView(source, R.id.activity_desc, "field 'mActDescTv'");
    target.mActDescTv = finder.castView(view, R.id.activity_desc, "field 'mActDescTv'");
    view = finder.findRequiredView(source, R.id.act_name, "field 'mActNameTv'");
    target.mActNameTv = finder.castView(view, R.id.act_name, "field 'mActNameTv'");
    view = finder.findRequiredView(source, R.id.act_scroll_view, "field 'mActScrollView'");
    target.mActScrollView = finder.castView(view, R.id.act_scroll_view, "field 'mActScrollView'");
    view = finder.findRequiredView(source, R.id.activity_share, "field 'mActShareTv'");
    target.mActShareTv = finder.castView(view, R.id.activity_share, "field 'mActShareTv'");
    view = finder.findRequiredView(source, R.id.act_compere_image, "field 'mActCompereImgCiv'");
    target.mActCompereImgCiv = finder.castView(view, R.id.act_compere_image, "field 'mActCompereImgCiv'");
    view = finder.findRequiredView(source, R.id.act_compere_name, "field 'mActCompereNameTv'");
    target.mActCompereNameTv = finder.castView(view, R.id.act_compere_name, "field 'mActCompereNameTv'");
    view = finder.findRequiredView(source, R.id.join_act, "field 'mJoinAct'");
    target.mJoinAct = finder.castView(view, R.id.join_act, "field 'mJoinAct'");
    view = finder.findRequiredView(source, R.id.act_compere_title, "field 'mActCompereTitleTv'");
    target.mActCompereTitleTv = finder.castView(view, R.id.act_compere_title, "field 'mActCompereTitleTv'");
    view = finder.findRequiredView(source, R.id.compere_list, "field 'mActCompereList'");
    target.mActCompereList = finder.castView(view, R.id.compere_list, "field 'mActCompereList'");
  }

  /**
   * Nulls all eighteen references so the target no longer holds the views after its layout is
   * released. Any use of these fields after unbind gives a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mCompereTag = null;
    target.mActCompereTypeTv = null;
    target.mActJoinNumTv = null;
    target.mActCompereDescTv = null;
    target.mTopbarBkg = null;
    target.mActImgFriv = null;
    target.mActTimeTv = null;
    target.mActBackIb = null;
    target.mActShareIb = null;
    target.mActDescTv = null;
    target.mActNameTv = null;
    target.mActScrollView = null;
    target.mActShareTv = null;
    target.mActCompereImgCiv = null;
    target.mActCompereNameTv = null;
    target.mJoinAct = null;
    target.mActCompereTitleTv = null;
    target.mActCompereList = null;
  }
}
