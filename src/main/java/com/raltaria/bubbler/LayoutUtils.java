package com.raltaria.bubbler;

import android.view.ViewGroup;

/**
 * Layout parameters that Menu.createMenu gives its views.
 */
public class LayoutUtils {

	public enum Layout {
		WidthFill_HeightWrap;

		/** Fills the parent's width and wraps the height. */
		public void applyViewGroupParams(ViewGroup group) {
			group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
