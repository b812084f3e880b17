/*
 * A clickable span that forwards clicks to its listener when one is set, and draws its text in
 * colorHex without underline over a fixed light background. colorHex must parse with
 * Color.parseColor, such as "#2196F3", or drawing throws.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
	private final View.OnClickListener clickListener;
	public String colorHex;

	public LinkSpan(View.OnClickListener listener,String color) {
		this.clickListener = listener;
		this.colorHex =color;
	}

	@Override
	public final void onClick(View widget) {
		if (clickListener != null) {
			clickListener.onClick(widget);
		}
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor(colorHex));
		ds.setUnderlineText(false);
		ds.bgColor=Color.parseColor("#fafafa");
		
	}
	
}
