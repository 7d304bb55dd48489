/*
 * Lists the message kinds a chat body can carry; the listener matches a body's type string against
 * these constant names, ignoring case.
 */
package com.example.multichatroom.xmpp;

public enum XmppMsgType {

	NORMAL,                                                                       //正常信息
	LIKE,                                                                        //点赞信息
	AUDIO,                                                                       //语音信息
	PICTURE,                                                                     //图片信息
	ASK,																		//提问信息
	FILE,																		//文件信息
	NOTICE																		//课程公告
}
