/*
 * Builds and reads the JSON envelopes that carry chat messages, and loads the emotion table from
 * an asset file. An envelope has top-level SendTime, MessageType and HeaderImg fields and a
 * MessageBody object whose fields depend on the type. xmppMsg2Json builds an envelope from
 * positional arguments, copying the shared static HEADER_IMG into each one. The reader methods
 * parse an envelope string again on every call. On a JSON error they print the stack trace and
 * return a default value instead of throwing.
 */
package com.example.multichatroom.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.example.multichatroom.xmpp.XmppMsgType;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Copied into the HeaderImg field of every envelope that xmppMsg2Json builds, so it must be
	 * set before building messages.
	 */
	public static String HEADER_IMG = "";

	// 加载表情的json文件
	public static String getEmotionJson(String fileName, Context context) {
		// Lines are joined with no separator, so the file's line breaks are dropped. On an
		// IOException, whatever was read before the failure is returned, possibly an empty string.
		StringBuilder sb = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line = "";
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	// 获取表情
	public static HashMap<String, String> parseEmotionJson(String json) {
		HashMap<String, String> emotionMap = new HashMap<String, String>();
		JSONObject data;
		JSONArray emotionList;
		try {
			data = new JSONObject(json);
			// Each entry's tooltip, wrapped in square brackets, becomes the key for its file_name.
			// For example, tooltip "smile" with file_name "a.png" maps "[smile]" to "a.png". A
			// later duplicate tooltip overwrites the earlier one, and a bad entry stops the loop
			// but keeps the entries added before it.
			emotionList = data.getJSONArray("emotion_list");
			int len = emotionList.length();
			for (int i = 0; i < len; i++) {
				JSONObject emo = (JSONObject) emotionList.get(i);
				emotionMap.put(
						"[" + emo.getString("tooltip") + "]",
						emo.getString("file_name")
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emotionMap;
	}


	/**
	 * 对象转换成json字符串
	 */
	public static String objectToJson(Object obj) {
		String json = "";
		// A new Gson instance is created on each call.
		Gson gson = new Gson();
		json = gson.toJson(obj);
		return json;
	}

	/**
	 * 各种消息格式
	 * 
     * FileName  文件名称
     * FileURL   文件链接 
     * Operation 操作（点赞 or 点赞取消）
     * Message   文本消息
     * PicURL    提问消息的图片链接
     * Base64    语音或图片的Base64
     * Duration  语音消息时长
     * SendTime  消息发送时间
     * MessageType 消息类型
	 * @param type 互动消息类型
	 */
	public static String xmppMsg2Json(XmppMsgType type, Object... object) {
		// Stays empty for a type without a case. It also stays empty if too few arguments are
		// passed, because the resulting exception is caught before json is assigned.
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SendTime", DateUtil.getYY_MM_dd_ss());
			JSONObject subJsonObject;
			switch (type) {
			case NORMAL:
				// 文本消息
				jsonObject.put("MessageType", "normal");
				jsonObject.put("HeaderImg", HEADER_IMG);
				subJsonObject = new JSONObject();
				subJsonObject.put("Message", object[0]);
				jsonObject.put("MessageBody", subJsonObject);
				json = jsonObject.toString();
				System.out.println("JsonUtil.normal2Json()====" + json);
				break;
			case LIKE:
				// 点赞
				jsonObject.put("MessageType", "like");
				jsonObject.put("HeaderImg", HEADER_IMG);
				subJsonObject = new JSONObject();
				subJsonObject.put("Operation", object[0]);
				jsonObject.put("MessageBody", subJsonObject);
				json = jsonObject.toString();
				System.out.println("JsonUtil.like2Json()====" + json);
				break;
			case AUDIO:
				// 语音
				jsonObject.put("MessageType", "audio");
				jsonObject.put("HeaderImg", HEADER_IMG);
				subJsonObject = new JSONObject();
				// AUDIO expects the file name at index 0, the Base64 data at index 1 and the
				// duration at index 2.
				subJsonObject.put("Base64", object[1]);
				subJsonObject.put("FileName", object[0]);
				subJsonObject.put("Duration", object[2]);
				jsonObject.put("MessageBody", subJsonObject);
				json = jsonObject.toString();
				System.out.println("JsonUtil.audio2Json()====" + json);
				break;
			case PICTURE:
				// 图片
				jsonObject.put("MessageType", "picture");
				jsonObject.put("HeaderImg", HEADER_IMG);
				subJsonObject = new JSONObject();
				// PICTURE expects the file name, then the Base64 data, then the file URL.
				subJsonObject.put("FileName", object[0]);
				subJsonObject.put("Base64", object[1]);
				subJsonObject.put("FileURL", object[2]);
				jsonObject.put("MessageBody", subJsonObject);
				json = jsonObject.toString();
				System.out.println("JsonUtil.picture2Json()====" + json);
				break;
			case ASK:
				// 提问（图文结合）
				jsonObject.put("MessageType", "ask");
				jsonObject.put("HeaderImg", HEADER_IMG);
				subJsonObject = new JSONObject();
				subJsonObject.put("Message", object[0]);
				// ASK needs two arguments even when there is no picture. A non-null second
				// argument is stored as a one-element PicURL array, and a null one leaves PicURL
				// out.
				if (object[1] != null) {
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(object[1]);
					subJsonObject.put("PicURL", jsonArray);
				}
				jsonObject.put("MessageBody", subJsonObject);
				json = jsonObject.toString();
				System.out.println("JsonUtil.picture2Json()====" + json);
				break;
			case FILE:
				// 文件
				jsonObject.put("MessageType", "file");
				jsonObject.put("HeaderImg", HEADER_IMG);
				subJsonObject = new JSONObject();
				// FILE expects the file name at index 0 and the URL at index 1.
				subJsonObject.put("FileName", object[0]);
				subJsonObject.put("FileURL", object[1]);
				jsonObject.put("MessageBody", subJsonObject);
				json = jsonObject.toString();
				System.out.println("JsonUtil.file2Json()====" + json);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @return String 返回msg中messageType的值
	 */
	public static String whatMsgType(String msg) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// Returns an empty string if msg is not JSON or has no MessageType.
			result = jsonObject.getString("MessageType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将发送给json 转换成 仅有一个的messageBody的value值
	 */
	public static String json2XmppMsg(String gson) {
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject(gson);
			String messageType = jsonObject.getString("MessageType");
			JSONObject msgObject = jsonObject.getJSONObject("MessageBody");
			// Reduces the body to a single string. Audio and picture fields are joined with ":::",
			// for example "a.amr:::QUJD" for audio. "notice" is read the same way as "normal".
			// "ask", "file" and any other type give "No supported".
			switch (messageType) {
			case "normal":
				msg = msgObject.getString("Message");
				break;
			case "like":
				msg = msgObject.getString("Operation");
				break;
			case "audio":
				msg = msgObject.getString("FileName") + ":::"
						+ msgObject.getString("Base64");
				break;
			case "picture":
				msg = msgObject.getString("FileName") + ":::"
						+ msgObject.getString("Base64") + ":::"
						+ msgObject.getString("FileURL");
				break;
			case "notice":
				msg = msgObject.getString("Message");
				break;
			default:
				msg = "No supported";
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Resets msg so that a parse failure returns an empty string rather than a partial
			// value.
			msg = "";
		}
		return msg;
	}

	/**
	 * @return String 返回msg中HeaderImg的值
	 */
	public static String json2XmppMsgHeaderImg(String msg) {
		String headerImgHash = "";
		try {
			JSONObject jsonObject = new JSONObject(msg);
			headerImgHash = jsonObject.getString("HeaderImg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return headerImgHash;
	}

	public static int getAudioTime(String msg) {
		String time = "0";
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject msgObject = jsonObject.getJSONObject("MessageBody");
			// getString also accepts a numeric Duration, which it returns as its text form.
			time = msgObject.getString("Duration");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a readable Duration the result is 0. Integer.valueOf runs outside the try block,
		// so a non-integer Duration such as "3.5" throws NumberFormatException to the caller.
		return Integer.valueOf(time);
	}

	public static String getFileName(String msg) {
		String fileName = "";
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject msgObject = jsonObject.getJSONObject("MessageBody");
			// Returns an empty string when there is no MessageBody or FileName.
			fileName = msgObject.getString("FileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	public static String getFileUrl(String msg) {
		String fileUrl = "";
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject msgObject = jsonObject.getJSONObject("MessageBody");
			// Returns an empty string when there is no MessageBody or FileURL.
			fileUrl = msgObject.getString("FileURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fileUrl;
	}

	public static String getSendTime(String msg) {
		String sendTime = "";
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// SendTime is read from the top level, not from MessageBody. It is empty on failure.
			sendTime = jsonObject.getString("SendTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendTime;
	}
}
