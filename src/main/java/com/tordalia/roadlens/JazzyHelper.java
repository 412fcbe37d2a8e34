package com.tordalia.roadlens;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scroll animation settings of a list: the effect and whether only new items animate, read
 * from the list's attributes (none given: the defaults).
 */
public class JazzyHelper {
	public static final int STANDARD = 0;

	private final Context context;
	private int transitionEffect = STANDARD;
	private boolean onlyAnimateNewItems;

	public JazzyHelper(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			transitionEffect = attrs.getAttributeIntValue(null, "effect", STANDARD);
			onlyAnimateNewItems = attrs.getAttributeBooleanValue(null, "only_animate_new_items", false);
		}
	}
}
