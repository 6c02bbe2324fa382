/*
 * Serializable holder for the full detail of one activity: its schedule, join limits, bonus
 * amounts, organizer, counters, location names and image collections. All fields are public and
 * have no accessors, so callers read and write them directly. When the object is built with its
 * constructor, imageMap starts as an empty HashMap and orderedImageList starts as null, so code
 * that reads the list must handle null.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QfenActivityDetailVO implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	public static final long serialVersionUID = -5234107416134189922L;
	
	public String id;
	public String title;
	public String category;
	public Date startTime;
	public Date endTime;
	public String tagIds;
	public String biref;
	public String content;
	public String detailImage;
	public String shareImage;
	public String shareImageUrl;
	public String qrcodeImage;
	public String qrcodeImageUrl;
	/**
	 * Flags such as allowJoin, hasGoods and allowLottery are strings rather than booleans, and
	 * this class defines no set of allowed values for them.
	 */
	public String allowJoin;
	public String hasGoods;
	public String allowLottery;
	public String joinSex;
	public String joinJobs;
	/**
	 * The age bounds are boxed Integers, so either one can be null and unboxing it then throws.
	 */
	public Integer joinMinAge;
	public Integer joinMaxAge;
	public String registrationContactUser;
	public String registrationContactTel;
	/**
	 * Bonus amounts are nullable Doubles, and no relation between them is enforced here.
	 */
	public Double totalBonus;
	public Double levelBonus;
	public Double singleShareBonus;
	public Double sharedBonus;
	public String shareBonusLevel;
	public String isBusinessDistrictLimit;//玩家需要填写其商圈
	public String businessDistrict;
	
	public String source;//客户端，微信等来源
	public String pubUserId;
	public Date pubTime;
	public String pcUrl;
	public String needsShareData;
	public String organizerId;
	public String organizerName;
	public String organizerImageUrl;
	public String address;
	public Integer clientReiewCount;
	public Integer joinUserCount;
	public Integer shareUserCount;
	public Integer commentUserCount;
	public String isBonus;
	public String isOver;
	public String approvalStatus;
	public String approvalDesc;
	
	public String isJobLimit;
	public String isSexLimit;
	public String isAgeLimit;
	public String question;//附加问题
	public String modelAnswer;
	
	public String cityName;
	public String provinceName;
	public String areaName;
	// 参与人员性别名称
	public String joinSexName;
	// 参与人员职业
	public String joinJobNames;
	
	// 有序图集列表
	public ArrayList<Map<String, String>> orderedImageList;
	// 无序图集map
	public Map<String, String> imageMap = new HashMap<String, String>();
	
	//  经营区域相关
	public String businessDistrictId;
	/**
	 * Both the plural and the singular district name fields are kept, and nothing here keeps them
	 * in step.
	 */
	public String businessDistrictNames;
	public String businessDistrictName;
	public String city;
	
	public String province;
	public String area;
	
}
