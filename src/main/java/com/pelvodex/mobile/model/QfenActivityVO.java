/*
 * Serializable summary of an activity, used for nesting inside joins, shares, orders and ads. It
 * holds a subset of the detail fields plus iconImageUrl, which the detail type does not have.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenActivityVO implements Serializable {

	/**
	 * The version id differs from the detail type's, so the two classes cannot be deserialized as
	 * each other.
	 */
	private static final long serialVersionUID = -7750091580045854529L;

	public String id;
	public String title;
	public String category;
	public Date startTime;
	public Date endTime;
	public String tagIds;
	public String biref;
	public String hasGoods;
	public Double totalBonus;
	public Double levelBonus;
	public Double singleShareBonus;
	public Double sharedBonus;
	public Integer clientReiewCount;
	public Integer joinUserCount;
	public Integer shareUserCount;
	public Integer commentUserCount;
	public String iconImageUrl;
	public String organizerId;
	public String organizerName;
	public String organizerImageUrl;
	public String address;
	public String businessDistrictId;
	public String isOver;
	public String shareBonusLevel;
	public String isBonus;
}
