/*
 * Callback interface for ad-loading results. One set of methods reports banner receipt, failure,
 * and screen present or dismiss; a parallel set reports the same events, plus closing, for
 * full-screen ads.
 */
package appfactory.cn.adplatform;

/**
 * 广告获取结果的监听接口，请将需要处理的内容放入对应的实现方法中  
 *
 */
public interface AdSageListener {

    public abstract void onReceiveAd();

    public abstract void onFailedReceiveAd();

    public abstract void onPresentScreen();

    public abstract void onDismissScreen();

    public abstract void onCloseFullAd();

    public abstract void onReceiveFullScreenAd();

    public abstract void onFailedReceiveFullScreenAd();

    public abstract void onFullScreenPresentScreen();

    public abstract void onFullScreenDismissScreen();
}
