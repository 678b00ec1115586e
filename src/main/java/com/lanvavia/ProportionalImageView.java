/*
 * Image view whose measured height follows its drawable's aspect ratio at the width given by the
 * parent.
 */
package com.lanvavia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

	public ProportionalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ProportionalImageView(Context context) {
		super(context);
	}
	public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null){
			// keep the drawable's aspect ratio at the measured width
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Integer math scales the intrinsic height by width over intrinsic width: a 200 by 100
			// drawable at width 400 measures 200 high. The height spec is ignored.
			int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
			this.setMeasuredDimension(width, height);
		} else {
			// Without a drawable, ImageView's own measuring applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
