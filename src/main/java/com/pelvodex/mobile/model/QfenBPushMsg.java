/*
 * Serializable record of a push message. It holds what was sent (the message body, type, title,
 * content, channel, device type and expiry) and what came back (request id, error code, error
 * message and status).
 */
package com.pelvodex.mobile.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 百度消息推送实体
 *
 */
public class QfenBPushMsg implements Serializable {

	public static final long serialVersionUID = 1L;
	
	public String message;//百度消息下发结构体 
	public Integer messageType;//推送消息类型 0透传消息，1通知 
	public String msgId;//	推送的消息Id，当且仅当 message_type=0 时有效。该值与Android终端收到推送消息里面msgid的值是一致的。 
	public Long requestId;  //发送每一次请求均携带该request_id
	public Integer bpushErrorCode;//	发送推送消息返回的错误码
	public String bpushErrorMsg;//	发送推送消息返回的错误信息说明 
	/**
	 * The status and the error fields are nullable boxed values that stay null until a send result
	 * is stored.
	 */
	public Integer bpushStatus;
	
	public String channelId;
	public String deleted;
	public String remark;
	public String id;
	/**
	 * Device type and expiry are nullable Integers, and no allowed values are defined here.
	 */
	public Integer deviceType;
	public Integer msgExpires;

	public String title;
	public String content;
	public Date sendTime;
	public String timerId;
	public Integer iosNotreadCount;
}
