/*
 * Parses a JSON response into a dream id, a status number and a list of DerEntity records, passed
 * on through JSONParserListener. A non-empty string leads to doParserCodeAndStatus and then
 * doParserObject, while an empty or null string calls only doNull, so callers get no list on that
 * path.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.DerEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportPlanRequiteListJSONParser {
	public static void parser(String result, JSONParserListener parserListener) throws Exception {
		// id and status stay 0, and the list stays empty, unless code is 0; a nonzero code
		// therefore delivers 0, 0 and an empty list.
		int id = 0;
		int status = 0;
		ArrayList<DerEntity> list = new ArrayList<DerEntity>();
		if (TextUtils.isEmpty(result)) {
			parserListener.doNull();
		} else {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			String status_str = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			parserListener.doParserCodeAndStatus(code, isdata, status_str);
			if (code == 0) {
				JSONObject notice = jsonObject.getJSONObject("notice");
				id = notice.getInt("dream_id");
				status = notice.getInt("status");
				// getJSONArray throws when list is missing, and then doParserObject is never
				// called.
				JSONArray listArray = notice.getJSONArray("list");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject reportJSONObject = listArray.getJSONObject(i);
					// usergetmoney is read from the list item itself; the remaining fields come
					// from its nested reportinfo object.
					double getMoney = reportJSONObject.getDouble("usergetmoney");
					JSONObject dreamReportJSONObject = reportJSONObject.getJSONObject("reportinfo");
					int reportId = dreamReportJSONObject.getInt("id");
					int did = dreamReportJSONObject.getInt("did");
					String desc = dreamReportJSONObject.getString("desc");
					String time = dreamReportJSONObject.getString("time");
					DerEntity derEntity = new DerEntity();
					derEntity.setId(reportId);
					derEntity.setUsergetmoney(getMoney);
					derEntity.setDid(did);
					derEntity.setDesc(desc);
					derEntity.setTime(time);
					list.add(derEntity);
				}
			}
			parserListener.doParserObject(id, status, list);
		}
	}

	public interface JSONParserListener {

		void doNull();

		void doParserCodeAndStatus(int code, int isdata, String status);

		void doParserObject(int id, int status, ArrayList<DerEntity> list);
	}
}
