/*
 * Builds entrance animations for an ad banner: getAnimation turns an animation-type code into a
 * one-second slide or fade, and getAnimation1 builds a two-second flip about the banner centre.
 * Distances and pivots come from the default ad width and height converted with the given density,
 * not from the real view size. Each call returns a new Animation for the caller to start.
 */
package appfactory.cn.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import appfactory.cn.obj.AdSageAnimationType;
import appfactory.cn.util.AdSageUtil;

public class AdSageAnimation {
    /**
     * Milliseconds used by every case of getAnimation; getAnimation1 uses its own 2000.
     */
    private static final int DURATION = 1000;

    /**
     * 获取指定类型得动画资源
     * 
     * @param animationType
     *            动画类型
     */
    public static Animation getAnimation(int animationType, double density) {
        Animation animation = null;
        int width = AdSageUtil.defaultAdWidth;
        int height = AdSageUtil.defaultAdHeight;
        // Each slide starts one full banner width or height away and moves to offset 0, so the
        // banner ends where its layout puts it. TranslateAnimation takes fromX, toX, fromY, toY,
        // so a negative fromX starts left of the slot.
        switch (animationType) {
        // 左向右移入
        case AdSageAnimationType.BannerAnimationTypeSlideToRight:
            animation = new TranslateAnimation(-AdSageUtil.convertToScreenPixels(width, density), 0, 0, 0);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;
        // 右向左移入
        case AdSageAnimationType.BannerAnimationTypeSlideToLeft:
            animation = new TranslateAnimation(AdSageUtil.convertToScreenPixels(width, density), 0, 0, 0);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;
        // 上向下移入
        case AdSageAnimationType.BannerAnimationTypeSlideToDown:
            animation = new TranslateAnimation(0, 0, -AdSageUtil.convertToScreenPixels(height, density), 0);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;
        // 下向上移入
        case AdSageAnimationType.BannerAnimationTypeSlideToUp:
            animation = new TranslateAnimation(0, 0, AdSageUtil.convertToScreenPixels(height, density), 0);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;
        // 由不清楚较清楚
        case AdSageAnimationType.BannerAnimationTypeFadeIn:
            // Alpha starts at 0.1 rather than 0, so the banner is faintly visible in the first
            // frame.
            animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;
        // Catches BannerAnimationTypeRandom, BannerAnimationTypeNone and any unknown code, which
        // all get the same fade as BannerAnimationTypeFadeIn.
        default:
            animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            break;
        }
        return animation;
    }

    /**
     * 获取3D翻转动画资源
     * 
     * @param animationType
     *            动画类型(未使用)
     */
    public static Animation getAnimation1(int animationType, double density) {
        int width = AdSageUtil.defaultAdWidth;
        int height = AdSageUtil.defaultAdHeight;

        // Pivot is half the converted default size, the centre of the banner.
        float centerX = AdSageUtil.convertToScreenPixels(width, density) / 2.0f;
        float centerY = AdSageUtil.convertToScreenPixels(height, density) / 2.0f;
        // 绕中心从-180度翻转到0度
        Animation animation = new Rotate3dAnimation(-180, 0, centerX, centerY, 310.0f, false);
        animation.setDuration(2000);
        // setFillAfter keeps the final frame after the animation ends, and the decelerating
        // interpolator slows the turn near its end.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;

    }
}
