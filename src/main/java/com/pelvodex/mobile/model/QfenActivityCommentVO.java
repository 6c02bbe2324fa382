/*
 * Serializable value object for one activity comment, holding the comment, its activity, its
 * author and a parent comment id; commentTime is a java.util.Date, while every other field is a
 * String.
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

public class QfenActivityCommentVO implements Serializable {
	
	public static final long serialVersionUID = -8425280257883047012L;
	
    /**
     * 评论ID
     */
    public String id;
    /**
     * 活动 ID
     */
    public String activityId;
    /**
     * 活动名称
     */
    public String activityName;
    /**
     * 父评论ID
     */
    public String parentId;
    /**
     * 创建日期
     */
    public Date commentTime;
    /**
     * 评论内容
     */
    public String commentContent;
    /**
     * 评论图片
     */
    public String commentImages;
    /**
     * 用户 ID
     */
    public String userId;
    /**
     * 用户姓名
     */
    public String userName;
}
