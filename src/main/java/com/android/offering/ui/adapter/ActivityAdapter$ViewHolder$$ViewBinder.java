/*
 * Connects the thirteen views of an ActivityAdapter row to the fields of its holder. bind runs
 * when the holder is built and must come before any use of those fields. unbind reverses it, so
 * the holder no longer refers to the row's views.
 */
package com.android.offering.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.android.offering.R;

public class ActivityAdapter$ViewHolder$$ViewBinder<T extends com.android.offering.ui.adapter.ActivityAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id with findRequiredView, so a layout that lacks any of these ids
   * fails at bind time, with the quoted field name in the message. The view is then cast to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.act_compere_title, "field 'mActCompereTitleTv'");
    target.mActCompereTitleTv = finder.castView(view, R.id.act_compere_title, "field 'mActCompereTitleTv'");
    view = finder.findRequiredView(source, R.id.activity_desc, "field 'mActDescTv'");
    target.mActDescTv = finder.castView(view, R.id.activity_desc, "field 'mActDescTv'");
    view = finder.findRequiredView(source, R.id.act_compere_tag, "field 'mActCompereTagTv'");
    target.mActCompereTagTv = finder.castView(view, R.id.act_compere_tag, "field 'mActCompereTagTv'");
    view = finder.findRequiredView(source, R.id.act_compere_name, "field 'mActCompereNameTv'");
    target.mActCompereNameTv = finder.castView(view, R.id.act_compere_name, "field 'mActCompereNameTv'");
    view = finder.findRequiredView(source, R.id.act_compere_image, "field 'mActCompereImageIv'");
    target.mActCompereImageIv = finder.castView(view, R.id.act_compere_image, "field 'mActCompereImageIv'");
    view = finder.findRequiredView(source, R.id.activity_type, "field 'mActTypeTv'");
    target.mActTypeTv = finder.castView(view, R.id.activity_type, "field 'mActTypeTv'");
    view = finder.findRequiredView(source, R.id.act_compere_attention, "field 'mActCompereAttentionIv'");
    target.mActCompereAttentionIv = finder.castView(view, R.id.act_compere_attention, "field 'mActCompereAttentionIv'");
    view = finder.findRequiredView(source, R.id.activity_time, "field 'mActTimeTv'");
    target.mActTimeTv = finder.castView(view, R.id.activity_time, "field 'mActTimeTv'");
    view = finder.findRequiredView(source, R.id.activity_image, "field 'mActImageIv'");
    target.mActImageIv = finder.castView(view, R.id.activity_image, "field 'mActImageIv'");
    // The guest strip is cast to the holder's HorizontalListView field, which ActivityAdapter
    // later fills with an ActSummaryCompereAdapter.
    view = finder.findRequiredView(source, R.id.compere_list, "field 'mActCompereList'");
    target.mActCompereList = finder.castView(view, R.id.compere_list, "field 'mActCompereList'");
    view = finder.findRequiredView(source, R.id.activity_join, "field 'mActJoinTv'");
    target.mActJoinTv = finder.castView(view, R.id.activity_join, "field 'mActJoinTv'");
    view = finder.findRequiredView(source, R.id.activity_name, "field 'mActNameTv'");
    target.mActNameTv = finder.castView(view, R.id.activity_name, "field 'mActNameTv'");
    // ActivityAdapter resizes this label's height to match the guest avatar size.
    view = finder.findRequiredView(source, R.id.compere_label, "field 'mCompereLabelTv'");
    target.mCompereLabelTv = finder.castView(view, R.id.compere_label, "field 'mCompereLabelTv'");
  }

  /**
   * Clears every field that bind set. Each assignment stands alone, so their order does not
   * matter.
   */
  @Override public void unbind(T target) {
    target.mActCompereTitleTv = null;
    target.mActDescTv = null;
    target.mActCompereTagTv = null;
    target.mActCompereNameTv = null;
    target.mActCompereImageIv = null;
    target.mActTypeTv = null;
    target.mActCompereAttentionIv = null;
    target.mActTimeTv = null;
    target.mActImageIv = null;
    target.mActCompereList = null;
    target.mActJoinTv = null;
    target.mActNameTv = null;
    target.mCompereLabelTv = null;
  }
}
