// Stand-in for the AspectRatioImageView of the com.jalriro.widget library (only its R class is in the code): an
// ImageView whose height follows its width by the XML ratio width_ratio:height_ratio, or viewAspectRatio
// (width / height).
package com.jalriro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private float mWidthRatio, mHeightRatio;

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			try {
				if ("width_ratio".equals(name)) mWidthRatio = Float.parseFloat(attrs.getAttributeValue(i));
				else if ("height_ratio".equals(name)) mHeightRatio = Float.parseFloat(attrs.getAttributeValue(i));
				else if ("viewAspectRatio".equals(name)) {
					mWidthRatio = Float.parseFloat(attrs.getAttributeValue(i));
					mHeightRatio = 1;
				}
			} catch (NumberFormatException ignored) {
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidthRatio > 0 && mHeightRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, Math.round(width * mHeightRatio / mWidthRatio));
		}
	}
}
