/*
 * Draws a filled pie whose slices follow the order of the list passed to setData, starting at
 * twelve o'clock and sweeping clockwise, then draws the overlay drawable over the same rectangle.
 * setGeometry and setData only store values, and both must be called before the view is first
 * drawn.
 */
package com.valdeZo.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Pie chart of the score card: one slice per item, of count / total of the full circle, in the
 * item's colour, with the overlay drawable drawn over it.
 */
public class View_PieChart extends View {

	private int width, height, gapLeft, gapRight, gapTop, gapBottom;
	private int overlayId;
	private List<PieDetailsItem> data;
	private int total;

	public View_PieChart(Context context) {
		super(context);
	}

	public void setGeometry(int width, int height, int gapLeft, int gapRight, int gapTop,
			int gapBottom, int overlayId) {
		this.width = width;
		this.height = height;
		this.gapLeft = gapLeft;
		this.gapRight = gapRight;
		this.gapTop = gapTop;
		this.gapBottom = gapBottom;
		this.overlayId = overlayId;
	}

	public void setData(List<PieDetailsItem> data, int total) {
		this.data = data;
		this.total = total;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The gaps inset the pie from the given size. For example, a width of 200 with gaps of 10
		// gives a horizontal span from 10 to 190.
		RectF bounds = new RectF(gapLeft, gapTop, width - gapRight, height - gapBottom);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		float start = -90;
		for (PieDetailsItem item : data) {
			// With counts of 1, 1 and 1 and a total of 3, each sweep is 120, so the slices start
			// at -90, 30 and 150.
			float sweep = 360f * item.count / total;
			paint.setColor(item.color);
			canvas.drawArc(bounds, start, sweep, true, paint);
			start += sweep;
		}
		// The overlay is loaded again on every draw and stretched to the pie's rectangle.
		Drawable overlay = getResources().getDrawable(overlayId);
		overlay.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right,
				(int) bounds.bottom);
		overlay.draw(canvas);
	}
}
