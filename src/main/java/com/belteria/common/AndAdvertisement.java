package com.belteria.common;

/**
 * One advertisement as kept in the ad table.
 */
public class AndAdvertisement {
	public byte[] adImgData;
	public String adDesc;
	public String adUrl;
	public int adtype;
	public int adcpid;
	public int adscreen;
}
