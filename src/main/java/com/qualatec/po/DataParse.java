/*
 * Turns server JSON pages into lists of QuestionItem, Info and StartPicColumn. Each parser reads
 * "returnList", throws if it is empty, stores "totalPage" in the shared static field, then appends
 * one item per array entry to the caller's list and returns that same list. Every field is cast to
 * String, so numeric values must arrive as strings. A JSONException, such as a missing key, is
 * printed and swallowed, leaving any items already appended; cast and number-parsing failures
 * propagate.
 */
package com.qualatec.po;

import com.qualatec.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParse {

	/**
	 * Shared by all three parsers, so it holds the page count of whichever ran last.
	 */
	public static int totalPage;

	public static ArrayList<QuestionItem> parseQuestions(ArrayList<QuestionItem> queList, JSONObject jsonobject) throws Exception {
		JSONArray jr = null;
		try {
			jr = (JSONArray) jsonobject.get("returnList");
			if(jr==null||jr.length()==0)	{
				throw new Exception("数据为空");
			}
			// Read before the loop, so an unparsable count throws before any item is added.
			totalPage = Integer.parseInt((String) jsonobject.get("totalPage"));
			for (int i = 0; i < jr.length(); i++) {
				QuestionItem item = new QuestionItem();
				item.setId(Integer.parseInt((String)jr.getJSONObject(i).get("id")));
				item.setContent((String) jr.getJSONObject(i).get("content"));
				item.setMobile((String) jr.getJSONObject(i).get("mobile"));
				item.setAskTime((String) jr.getJSONObject(i).get("askTime"));
				String expertid=(String)jr.getJSONObject(i).get("expertId");
				// An empty expert id is stored as 0.
				if("".equals(expertid)){
					expertid="0";
				}
				item.setExpertId(Integer.parseInt(expertid));
				item.setExpertName((String) jr.getJSONObject(i).get("expertName"));
				item.setExpertPic((String) jr.getJSONObject(i).get("expertPic"));

				// 已有回答时计入回答数
				if((String) jr.getJSONObject(i).get("answerTime")!=null&&!"".equals((String) jr.getJSONObject(i).get("answerTime"))&&
						(String) jr.getJSONObject(i).get("answer")!=null&&!"".endsWith((String) jr.getJSONObject(i).get("answer"))){
					// Reached when answerTime and answer are both non-empty ("".endsWith(x) is
					// true only for an empty x): an ansCount of "3" becomes 4, counting the answer
					// that is present.
					item.setAnsCount(Integer.parseInt((String) jr.getJSONObject(i).get("ansCount"))+1);
				}else{
					item.setAnsCount(Integer.parseInt((String) jr.getJSONObject(i).get("ansCount")));
				}
				queList.add(item);
			}

		} catch (JSONException e) {
			// Swallowed: the caller gets back the list with whatever entries were added before the
			// failure.
			e.printStackTrace();
		}
		return queList;
	}

	public static List<Info> parseInfopage(List<Info> infoList, JSONObject jsonobject) throws Exception {
		JSONArray jr = null;
		try {
			jr = (JSONArray) jsonobject.get("returnList");
			if(jr==null||jr.length()==0)	{
				throw new Exception("数据为空");
			}
			totalPage = Integer.parseInt((String) jsonobject.get("totalPage"));
			for (int i = 0; i < jr.length(); i++) {
				Info item = new Info();
				item.setSource((String) jr.getJSONObject(i).get("source"));
				item.setTitle((String) jr.getJSONObject(i).get("title"));
				// Info keeps its id as a string, unlike the other two parsers.
				item.setId((String) jr.getJSONObject(i).get("id"));
				item.setPhoto((String) jr.getJSONObject(i).get("photo"));
				item.setLink((String) jr.getJSONObject(i).get("link"));
				item.setSourceDesc((String) jr.getJSONObject(i).get("sourceDesc"));
				item.setContent((String) jr.getJSONObject(i).get("content"));
				item.setPubDate((String) jr.getJSONObject(i).get("pubDate"));
				infoList.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoList;
	}
	public static List<StartPicColumn> parseStartImg(List<StartPicColumn> startImgList, JSONObject jsonobject)
			throws Exception {
		JSONArray jr = null;
		try {
			jr = (JSONArray) jsonobject.get("returnList");
			if(jr==null||jr.length()==0)	{
				throw new Exception("数据为空");
			}
			totalPage = Integer.parseInt((String) jsonobject.get("totalPage"));
			for (int i = 0; i < jr.length(); i++) {
				StartPicColumn item = new StartPicColumn();
				item.setId((Integer.parseInt(((String) jr.getJSONObject(i).get("id")))));
				// Every parsed entry gets status "02", whatever the JSON holds.
				item.setStatus("02");
				item.setPath((String) jr.getJSONObject(i).get("path"));
				item.setSort((String) jr.getJSONObject(i).get("sort"));
				item.setChannel((String) jr.getJSONObject(i).get("channel"));
				item.setTitle((String) jr.getJSONObject(i).get("title"));
				item.setContent((String) jr.getJSONObject(i).get("content"));
				item.setSource((String) jr.getJSONObject(i).get("source"));
				// The upload time is passed through TimeUtil.formatDatetime before storing.
				item.setUptime(TimeUtil.formatDatetime((String) jr.getJSONObject(i).get("uptime")));
				startImgList.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return startImgList;
	}
}
