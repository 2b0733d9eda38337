package com.android.offering.ui.tagview;

/**
 * One chip of a {@link TagView}: its text and looks (sizes in sp for the text, dp otherwise).
 */
public class Tag {
	public String text;
	/**
	 * Fields left unset stay 0, so a colour of 0 is transparent and a text size of 0 draws no
	 * visible text.
	 */
	public int tagTextColor;
	public int layoutColor;
	public float radius;
	public float tagTextSize;
	public float layoutBorderSize;
	public int layoutBorderColor;
	// Callers only ever set this to false; TagView shows no delete mark.
	public boolean isDeletable;

	public Tag(String text) {
		this.text = text;
	}
}
