/*
 * Turns web-service replies into Java values: one SOAP reply into a single property string, and
 * JSON reply strings into flags, codes and bean lists. Most JSON parsers read the top-level "data"
 * member and return an empty list when it is JSON null. They decode string fields with
 * ToolUtil.decodeJson before building beans, either through Gson or field by field. org.json parse
 * errors are printed and swallowed, so callers get a default such as false, "2", or an empty or
 * partly filled list instead of an exception. Every caller shares the one instance from
 * getInstance, and the class keeps no other state.
 */
package com.zenreren.remoteconference.webservice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.remoteconference.bean.BodRes;
import com.zenreren.remoteconference.bean.ClassroomInfo;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/***
 * 
 * @description :将接口返回的数据格式化
 * @ClassName :DataFormat
 *
 */
public class DataFormat {
	private static DataFormat instance;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DataFormat getInstance() {

		if (instance == null) {

			instance = new DataFormat();

		}

		return instance;
	}

	/**
	 * Returns the text of the fourth property (index 3) of the reply's first child, or null when
	 * the reply has no properties at all.
	 */
	public String getServerInfo(SoapObject json) {
		String v = null;
		if (json.getPropertyCount() == 0)
			return null;
		{
			// Expects property 0 to be a SoapObject holding at least four properties; otherwise
			// the cast or the index lookup throws.
			SoapObject se = (SoapObject) json.getProperty(0);
			v = se.getProperty(3).toString();
		}
		return v;
	}

	/**
	 * 授权锁接口：data.Result 为 "1" 时返回 true
	 */
	public boolean getLockFlag(String result){
		
		boolean isAuth = false;
		
		try {
			
			JSONObject jsObj = new JSONObject(result);
			
			// getJSONObject throws JSONException when "data" is missing or not an object, which
			// the catch turns into false.
			JSONObject jsonResult  = jsObj.getJSONObject("data");
			
			if(jsonResult == null) return false;
			
			// optString yields "" for a missing Result, and the empty check maps that to false; a
			// numeric 1 becomes "1" and still counts as authorized.
			String all = jsonResult.optString("Result");
			
			if(TextUtils.isEmpty(all)) return false;
			
			isAuth = all.equals("1") ? true : false;
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
			return false;
			
		}
		
		return isAuth;
		
	}
	

