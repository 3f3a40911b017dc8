/*
 * Wraps the app's server API: each public method turns its arguments into a parameter map, sends
 * it through HttpUtil to a path appended to SERVER_IP (or to MX_SERVER_IP for the classroom
 * question list), and parses the reply. Most methods first check connectivity and return null or
 * false when offline, on an empty reply, on unparsable JSON, or when resultCode is not "200".
 * login, saveFeedback, getUpdateChannel, modifyPwd and getUpdateStartImg return the parsed reply
 * whatever its resultCode, so their callers must check it. The only per-instance state is the
 * Context, and the methods may be called in any order.
 */
package com.qualatec.data;

import android.content.Context;

import com.google.gson.Gson;
import com.qualatec.po.Info;
import com.qualatec.util.HttpUtil;
import com.qualatec.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {

	/**
	 * Set once by the constructor and passed to HttpUtil for both the connectivity check and most
	 * requests.
	 */
	private Context context;
	// 地域信息
	private final String REGION_INFO_LIST = "infoPage.htm?actionMethod=getRegionInfoList";
	
	// 资讯列表
	private final String INFO_LIST = "infoPage.htm?actionMethod=getInfoList";
	
	// 根据id获取资讯详情
	private final String INFO_DETAIL = "infoPage.htm?actionMethod=getInfoById";
	
	// 问题列表
	private final String QUESTIONS_LIST = "question.htm?actionMethod=getQuestionList";
	
	// 问题详细
	private final String QUESTIONS_DETAIL = "question.htm?actionMethod=getQuestionItem";
	
	// 专家列表
	private final String EXPERT_LIST = "expert.htm?actionMethod=getExpertList";
	
	// 提交问题
	private final String SEND_QUESTION = "question.htm?actionMethod=putQuestion";
	
	//我的问题
	private final String MY_QUESTION_LIST = "question.htm?actionMethod=getMyQuestionList";
	
	//问题回复
	private final String QUESTION_COMMENT = "question.htm?actionMethod=questionComment";
	
	//保存用户反馈信息
	private final String SAVE_FEEDBACK = "user.htm?actionMethod=saveFeedback";
	
	// 获取频道信息
	private final String GET_CHANNEL = "channel.htm?actionMethod=getChannel";
	
	// 获取所有宝宝年龄段
	private final String GET_AGE = "age.htm?actionMethod=getAge";
	
	//获取所有宝宝年龄段频道信息
	private final String GET_AGE_CHANNEL = "age.htm?actionMethod=getAgeChannel";
	
	// 数据更新
	private final String UPDATE_CHANNEL = "client.htm?actionMethod=getDataUpdate";
	
	//用户登录
	private final String LOGIN = "user.htm?actionMethod=loginXXT";
	
	//提交用户信息
	private final String COMMIT_USERINFO= "user.htm?actionMethod=saveAccount";
	
	// 修改密码
	private final String MODIFY_LOGIN_PWD= "user.htm?actionMethod=chgPwd";
	
	// 获取启动图片
	private final String UPDATE_START_PIC= "client.htm?actionMethod=getStartImg";
	
	//课堂提问
	public final static String STUDY_PUT_QUESTION="qst/qstClient.htm?actionMethod=sendQst";
	// 课堂提问列表 
	public final static String STUDY_QUESTIONS_LIST = "qst/qstClient.htm?actionMethod=getQst";
	
	//资讯中心视频
	private final String VIDEO_LIST = "video.htm?actionMethod=getVideoList";
	/**
	 * Base URL used only by getStudyQuestionList, joined with STUDY_QUESTIONS_LIST; every other
	 * request in this class is built on SERVER_IP.
	 */
	public final static String MX_SERVER_IP = "http://sys.study-server.example/";

	public final static String SERVER_IP = "http://client.app-server.example/";
	public final static String IMG_RESOUCE = "http://resource.app-server.example/res/";
	//最新版本地址
	public final static String VERSION_UPDATE = "http://resource.app-server.example/res/";
	public final static String APP_DOWNLOAD =  "client.htm?actionMethod=download" ;
	
	public GetData(Context context) {
		this.context = context;
	}

	

	// 获取地域资讯的列表
	public JSONObject getRegionListInfo(Integer currentPage, Integer showCount) {
		// Stays null on every failure path: offline, empty reply, JSON that cannot be parsed, or a
		// resultCode other than "200".
		JSONObject jsonList = null;

		// 如果未连网，不处理
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jsonList;
		}

		// 当前页码(默认为第1页)
		Integer page = 1;

		// A null argument falls back to the default, so getRegionListInfo(null, 12) sends
		// currentPage=1 and showCount=12.
		if (currentPage != null) {
			page = currentPage;
		}

		// 每页明细数量(默认为6条)
		Integer num = 6;

		if (showCount != null) {
			num = showCount;
		}

		String result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currentPage", page);
		map.put("showCount", num);

		// Sent as a GET with the two paging values; an empty result is treated the same as no
		// reply.
		result = HttpUtil.request(context, SERVER_IP + REGION_INFO_LIST, map,
				"get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonList = new JSONObject(result);
				// getString throws JSONException when resultCode is missing, and the catch below
				// also turns that case into null.
				if (!"200".equals(jsonList.getString("resultCode"))) {
					jsonList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				jsonList = null;
			}
		}

		return jsonList;
	}

	// 获取资讯的列表
	public JSONObject getInfoList(String cid, Integer currentPage,
			Integer showCount, String birthDate) {
		// Same paging defaults as the region list (page 1, six rows), with two optional filters.
		JSONObject jsonList = null;
		// 如果未连网，不处理
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jsonList;
		}

		// 当前页码(默认为第1页)
		Integer page = 1;
		if (currentPage != null) {
			page = currentPage;
		}

		// 每页明细数量(默认为6条)
		Integer num = 6;
		if (showCount != null) {
			num = showCount;
		}


		Map<String, Object> map = new HashMap<String, Object>();
		// cid and birthDate are added only when non-empty, so the server sees them absent rather
		// than blank.
		if (!StringUtil.isEmpty(cid)) {
			map.put("cid", cid);
		}
		
		if (!StringUtil.isEmpty(birthDate)) {
			map.put("birthDate", birthDate);
		}
		map.put("currentPage", page);
		map.put("showCount", num);

		// A JSONObject is returned only when the reply parses and its resultCode is "200".
		String result = HttpUtil.request(context, SERVER_IP + INFO_LIST, map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonList = new JSONObject(result);
				if (!"200".equals(jsonList.getString("resultCode"))) {
					jsonList = null;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				jsonList = null;
			}
		}

		return jsonList;
	}

	// 获取资讯的明细
	public Info getInfo(String id) {
		Info info = null;

		// An empty id returns null before any connectivity check or request.
		if (StringUtil.isEmpty(id)) {
			return info;
		}

		// 如果未连网，不处理
		if (!HttpUtil.isNetworkAvailable(context)) {
			return info;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		String result = HttpUtil.request(context, SERVER_IP + INFO_DETAIL, map, "get");
		if (!StringUtil.isEmpty(result)) {
			try {
				JSONObject jObjct = new JSONObject(result);
				// The resultCode check parses the reply with org.json, while the returned object
				// comes from Gson below.
				if ("200".equals(jObjct.getString("resultCode"))) {
					Gson gson = new Gson();

					// Gson maps the whole top-level reply onto Info, not a nested field, so Info's
					// fields must match the reply's top-level keys.
					info = gson.fromJson(result,Info.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}

		return info;
	}

	// 查询问题列表
	public JSONObject getQuestionList(Integer currentPage, Integer showCount, String qstKey) {
		JSONObject jObjct = null;

		// 如果未连网，不处理
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jObjct;
		}

		// 当前页码(默认为第1页)
		Integer page = 1;

		if (currentPage != null) {
			page = currentPage;
		}

		// 每页明细数量(默认为10条)
		Integer num = 10;

		if (showCount != null) {
			num = showCount;
		}

		String result = null;

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("currentPage", page);
		map.put("showCount", num);
		// qstKey goes into the map as given, including null, and the map is handed to HttpUtil
		// unchanged.
		map.put("qstKey", qstKey);

		result = HttpUtil.request(context, SERVER_IP + QUESTIONS_LIST, map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jObjct = new JSONObject(result);
				if (!"200".equals(jObjct.getString("resultCode"))) {
					jObjct=null;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				jObjct=null;
			}
		}
		return jObjct;
	}

	// 获取问题的明细
	public JSONObject getQuestionItem(Integer id, boolean publicChannel) {
		// A null id returns null before any request is made; publicChannel is sent as a boolean
		// parameter alongside it.
		JSONObject jsonQuestions = null;

		// 如果ID为空
		if (id == null) {
			return jsonQuestions;
		}

		 
		String result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("publicChannel", publicChannel);

		result = HttpUtil.request(context, SERVER_IP + QUESTIONS_DETAIL, map,	"get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonQuestions = new JSONObject(result);
				if (!"200".equals(jsonQuestions.getString("resultCode"))) {
					jsonQuestions=null;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				jsonQuestions=null;
			}
		}

		return jsonQuestions;
	}

	//取专家名单
	public JSONObject getExpertList(String speciality) {
		JSONObject jsonQuestions = null;
		 
		// speciality is passed through unchanged, and the reply is kept only when resultCode is
		// "200".
		if(!HttpUtil.isNetworkAvailable(context)){
			return jsonQuestions;
		}
		
		String result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("speciality", speciality);

		result = HttpUtil.request(context, SERVER_IP + EXPERT_LIST, map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonQuestions = new JSONObject(result);
				if (!"200".equals( jsonQuestions.getString("resultCode"))) {
					jsonQuestions=null;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				jsonQuestions=null;
			}
		}

		return jsonQuestions;
	}

	// 提交问题
	public boolean putQuestion(String uid,String experId, String content){

		// Becomes true only when the reply parses and resultCode is "200"; being offline, an empty
		// reply or a parse error all leave it false.
		boolean result = false;

		if (!HttpUtil.isNetworkAvailable(context)) {
			return result;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		// The expert id is sent under the key expId.
		map.put("expId", experId);
		map.put("content", content);

		String resultData = HttpUtil.request(context, SERVER_IP + SEND_QUESTION, map, "get");

		JSONObject jObjct= null;
		if (!StringUtil.isEmpty(resultData)) {
			try {
				jObjct = new JSONObject(resultData);
				if ("200".equals(jObjct.getString("resultCode"))) {
					result=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Posts a reply to a question and reports success the same way putQuestion does.
	 */
	public boolean questionComment(String userID,String qstId,String content){
		boolean result =  false ;
		// An empty user id or question id returns false before the connectivity check.
		if(StringUtil.isEmpty(userID) || StringUtil.isEmpty(qstId)){
			return result;
		}
		if(!HttpUtil.isNetworkAvailable(context)){
			return result;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userID);
		map.put("id", qstId);
		// The reply text goes under the key answer, and the question id under id.
		map.put("answer", content);
		
		String resultData = HttpUtil.request(context, SERVER_IP + QUESTION_COMMENT, map, "get");

		if (!StringUtil.isEmpty(resultData)) {
			try {
				JSONObject jObjct = new JSONObject(resultData);
				if ("200".equals(jObjct.getString("resultCode"))) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// 提交用户意见反馈.
	public JSONObject saveFeedback(int uid, String contact,String content) {

		// The parsed reply is returned without checking resultCode, so callers must inspect it
		// themselves.
		JSONObject jsonQuestions = null;

		if (!HttpUtil.isNetworkAvailable(context)) {
			return jsonQuestions;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// -1 marks an unknown user, so saveFeedback(-1, contact, content) sends only contact and
		// content.
		if (uid != -1) {
			map.put("uid", uid);
		}

		map.put("contact", contact);
		map.put("content", content);
		String result = HttpUtil.request(context, SERVER_IP + SAVE_FEEDBACK,map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonQuestions = new JSONObject(result);

			} catch (JSONException e) {
				e.printStackTrace();
				jsonQuestions = null;
			}
		}

		return jsonQuestions;

	}
	
	// 获取频道信息, 需要更新本地数据库
	public JSONArray getChannelJSONArry() {

		// Returns the returnList array from the reply, or null when offline, on an empty reply, on
		// a parse error, or on a non-200 resultCode.
		JSONArray retJsaon = null;
		if (HttpUtil.isNetworkAvailable(context)) {
			// This HttpUtil.request overload takes no Context and no parameters; the three age and
			// channel methods below use it as well.
			String result = HttpUtil.request(SERVER_IP + GET_CHANNEL, null, "get");
			if (!StringUtil.isEmpty(result)) {
				try {
					JSONObject jObj = new JSONObject(result);
					if ("200".equals(jObj.getString("resultCode"))) {
						// returnList is read as a string and parsed again into a JSONArray, so it
						// must hold array JSON; anything else throws, and the catch yields null.
						retJsaon = new JSONArray(jObj.getString("returnList"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					retJsaon = null;
				}
			}
		}
		return retJsaon;
	}
	
	// 获取宝宝年龄
	public JSONArray getAgeJSONArry() {

		// Same flow as getChannelJSONArry, but against the age endpoint.
		JSONArray retJsaon = null;
		if (HttpUtil.isNetworkAvailable(context)) {
			String result = HttpUtil.request(SERVER_IP + GET_AGE, null, "get");

			if (!StringUtil.isEmpty(result)) {
				try {
					JSONObject jObj = new JSONObject(result);
					if ("200".equals(jObj.getString("resultCode"))) {

						retJsaon = new JSONArray(jObj.getString("returnList"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					retJsaon = null;
				}
			}
		}
		return retJsaon;
	}
	
	// 获取所有宝宝年龄频道信息
	public JSONArray getAgeChannelJSONArry() {

		// Fetches the age–channel list without an age filter and returns its returnList array.
		JSONArray retJsaon = null;
		if (HttpUtil.isNetworkAvailable(context)) {
			String result = HttpUtil.request(SERVER_IP + GET_AGE_CHANNEL, null, "get");

			if (!StringUtil.isEmpty(result)) {

				try {
					JSONObject jObj = new JSONObject(result);

					if ("200".equals(jObj.getString("resultCode"))) {
						retJsaon = new JSONArray(jObj.getString("returnList"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					retJsaon = null;
				}
			}
		}
		return retJsaon;
	}
	
	// 根据年龄ID获取所有宝宝年龄频道信息
	public JSONArray getAgeChannelByAgeIdJSONArry(int ageId) {
		// Uses the same endpoint as getAgeChannelJSONArry, narrowed by an ageId parameter.
		JSONArray retJsaon = null;
		if (HttpUtil.isNetworkAvailable(context)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ageId", ageId);
			String result = HttpUtil.request(SERVER_IP + GET_AGE_CHANNEL, map, "get");

			if (!StringUtil.isEmpty(result)) {

				try {
					JSONObject jObj = new JSONObject(result);

					if ("200".equals(jObj.getString("resultCode"))) {
						retJsaon = new JSONArray(jObj.getString("returnList"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					retJsaon = null;
				}
			}
		}
		return retJsaon;
	}
	
	//取我的问题（专家已回复或未回复）
	public JSONObject getMyQuestionList(Integer currentPage, Integer showCount,String qstKey, Integer type, Integer uid) {
		
		// uid and type are put into the map as given, even when null; only the two paging values
		// get defaults (page 1, ten rows).
		JSONObject jsonList = null;
		//如果未连网，不处理
		if(!HttpUtil.isNetworkAvailable(context)){
			return jsonList;
		}

		//当前页码(默认为第1页)
		Integer page = 1;
		if(currentPage!=null){
			page = currentPage;
		}
		//每页明细数量(默认为10条)
		Integer num = 10;
		if(showCount!=null){
			num = showCount;
		}
		
		String result = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("type", type);
		map.put("currentPage", page);
		map.put("showCount", num);
		map.put("qstKey", qstKey);
	 
		result = HttpUtil.request(context, SERVER_IP+MY_QUESTION_LIST, map, "get");
		
		if(!StringUtil.isEmpty(result)){
			try {
				jsonList = new JSONObject(result);
				if(!"200".equals(jsonList.getString("resultCode"))){
					jsonList =null ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				jsonList =null ;
			}
		}
		return jsonList;
	}
	
	//到服务器验证用户名和密码
	public JSONObject login(String phone, String password, Integer userType)  {
		// Sent as a POST; the parsed reply is returned whatever its resultCode, and null is
		// returned only when offline, on an empty reply or on unparsable JSON.
		JSONObject json = null;

		// 如果未连网，不处理
		if (!HttpUtil.isNetworkAvailable(context)) {
			return json;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", phone);
		map.put("passWord", password);
		map.put("userType", userType);

		String result = HttpUtil.request(context, SERVER_IP + LOGIN, map, "post");
		if (!StringUtil.isEmpty(result)) {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				json=null;
			}
		}
		return json;
	}

	// 更新频道信息
	public JSONObject getUpdateChannel(int localVersion) {
 
		// Sends the caller's local data version as vnumber and returns the parsed reply without
		// checking resultCode.
		JSONObject jObjs = null;
		// 通过接口获取频道数据
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jObjs;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("vnumber", localVersion);

		String result = HttpUtil.request(context, SERVER_IP + UPDATE_CHANNEL, map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jObjs = new JSONObject(result);
				 
			} catch (JSONException e) {
				e.printStackTrace();
				jObjs =null;
			}
		} 
		return jObjs;
	}

	//用户信息提交服务器
	public void commitInfo(int uid, String childSex, String childBirthday){
		// Runs without a connectivity check and ignores the reply, so the caller gets no sign of
		// success or failure.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("childSex", childSex);
		// The birthday is sent under the key childDate.
		map.put("childDate", childBirthday);
		HttpUtil.request(context, SERVER_IP + COMMIT_USERINFO, map, "get");
	}
	
	//获取视频信息
	public JSONObject getVideoList(Integer currentPage, Integer showCount,Integer typeId,Integer spartId,Integer courseId,String qstKey) {

		JSONObject jsonList = null;
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jsonList;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// Each filter is added only when non-null; qstKey is checked only for null, so an empty
		// string is still sent.
		if(typeId!=null){
			map.put("typeId", typeId);
		} 
		if(spartId!=null){
			map.put("spartId", spartId);
		} 
		if(courseId!=null){
			map.put("courseId", courseId);
		} 
		if(qstKey!=null){
			map.put("qstKey", qstKey);
		} 
		// There are no paging defaults here, unlike the other list methods, so null paging values
		// go straight into the map.
		map.put("currentPage", currentPage);
		map.put("showCount", showCount);

		String result = HttpUtil.request(context, SERVER_IP + VIDEO_LIST, map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonList = new JSONObject(result);
				if (!"200".equals(jsonList.getString("resultCode"))) {
					jsonList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				jsonList = null;
			}
		}

		return jsonList;
	}
	
	
	
	// 课堂问题列表
	public JSONObject getStudyQuestionList(Integer currentPage,Integer showCount,String user) {

		JSONObject jsonList = null;
		// 如果未连网，不处理
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jsonList;
		}
		// Offline is checked first; after that, a null or empty user returns null without making a
		// request.
		if (user == null || "".equals(user)) {
			return jsonList;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user", user);
		map.put("currentPage", currentPage);
		map.put("showCount", showCount);

		
		// The only request built on MX_SERVER_IP instead of SERVER_IP.
		String result = HttpUtil.request(context, MX_SERVER_IP + STUDY_QUESTIONS_LIST, map, "get");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonList = new JSONObject(result);
				if (!"200".equals(jsonList.getString("resultCode"))) {
					jsonList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				jsonList = null;
			}
		}

		return jsonList;
	}

	// 修改用户密码
	public JSONObject modifyPwd(String loginName,String oldPwd,String newPwd) {
		// Sent as a POST; like login, it returns the parsed reply without checking resultCode.
		JSONObject jsonRresult = null;
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jsonRresult;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", loginName);
		map.put("oldPwd", oldPwd);
		map.put("newPwd", newPwd);

		String result = HttpUtil.request(context, SERVER_IP + MODIFY_LOGIN_PWD, map, "post");

		if (!StringUtil.isEmpty(result)) {
			try {
				jsonRresult = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonRresult = null;
			}
		}

		return jsonRresult;
	}
	
	// 更新启动图片信息
	public JSONObject getUpdateStartImg() {

		JSONObject jObjs = null;
		// 通过接口获取启动图片数据
		if (!HttpUtil.isNetworkAvailable(context)) {
			return jObjs;
		}
		Map<String, Object> map = new HashMap<String, Object>();
	 
		// Always asks for the first page of five start images.
		map.put("currentPage", 1);
		map.put("showCount", 5);
		
		String result = HttpUtil.request(context, SERVER_IP + UPDATE_START_PIC, map, "get");
		
		if (!StringUtil.isEmpty(result)) {
			try {
				jObjs = new JSONObject(result);
				 
			} catch (JSONException e) {
				e.printStackTrace();
				jObjs =null;
			}
		}
		return jObjs;
	}
	
}
