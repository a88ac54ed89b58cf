/*
 * Parses the reward-tier list of one plan into RequiteEntity objects. It also passes along the
 * notice-level status and status_name. Non-empty input calls doParserCodeAndStatus, then
 * doParserObject with the list and those two values. Null or empty input only calls doNull, with
 * no doParserObject.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.RequiteEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlanRequiteListJSONParser {
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(ArrayList<RequiteEntity> requiteEntities,int status,String status_name);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		ArrayList<RequiteEntity> requiteEntities = new ArrayList<RequiteEntity>();

		if (TextUtils.isEmpty(str)) {
			listener.doNull();
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			// These defaults reach doParserObject when code is non-zero: 0 and an empty string
			// with an empty list.
			int clickstatus = 0;
			String status_name="";
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				clickstatus = noticeObject.getInt("status");
				status_name = noticeObject.getString("status_name");
				// getJSONArray makes list mandatory here. A response with code 0 but no list array
				// throws instead of producing an empty list.
				JSONArray listarray = noticeObject.getJSONArray("list");
				for (int i = 0; i < listarray.length(); i++) {

					JSONObject one = listarray.getJSONObject(i);
					int id = one.getInt("id");
					int support = one.getInt("support");
					double price = one.getDouble("price");
					int pople = one.getInt("pople");

					RequiteEntity requiteEntity = new RequiteEntity();
					requiteEntity.setId(id);
					requiteEntity.setPople(pople);
					requiteEntity.setPrice(price);
					requiteEntity.setSupport(support);
					requiteEntities.add(requiteEntity);

				}

			}

			listener.doParserObject(requiteEntities, clickstatus,status_name);
		}

	}
}
