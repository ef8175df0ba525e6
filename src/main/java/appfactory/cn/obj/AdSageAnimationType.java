/*
 * Integer codes for banner entrance animations read by AdSageAnimation.getAnimation; Random, None
 * and unmatched codes fall through to its fade default.
 */
package appfactory.cn.obj;

public class AdSageAnimationType {
    public static final int BannerAnimationTypeRandom       = 0;
    public static final int BannerAnimationTypeSlideToLeft  = 1;
    public static final int BannerAnimationTypeSlideToRight = 2;
    public static final int BannerAnimationTypeSlideToUp    = 3;
    public static final int BannerAnimationTypeSlideToDown  = 4;
    public static final int BannerAnimationTypeFadeIn       = 5;
    public static final int BannerAnimationTypeNone         = 6;

}
