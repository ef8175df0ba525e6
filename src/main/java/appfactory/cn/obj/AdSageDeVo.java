/*
 * Plain holder for a protocol version byte, a network mask and a token; it has only getters and
 * setters, and its fields start at 0 and null.
 */
package appfactory.cn.obj;

public class AdSageDeVo {

	/**
	 * DE 协议版本
	 */
	private byte protocolVersion;
	
	/**
	 * 网络环境
	 */
	private long networkMask;
	
	/**
	 * token id
	 */
	private String token;
	

	public byte getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(byte protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public long getNetworkMask() {
		return networkMask;
	}

	public void setNetworkMask(long networkMask) {
		this.networkMask = networkMask;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	
}
