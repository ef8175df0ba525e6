/*
 * Requested ad sizes; FullScreen selects the full-screen network list, and every other value the
 * banner list.
 */
package appfactory.cn.adplatform;

public enum AdSageSize {

	/**
	 * 自适应
	 */
	AdSageSize_Auto, 
	
	/**
	 * 320*50
	 */
	AdSageSize_320X50, 
	
	/**
	 * 728*90
	 */
	AdSageSize_728X90,
	
	/**
	 * 468*60
	 */
	AdSageSize_468X60,
	
	/**
	 * 300*250
	 */
	AdSageSize_300X250, 
	
	/**
	 * 全屏
	 */
	AdSageSize_FullScreen
}
