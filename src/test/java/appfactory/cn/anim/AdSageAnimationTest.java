/*
 * Checks the entry animations that AdSageAnimation builds for each banner animation type. It maps
 * a point through the animation's transformation matrix at a chosen fraction of the duration. Each
 * slide must start one banner width or height away on the side it comes from and end at the
 * origin. The fade type must be an alpha animation.
 */
package appfactory.cn.anim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import appfactory.cn.obj.AdSageAnimationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSageAnimationTest {

	/** Where the animation puts the point (x, y) at the given fraction of its time. */
	private static float[] at(Animation animation, float fraction, float x, float y) {
		// The view size given matches the 480x75 banner, so the offsets come out the same whether
		// the slide uses absolute or view-relative values.
		animation.initialize(480, 75, 480, 800);
		// Starting at time 0 makes the sample time simply the fraction multiplied by the duration.
		animation.setStartTime(0);
		Transformation t = new Transformation();
		animation.getTransformation((long) (fraction * animation.getDuration()), t);
		float[] point = { x, y };
		// Mapping the origin through the matrix gives back the translation itself.
		t.getMatrix().mapPoints(point);
		return point;
	}

	@Test
	public void eachSlideStartsOneBannerAwayOnItsSideAndEndsInPlace() {
		double density = 1.5;
		// a 320x50 banner at density 1.5 is 480x75 pixels
		assertArrayEquals(new float[] { -480, 0 }, at(AdSageAnimation.getAnimation(
				AdSageAnimationType.BannerAnimationTypeSlideToRight, density), 0, 0, 0), 0.01f);
		assertArrayEquals(new float[] { 480, 0 }, at(AdSageAnimation.getAnimation(
				AdSageAnimationType.BannerAnimationTypeSlideToLeft, density), 0, 0, 0), 0.01f);
		assertArrayEquals(new float[] { 0, -75 }, at(AdSageAnimation.getAnimation(
				AdSageAnimationType.BannerAnimationTypeSlideToDown, density), 0, 0, 0), 0.01f);
		assertArrayEquals(new float[] { 0, 75 }, at(AdSageAnimation.getAnimation(
				AdSageAnimationType.BannerAnimationTypeSlideToUp, density), 0, 0, 0), 0.01f);
		// At fraction 1 the slide ends with no offset.
		assertArrayEquals(new float[] { 0, 0 }, at(AdSageAnimation.getAnimation(
				AdSageAnimationType.BannerAnimationTypeSlideToUp, density), 1, 0, 0), 0.01f);
		assertTrue(AdSageAnimation.getAnimation(AdSageAnimationType.BannerAnimationTypeFadeIn, density)
				instanceof AlphaAnimation);
	}
}
