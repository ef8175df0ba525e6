/*
 * Checks ImageViewProgressBar, which draws a background and a three-slice bar (left cap, stretched
 * middle, right cap) in its first child and a percentage in a TextView as its second child. A
 * canvas subclass records only the destination rectangles of slice draws. Each test compares exact
 * pixel spans at a given value, including clamping to 0..100, and checks clearing the background
 * with index -1.
 */
package com.quaviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewProgressBarTest {
	/** Records where the bar's slices go (the background is drawn without a source rectangle). */
	static class SliceCanvas extends Canvas {
		final List<Rect> slices = new ArrayList<Rect>();

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			if (src != null) {
				slices.add(new Rect(dst));
			}
		}
	}

	private final ImageViewProgressBar bar = new ImageViewProgressBar(RuntimeEnvironment.getApplication(),
			R.drawable.progressbar_bg, R.drawable.progressbar_go_left, R.drawable.progressbar_go_mid, R.drawable.progressbar_go_right);

	/** The slices drawn at the value, for the 200x16 background with 6x16 caps. */
	private String slicesAt(int value) {
		bar.setCurrentProgressValue(value, false);
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(16, View.MeasureSpec.EXACTLY));
		// The bar is laid out 300 pixels wide, but the slices are placed against the 200-pixel
		// background, as the expected rectangles show.
		bar.layout(0, 0, 300, 16);
		SliceCanvas canvas = new SliceCanvas();
		bar.getChildAt(0).draw(canvas);
		return canvas.slices.toString();
	}

	@Test
	public void drawsTheBarAndPercentageFromTheValue() {
		bar.setShowPercentage(true);
		// the middle spans 200-6-6-2=186 pixels at 100%
		assertEquals("[Rect(1, 0 - 7, 16), Rect(7, 0 - 100, 16), Rect(100, 0 - 106, 16)]", slicesAt(50));
		TextView percentage = (TextView) bar.getChildAt(1);
		percentage.draw(new Canvas());
		assertEquals("50%", percentage.getText().toString());
	}

	@Test
	public void valuesAreClampedAndZeroDrawsNoBar() {
		// 130 is clamped to 100: the middle fills all 186 pixels from 7 to 193, and the right cap
		// ends at 199, one pixel inside the background.
		assertEquals("[Rect(1, 0 - 7, 16), Rect(7, 0 - 193, 16), Rect(193, 0 - 199, 16)]", slicesAt(130));
		assertEquals(100, bar.getCurrentProgressValue());
		// -5 is clamped to 0, and at 0 nothing is drawn, not even the caps.
		assertEquals("[]", slicesAt(-5));
		assertEquals(0, bar.getCurrentProgressValue());
	}

	@Test
	public void minusOneClearsTheBackground() {
		View background = bar.getChildAt(0);
		assertNotNull(background.getBackground());
		bar.setBgResourceIndex(-1);
		// Index -1 removes the drawable from the first child and is kept as the current index.
		assertNull(background.getBackground());
		assertEquals(-1, bar.getBgResourceIndex());
	}
}
