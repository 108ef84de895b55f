/*
 * Hands out colors from a fixed ten-entry palette in order and wraps back to the first after the
 * last.
 */
package com.norvetra.mm.control.charts;

import android.graphics.Color;

public class ColorPick {
	private int index = 0;
	private int[] colors = { Color.parseColor("#31bd80"),
			Color.parseColor("#ff7d01"), Color.parseColor("#25a9fe"),
			Color.parseColor("#ff4d49"), Color.parseColor("#52cc45"),
			Color.parseColor("#d033f8"), Color.parseColor("#8828ff"),
			Color.parseColor("#00ae9c"), Color.parseColor("#86a700"),
			Color.parseColor("#d50082") };

	public int getColor() {
		// The wrap check runs before the read, so the eleventh call returns the first color again.
		if (index >= colors.length)
			index = 0;
		int color = colors[index];
		index++;
		return color;
	}

}
