/*
 * Draws a horizontal progress bar made of images inside a LinearLayout. A ProgressBarImageView
 * paints a background resource, then three bitmap slices over it: a left cap, a stretched middle
 * and a right cap, all scaled to the view's height. An optional ProgressBarTextView beside the bar
 * shows the value as a percentage. Resource ids use -1 to mean unset, and each id setter decodes
 * its bitmap at once. setCurrentProgressValue clamps the value into 0..100 and triggers a redraw.
 * The inner views' onDraw methods then read the outer class's currentProgressValue and bitmap
 * fields directly, so no state is copied into the children.
 */
package com.quaviro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageViewProgressBar extends LinearLayout {

	/**
	 * -1 marks an unset resource id, and every constructor and setter checks for that value before
	 * decoding.
	 */
	private int bgResourceIndex = -1;
	private Bitmap bgResourceBitmap = null;

	private int goBarLeftResourceIndex = -1;
	private Bitmap goBarLeftResourceBitmap = null;

	private int goBarMidResourceIndex = -1;
	private Bitmap goBarMidResourceBitmap = null;

	private int goBarRightResourceIndex = -1;
	private Bitmap goBarRightResourceBitmap = null;

	/**
	 * Held within 0..100 by setCurrentProgressValue and read by both inner views each time they
	 * draw.
	 */
	private volatile int currentProgressValue = 0;

	private boolean showPercentage = false;
	/**
	 * Created by the first setShowPercentage(true); after that it is only hidden or shown, never
	 * removed.
	 */
	private ProgressBarTextView percentageTextView = null;
	private ProgressBarImageView progressBarImgView = null;
	
	/**
	 * Both rectangles are shared across every drawBitmap call in ProgressBarImageView.onDraw, and
	 * each slice resets them before it draws.
	 */
	private Rect srcRect = new Rect();
	private Rect destRect = new Rect();

	public ImageViewProgressBar(Context context) {
		super(context);
		// With this constructor no slice bitmaps are set, so only the background shows until the
		// setters supply all three slices.
		init(context);
	}

	/***
	 * Default resource index is defined as R.drawable.x
	 * 
	 * @param context
	 * @param bgSrcIdx
	 * @param goSrcLeftIdx
	 * @param goSrcMidIdx
	 * @param goSrcRightIdx
	 */

	public ImageViewProgressBar(Context context, int bgSrcIdx, int goSrcLeftIdx,
			int goSrcMidIdx, int goSrcRightIdx) {
		super(context);
		// init must run first because progressBarImgView is used below to receive the background.
		init(context);

		bgResourceIndex = bgSrcIdx;
		goBarLeftResourceIndex = goSrcLeftIdx;
		goBarMidResourceIndex = goSrcMidIdx;
		goBarRightResourceIndex = goSrcRightIdx;

		if (bgSrcIdx != -1) {
			// The background goes onto the child view as a resource instead of being decoded into
			// bgResourceBitmap.
			progressBarImgView.setBackgroundResource(bgSrcIdx);
		}

		if (goSrcLeftIdx != -1) {
			goBarLeftResourceBitmap = BitmapFactory.decodeResource(
					getResources(), goSrcLeftIdx);
		}

		if (goSrcMidIdx != -1) {
			goBarMidResourceBitmap = BitmapFactory.decodeResource(
					getResources(), goSrcMidIdx);
		}

		if (goSrcRightIdx != -1) {
			goBarRightResourceBitmap = BitmapFactory.decodeResource(
					getResources(), goSrcRightIdx);
		}
	}

	public ImageViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attrs are passed only to the superclass, so the bar's images must come from the setters.
		init(context);
	}

	public int getCurrentProgressValue() {
		return currentProgressValue;
	}

	/***
	 * if progress changed, the view is repainted
	 * 
	 * @param currentProgressValue
	 */
	public void setCurrentProgressValue(int currentProgressValue,
			boolean non_uithred) {
		// only when the value has really been changed, we do the force repaint
		if (this.currentProgressValue != currentProgressValue) {
			// The value is clamped before it is stored, so 130 is stored as 100 and -5 as 0.
			if (currentProgressValue < 0) {
				currentProgressValue = 0;
			} else if (currentProgressValue > 100) {
				currentProgressValue = 100;
			}

			this.currentProgressValue = currentProgressValue;

			// Callers pass true when updating from a worker thread. postInvalidate can be called
			// from any thread and schedules the redraw on the UI thread, while invalidate must be
			// called on the UI thread.
			if (non_uithred) {
				progressBarImgView.postInvalidate();
				// The text view exists only after setShowPercentage(true), hence the null check.
				if (showPercentage && percentageTextView != null) {
					percentageTextView.postInvalidate();
				}
			} else {
				progressBarImgView.invalidate();
				if (showPercentage && percentageTextView != null) {
					percentageTextView.invalidate();
				}
			}
		}
	}

	public int getBgResourceIndex() {
		return bgResourceIndex;
	}

	public void setBgResourceIndex(int bgResourceIndex) {
		this.bgResourceIndex = bgResourceIndex;

		// As the background view is anther ImageView, so we don't need to create
		// its bitmap here; -1 clears it
		progressBarImgView.setBackgroundResource(bgResourceIndex != -1 ? bgResourceIndex : 0);
	}

	public Bitmap getBgResourceBitmap() {
		return bgResourceBitmap;
	}

	public void setBgResourceBitmap(Bitmap bgResourceBitmap) {
		this.bgResourceBitmap = bgResourceBitmap;

		// When a background id is set, the bitmap decoded from that resource replaces the one just
		// passed in.
		if (bgResourceIndex != -1) {
			this.bgResourceBitmap = BitmapFactory.decodeResource(
					getResources(), bgResourceIndex);
		}
	}

	public int getGoBarLeftResourceIndex() {
		return goBarLeftResourceIndex;
	}

	public void setGoBarLeftResourceIndex(int goBarLeftResourceIndex) {
		this.goBarLeftResourceIndex = goBarLeftResourceIndex;
		// Passing -1 records the id but leaves the previously decoded bitmap in place, so that
		// slice keeps drawing.
		if (this.goBarLeftResourceIndex != -1) {
			this.goBarLeftResourceBitmap = BitmapFactory.decodeResource(
					getResources(), this.goBarLeftResourceIndex);
		}
	}

	public Bitmap getGoBarLeftResourceBitmap() {
		return goBarLeftResourceBitmap;
	}

	public void setGoBarLeftResourceBitmap(Bitmap goBarLeftResourceBitmap) {
		this.goBarLeftResourceBitmap = goBarLeftResourceBitmap;
	}

	public int getGoBarMidResourceIndex() {
		return goBarMidResourceIndex;
	}

	public void setGoBarMidResourceIndex(int goBarMidResourceIndex) {
		this.goBarMidResourceIndex = goBarMidResourceIndex;
		if (this.goBarMidResourceIndex != -1) {
			this.goBarMidResourceBitmap = BitmapFactory.decodeResource(
					getResources(), this.goBarMidResourceIndex);
		}
	}

	public Bitmap getGoBarMidResourceBitmap() {
		return goBarMidResourceBitmap;
	}

	public void setGoBarMidResourceBitmap(Bitmap goBarMidResourceBitmap) {
		this.goBarMidResourceBitmap = goBarMidResourceBitmap;
	}

	public int getGoBarRightResourceIndex() {
		return goBarRightResourceIndex;
	}

	public void setGoBarRightResourceIndex(int goBarRightResourceIndex) {
		this.goBarRightResourceIndex = goBarRightResourceIndex;
		if (this.goBarRightResourceIndex != -1) {
			this.goBarRightResourceBitmap = BitmapFactory.decodeResource(
					getResources(), this.goBarRightResourceIndex);
		}
	}

	public Bitmap getGoBarRightResourceBitmap() {
		return goBarRightResourceBitmap;
	}

	public void setGoBarRightResourceBitmap(Bitmap goBarRightResourceBitmap) {
		this.goBarRightResourceBitmap = goBarRightResourceBitmap;
	}

	public boolean isShowPercentage() {
		return showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
		if (this.showPercentage) {
			if (percentageTextView == null) {
				percentageTextView = new ProgressBarTextView(getContext());
				percentageTextView.setText("0%");
				// Fills the row's height with weight 5 and a 5 pixel left margin. The "0%" text is
				// replaced on the first draw.
				LayoutParams layoutParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
						5);
				layoutParam.setMargins(5, 0, 0, 0);
				addView(percentageTextView, layoutParam);
			}
			percentageTextView.setVisibility(View.VISIBLE);
		} else if (percentageTextView != null) {
			// INVISIBLE hides the label but keeps its space in the row.
			percentageTextView.setVisibility(View.INVISIBLE);
		}
	}

	private void init(Context context) {
		progressBarImgView = new ProgressBarImageView(context);
		// Width wraps the content and height fills the row, so the row's height sets the drawn
		// height and therefore the slice scale.
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		addView(progressBarImgView, layoutParam);
	}

	class ProgressBarTextView extends TextView {

		public ProgressBarTextView(Context context) {
			super(context);
			setTextColor(Color.GRAY);
			setTextSize(11);
			setTextScaleX(1.2f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Because the text is rebuilt from the outer value on every draw, a plain invalidate
			// is enough to update the label.
			String percentageText = currentProgressValue + "%";
			setText(percentageText);
			super.onDraw(canvas);
		}

	}

	private class ProgressBarImageView extends ImageView {

		public ProgressBarImageView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Nothing is painted over the background unless all three slices exist and progress is
			// above 0, so 0% shows the background alone.
			if (goBarLeftResourceBitmap != null
					&& goBarMidResourceBitmap != null
					&& goBarRightResourceBitmap != null
					&& currentProgressValue > 0) {

				int barRealWidth = getWidth();
				int barRealHeight = getHeight();

				int goBarLeftResourceOriginalWidth = goBarLeftResourceBitmap
						.getWidth();

				int goBarLeftResourceOriginalHeight = goBarLeftResourceBitmap
						.getHeight();

				int goBarMidResourceOriginalWidth = goBarMidResourceBitmap
						.getWidth();

				int goBarMidResourceOriginalHeight = goBarMidResourceBitmap
						.getHeight();

				int goBarRightResourceOriginalWidth = goBarRightResourceBitmap
						.getWidth();

				int goBarRightResourceOriginalHeight = goBarRightResourceBitmap
						.getHeight();

				// use height factor to do scale
				float originalToRealScale = (float) barRealHeight
						/ goBarLeftResourceOriginalHeight;

				// Every slice uses the left cap's height ratio, truncated to ints. For example, a
				// view height of 20 with a 10x40 left bitmap gives a scale of 0.5 and a 5x20 cap.
				int goBarLeftWidth = (int) (goBarLeftResourceOriginalWidth * originalToRealScale);
				int goBarLeftHeight = (int) (goBarLeftResourceOriginalHeight * originalToRealScale);

				int goBarMidWidth = (int) (goBarMidResourceOriginalWidth * originalToRealScale);
				int goBarMidHeight = (int) (goBarMidResourceOriginalHeight * originalToRealScale);

				int goBarRightWidth = (int) (goBarRightResourceOriginalWidth * originalToRealScale);
				int goBarRightHeight = (int) (goBarRightResourceOriginalHeight * originalToRealScale);

				// start to draw the rectangles
				int nextLeftBlock = 1;
				// Slices start 1 pixel in from the left and are centred vertically. With the
				// height-based scale the top offset is normally 0, apart from truncation.
				int nextTopBlock = (barRealHeight - goBarLeftHeight) / 2;
				srcRect.set(0, 0, goBarLeftResourceOriginalWidth,
						goBarLeftResourceOriginalHeight);
				destRect.set(nextLeftBlock, nextTopBlock, nextLeftBlock
						+ goBarLeftWidth, nextTopBlock + goBarLeftHeight);
				canvas.drawBitmap(goBarLeftResourceBitmap, srcRect,
						destRect, null);

				// update the left block position
				nextLeftBlock += goBarLeftWidth;

				// the go bar value is the progress bar's currentProgressValue
				// percentage in mid area
				int barMidAreaFullWidth = barRealWidth - goBarLeftWidth
						- goBarRightWidth - 2;

				// the mid go bar part has to do stretch
				int midBarAreaRealWidth = barMidAreaFullWidth
						* currentProgressValue / 100;

				// The middle excludes both caps and 1 pixel on each side. For a 200 pixel view
				// with 5 pixel caps, the full middle is 200-5-5-2=188, and at 50% it is
				// 188*50/100=94. Multiplying before dividing keeps small percentages from
				// truncating to 0.
				srcRect.set(0, 0, goBarMidResourceOriginalWidth,
						goBarMidResourceOriginalHeight);
				destRect.set(nextLeftBlock, nextTopBlock, nextLeftBlock
						+ midBarAreaRealWidth, nextTopBlock + goBarMidHeight);
				canvas.drawBitmap(goBarMidResourceBitmap, srcRect,
						destRect, null);

				// update the left block position
				nextLeftBlock += midBarAreaRealWidth;

				// draw the right go bar
				srcRect.set(0, 0, goBarRightResourceOriginalWidth,
						goBarRightResourceOriginalHeight);
				// The right cap follows the stretched middle, not the view's edge. It ends at
				// width-1 only at 100%, for example 1+5+188+5=199 for a width of 200.
				destRect.set(nextLeftBlock, nextTopBlock, nextLeftBlock
						+ goBarRightWidth, nextTopBlock + goBarRightHeight);

				canvas.drawBitmap(goBarRightResourceBitmap, srcRect,
						destRect, null);
			}
		}
	}
}
