/*
 * Carries the inputs for one track build to the track subclasses. AdSageSystemTrack reads
 * publisherID and eventType. AdSageAdTrack reads token, publisherID, adEventType, displayType and
 * networkMask. String getters return their field through AdSageStringUtil.nvl, and numeric fields
 * stay 0 unless set.
 */
package appfactory.cn.track;

import appfactory.cn.util.AdSageStringUtil;

public class AdSageTrackParams
{
	/**
	 * 点击(曝光)请求中 的TOKEN ID
	 */
	private String token;
	
	/**
	 * 发布者ID
	 */
	private String publisherID;

	/**
	 * SYSTEM的事件类型:
	 * 	 初始化:1
	 * 	 结束:2
	 */
	private int eventType;
	
	/**
	 * 广告网络: network 参数名字
	 */
	private String network;
	
	/**
	 * AD的事件类型:
	 * 	 请求:0
	 * 	 展示:1
	 * 	 点击:2
	 */
	private int adEventType;
	
	/**
	 * 显示类型 
	 */
	private int displayType;
	
	/**
	 * 当前网络环境 网络基因
	 */
	private long networkMask;
	
	public String getToken() {
		return AdSageStringUtil.nvl(token);
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPublisherID() {
		return AdSageStringUtil.nvl(publisherID);
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getNetwork() {
		return AdSageStringUtil.nvl(network);
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public int getAdEventType() {
		return adEventType;
	}

	public void setAdEventType(int adEventType) {
		this.adEventType = adEventType;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public long getNetworkMask() {
		return networkMask;
	}

	public void setNetworkMask(long networkMask) {
		this.networkMask = networkMask;
	}

}