	/**
	 * Unlike the other list parsers, returns null rather than an empty list when "data" is JSON
	 * null, and marks every parsed bean as live. Any exception, including one from Gson, ends the
	 * loop and returns the beans parsed so far.
	 */
	public List<LiveBodBean> getLiveData(String result) {
		List<LiveBodBean> list = new ArrayList<LiveBodBean>();
		try {
			// JSONObject.NULL.equals(null) is true, so this catches an explicit "data": null; a
			// missing "data" key throws instead and lands in the catch.
			if (new JSONObject(result).get("data").equals(null))
				return null;
			JSONArray js = new JSONObject(result)
					.getJSONArray("data");

			for (int i = 0; i < js.length(); i++) {

				// getString(i) gives the element's JSON text, which Gson then maps onto a
				// LiveBodBean.
				LiveBodBean liveBodBean = new Gson().fromJson(js.getString(i),
						LiveBodBean.class);
				liveBodBean.setLive(true);
				list.add(liveBodBean);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	
	/**
	 * Result is false only when "error" equals 2, or when the reply can't be parsed or lacks an
	 * integer "error". For example, {"error":0} gives true and {"error":2} gives false.
	 */
	public boolean getOldCompatFlag(String result){
		
		boolean isCompat = true;
		
		try {
			
			JSONObject jsObj = new JSONObject(result);
			
			int error  = jsObj.getInt("error");
			
			isCompat = error != 2 ? true : false;
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
			return false;
			
		}
		
		return isCompat;
			
	}
	
	/**
	 * Serializes the "data" array back to text, runs it through ToolUtil.decodeJson as a whole,
	 * then lets Gson build the list. Only JSONException is caught here, so a Gson parse error
	 * reaches the caller.
	 */
	public List<BodRes> getBodResList(String result) {
		List<BodRes> list = new ArrayList<BodRes>();
		try {
			if (new JSONObject(result).get("data").equals(null))
				return list;
			JSONArray js = new JSONObject(result).getJSONArray("data");
			String data = js.toString();
			Gson gs = new Gson();
			data = ToolUtil.decodeJson(data);
			list = gs.fromJson(data, new TypeToken<List<BodRes>>() {
			}.getType());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Follows the same steps as getBodResList but maps the decoded array onto LiveBodBean, and
	 * unlike getLiveData it leaves the live flag unset.
	 */
	public List<LiveBodBean> getBodResInfoList(String result) {
		List<LiveBodBean> list = new ArrayList<LiveBodBean>();
		try {
			if (new JSONObject(result).get("data").equals(null))
				return list;
			JSONArray js = new JSONObject(result)
					.getJSONArray("data");
			String data = js.toString();

			Gson gs = new Gson();
			data = ToolUtil.decodeJson(data);
			list = gs.fromJson(data, new TypeToken<List<LiveBodBean>>() {
			}.getType());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns true only when "data" is a non-empty string containing all four markers "user:",
	 * "year:", "month:" and "day:"; it returns false for any other string.
	 */
	public boolean getOldLockFlag(String result) {
		boolean isAuth = false;
		try {
			JSONObject jo;
			jo = new JSONObject(result);
			String str = (String) jo.get("data");
			
			if(str != null && !"".equalsIgnoreCase(str))
			{
				if(str.contains("user:") && str.contains("year:") && str.contains("month:") && str.contains("day:"))
				{
					isAuth = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isAuth;
	}
	
	/**
	 * Returns data.Result as text, for example "1" for {"data":{"Result":"1"}}. It falls back to
	 * "2" when parsing fails, when Result is missing, or when it is empty.
	 */
	public String getLockFlagNum(String result )
	{
		String isAuth = "2";
		try {
			JSONObject jo = new JSONObject(result);
			JSONObject jsonData  = jo.getJSONObject("data");
			String res = jsonData.getString("Result");
			
			if(res != null && !"".equalsIgnoreCase(res))
			{
				isAuth = res;
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
			return isAuth;
			
		}
		
		return isAuth;
	}
	
	
	/**
	 * Builds a ClassroomInfo from each element but keeps only rows whose LiveStatus is 1 and whose
	 * ConferenceID is in arrwebid. A missing required field throws JSONException, which stops the
	 * loop and returns the rows kept so far.
	 */
	public List<ClassroomInfo> getSearchLiveInfo(String result,ArrayList<String> arrwebid)
	{
		List<ClassroomInfo> codinfolist = new ArrayList<ClassroomInfo>();
		
		try 
		{
			if(new JSONObject(result).get("data").equals(null))
				return codinfolist;
			JSONArray js = new JSONObject(result).getJSONArray("data");
			
			for(int i=0;i < js.length(); i++)
			{
				JSONObject obj = (JSONObject) js.get(i);
				ClassroomInfo classroomInfo = new ClassroomInfo();
	                
				String v_conferenceID = ToolUtil.decodeJson(obj.getString("ConferenceID"));
				String v_ConferenceName = ToolUtil.decodeJson(obj.getString("ConferenceName"));
				String v_TeacherID = ToolUtil.decodeJson(obj.getString("TeacherID"));
				String v_TeacherName = ToolUtil.decodeJson(obj.getString("TeacherName"));
				String v_classroomID = ToolUtil.decodeJson(obj.getString("ClassroomID"));
				String v_classroomName = ToolUtil.decodeJson(obj.getString("ClassroomName"));
				String v_TchUrl = ToolUtil.decodeJson(obj.getString("TchUrl"));
				String v_StuUrl = ToolUtil.decodeJson(obj.getString("StuUrl"));
				String v_ScrUrl = ToolUtil.decodeJson(obj.getString("ScrUrl"));
				String v_ComposeUrl = ToolUtil.decodeJson(obj.getString("ComposeUrl"));
				String v_X86Url = "";
				String v_ControlVersion = "";
				// X86Url and ControlVersion are optional as a pair: if either read fails, both
				// fall back to "".
				try
				{
					v_X86Url = ToolUtil.decodeJson(obj.getString("X86Url"));
					v_ControlVersion = ToolUtil.decodeJson(obj.getString("ControlVersion"));
				}
				catch(Exception ex)
				{
					v_X86Url = "";
					v_ControlVersion = "";
				}
				
				String v_LiveStatus = obj.getInt("LiveStatus")+"";
				int v_RoomType = obj.getInt("RoomType");
				
				String v_StartTime = ToolUtil.decodeJson(obj.getString("StartTime"));
				String v_EndTime = ToolUtil.decodeJson(obj.getString("EndTime"));
				// Joins the full start text with only the last five characters of EndTime, so an
				// end value ending in "10:45" gives "<start>--10:45". An EndTime shorter than five
				// characters makes substring throw an exception that the JSONException catch does
				// not handle.
				String v_LiveTime = v_StartTime + "--"+v_EndTime.substring(v_EndTime.length()-5);
				classroomInfo.setLiveID(v_conferenceID);
				classroomInfo.setCourseName(v_ConferenceName);
				classroomInfo.setLecturerID(v_TeacherID);
				classroomInfo.setLecturerName(v_TeacherName);
				classroomInfo.setClassroomID(v_classroomID);
				classroomInfo.setClassroomName(v_classroomName);
				classroomInfo.setTchUrl(v_TchUrl);
				classroomInfo.setStuUrl(v_StuUrl);
				classroomInfo.setScrUrl(v_ScrUrl);
				classroomInfo.setComposeUrl(v_ComposeUrl);
				classroomInfo.setX86Url(v_X86Url);
				classroomInfo.setControlVersion(v_ControlVersion);
				classroomInfo.setRoomType(v_RoomType);
				classroomInfo.setLiveStatus(Integer.parseInt(v_LiveStatus));
				classroomInfo.setLiveTime(v_LiveTime);
				
				
				//当直播状态是"正在直播中"，只保留webid在arrwebid中的直播
				if(Integer.parseInt(v_LiveStatus)== 1 && arrwebid.contains(v_conferenceID))
				{
					codinfolist.add(classroomInfo);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return codinfolist;
	}
	
	
	/**
	 * Maps each element field by field into a LiveBodBean with type flag 1. CollectionFlag is read
	 * with optInt and defaults to 0 when absent, while every other field is required and a missing
	 * one ends the loop.
	 */
	public List<LiveBodBean> getCourseRes(String result)
	{
		List<LiveBodBean> list = new ArrayList<LiveBodBean>();
		
		try 
		{
			if(new JSONObject(result).get("data").equals(null))
				return list;
			JSONArray js = new JSONObject(result).getJSONArray("data");
			
			for(int i = 0;i < js.length(); i++){
				JSONObject object = (JSONObject) js.get(i);
				LiveBodBean info = new LiveBodBean();
				String startTime = ToolUtil.decodeJson(object.getString("StartTime"));
				String endTime = ToolUtil.decodeJson(object.getString("EndTime"));
				String webId = ToolUtil.decodeJson(object.getString("ConferenceID"));
				String webName = ToolUtil.decodeJson(object.getString("ConferenceName"));
				int pStatu = object.optInt("CollectionFlag");
				String userName = ToolUtil.decodeJson(object.getString("TeacherName"));
				String roomName = ToolUtil.decodeJson(object.getString("ClassroomName"));
				// RecommendNum must be readable as an int, while DownloadNum is kept as decoded
				// text.
				int max = object.getInt("RecommendNum");
				String downloadNum = ToolUtil.decodeJson(object.getString("DownloadNum"));
				info.setConferenceName(webName);
				info.setTeacherName(userName);
				info.setClassroomName(roomName);
				info.setCollectionFlag(pStatu);
				info.setTypeFlag(1);
				info.setRecommendNum(max);
				info.setDownloadNum(downloadNum);
				info.setConferenceID(webId);
				info.setStartTime(startTime);
				info.setEndTime(endTime);
				list.add(info);
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		return list;
	}


}
