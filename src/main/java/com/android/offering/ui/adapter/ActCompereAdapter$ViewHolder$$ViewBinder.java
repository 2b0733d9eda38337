/*
 * Attaches the one avatar view of an ActCompereAdapter row to its holder field and clears it
 * again: bind looks the view up by id and casts it, and unbind sets the field back to null.
 */
package com.android.offering.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.android.offering.R;

public class ActCompereAdapter$ViewHolder$$ViewBinder<T extends com.android.offering.ui.adapter.ActCompereAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.compere_img, "field 'mCompereImgCiv'");
    target.mCompereImgCiv = finder.castView(view, R.id.compere_img, "field 'mCompereImgCiv'");
  }

  @Override public void unbind(T target) {
    target.mCompereImgCiv = null;
  }
}
