package com.hz.core;

import java.util.Vector;

/**
 * The VIP offer read from reply 11055 by ListPlayer.getVipInfo: the description, the VIP experience
 * against the next level and the items (Item) the offer shows.
 */
public class OpenVip {
	public String strInfo;
	public int curExp;
	public int maxExp;
	public Vector itemVector;
}
