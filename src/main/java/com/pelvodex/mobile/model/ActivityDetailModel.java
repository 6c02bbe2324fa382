/*
 * Parses a server response into a list of activity detail records. The JSON constructor parses the
 * text through BaseModel, then reads the array under the "data" key and turns each element into a
 * separate ActivityDetailModel. The object built from the text acts only as the container: its own
 * fields stay unset and the results live in list. Caret-delimited image URL strings are split into
 * arrays, and the image count is parsed to an int, with 0 used when it is not a number.
 */
package com.pelvodex.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailModel extends BaseModel {

	/**
	 * 活动标题
	 */
	public String title;

	/**
	 * 活动类型 c85自有，c86转发淘宝宝贝，c87转发天猫宝贝
	 */
	public String activityType;

	/**
	 * 封面图片 600宽，450高
	 */
	public String fmPcImgUrl;
	/**
	 * 封面图片 640宽，480高
	 */
	public String fmMobileImgUrl;
	/**
	 * 详情图片 600宽，高度不限， 格式：图好用分隔
	 */
	public String[] detailPcImgUrls;
	/**
	 * 详情图片 640宽，高度不限， 格式：图好用分隔
	 */
	public String[] detailMobileImgUrls;
	/**
	 * 详情图片总数
	 */
	public int imgCount;
	/**
	 * 分享奖金
	 */
	public String Fenxiang_jiangjin;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 开始时间
	 */
	public String startTime;
	/**
	 * 结束时间
	 */
	public String endTime;
	/**
	 * 开始和接收时间的天数之差
	 */
	public String endTimes;
	/**
	 * 参与活动用户数
	 */
	public String joinUserCount;
	/**
	 * 分享用户数
	 */
	public String shareUserCount;
	/**
	 * 评论用户数
	 */
	public String commentUserCount;
	/**
	 * 活动总红包数
	 */
	public String allJiangjin;
	/**
	 * 其他费用
	 */
	public String other_jiangjin;
	/**
	 * 活动详情
	 */
	public String detail;
	
	/**
	 * Parsed records; each element is built with the no-argument constructor, so its own list is
	 * an empty ArrayList rather than null.
	 */
	public List<ActivityDetailModel> list = null;
    /**
     * 活动单位
     */
    public String fygs;
    /**
     * 活动分类
     */
    public String hdfl;
    /**
     * 主办方
     */
    public String zhubanfang;
    /**
     * 活动来源
     */
    public String laiyuan;
    /**
     * 淘宝或天猫的活动宝贝urlpc
     */
    public String pcUrl;
    
    /**
     * 是否已结束
     */
    public boolean isOver;

	public ActivityDetailModel(String jsonStrig){
		super(jsonStrig);
		// A JSONException from any element is caught here; because fromJsonObj2Model replaces list
		// before looping, list then keeps the elements parsed before the failing one.
		try {
			list = new ArrayList<ActivityDetailModel>();
			fromJsonObj2Model(jsonObj, "data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ActivityDetailModel(){
		list = new ArrayList<ActivityDetailModel>();
	}

	public List<ActivityDetailModel> fromJsonObj2Model(JSONObject jsonObj, String listKey) throws JSONException {
		JSONArray array = jsonObj.getJSONArray("data");
		// Replaced rather than cleared, so a second call discards the previous results instead of
		// appending to them.
		list = new ArrayList<ActivityDetailModel>();
		for(int i=0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			list.add(fromJsonObj2Model(obj));
		}

		return list;
	}

	private ActivityDetailModel fromJsonObj2Model(JSONObject jsonObj) throws JSONException {
		ActivityDetailModel model = new ActivityDetailModel();
		model.title = jsonObj.getString("title");
		model.activityType = jsonObj.getString("Hd_type");
		// isOver is true when Sf_js is "0" and false for any other value, such as "1".
		model.isOver = jsonObj.getString("Sf_js") == null || jsonObj.getString("Sf_js").equals("0") ? true : false;
		String imgCountStr = jsonObj.getString("img_count");
		if (null == imgCountStr) {
			model.imgCount = 0;
		} else {
			try {
				// A non-numeric count such as "3a" throws NumberFormatException, which is printed
				// and turned into 0, so one bad field does not abort the record.
				model.imgCount = Integer.parseInt(imgCountStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				model.imgCount = 0;
			}
		}
		model.fmPcImgUrl = jsonObj.getString("fm_pc_img_url");
		model.fmMobileImgUrl = jsonObj.getString("fm_mobile_img_url");
		String detailPcImgUrlsStr = jsonObj.getString("detail_pc_img_urls");
		if(null != detailPcImgUrlsStr){
			// split takes a regex, so the caret is escaped; "a.jpg^b.jpg" gives two URLs, a string
			// with no caret gives a one-element array, and an empty string gives one empty
			// element.
			model.detailPcImgUrls = detailPcImgUrlsStr.split("\\^");
		}else{
			model.detailPcImgUrls = new String[0];
		}
		String detailMobileImgUrlsStr = jsonObj.getString("detail_mobile_img_urls");
		if(null != detailPcImgUrlsStr){
			model.detailMobileImgUrls = detailMobileImgUrlsStr.split("\\^");
		}else{
			model.detailMobileImgUrls = new String[0];
		}
		model.Fenxiang_jiangjin = jsonObj.getString("Fenxiang_jiangjin");
		model.address = jsonObj.getString("address");
		model.startTime = jsonObj.getString("StartTime");
		model.endTime = jsonObj.getString("EndTime");
		model.endTimes = jsonObj.getString("Endtimes");
		model.joinUserCount = jsonObj.getString("canyu");
		model.shareUserCount = jsonObj.getString("fenxiang");
		model.commentUserCount = jsonObj.getString("taolun");
		model.allJiangjin = jsonObj.getString("all_jiangjin");
		model.other_jiangjin = jsonObj.getString("other_jiangjin");
		model.detail = jsonObj.getString("detail");
		model.fygs = jsonObj.getString("Hd_fy");
		model.hdfl = jsonObj.getString("Hd_fl");
		model.zhubanfang = jsonObj.getString("Hd_fbz");
		model.laiyuan = jsonObj.getString("Hd_ly");
		model.pcUrl = jsonObj.getString("Hd_url");

		return model;
	}
}
