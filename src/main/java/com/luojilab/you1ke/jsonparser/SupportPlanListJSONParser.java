/*
 * Turns a JSON response string into a list of DreamEntity objects, each holding an AccountEntity
 * built from its userinfo object, and reports through a caller-supplied JSONParserListener. For a
 * non-empty string the listener hears doParserCodeAndStatus first and doParserObject last, and the
 * list is filled only when code is 0. A missing required key throws out of parser, so the listener
 * can receive the code and status without ever receiving a list.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportPlanListJSONParser {
	public static void parser(String result, JSONParserListener parserListener) throws Exception {
		LinkedList<DreamEntity> list = new LinkedList<DreamEntity>();
		// Empty or null input calls doNull and then still delivers an empty list, so
		// doParserObject is reached on both branches.
		if (TextUtils.isEmpty(result)) {
			parserListener.doNull();
			parserListener.doParserObject(list);
		} else {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			parserListener.doParserCodeAndStatus(code, isdata, status);
			// Any code other than 0 skips parsing and hands an empty list to doParserObject.
			if (code == 0) {
				JSONObject notice = jsonObject.getJSONObject("notice");
				// optJSONArray gives null when list is absent or not an array, which yields an
				// empty list instead of an exception.
				JSONArray listArray = notice.optJSONArray("list");
				if (listArray != null) {
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject dreamJSONObject = listArray.getJSONObject(i);
						int id = dreamJSONObject.getInt("id");
						String title = dreamJSONObject.getString("title");
						double total = dreamJSONObject.getDouble("total");
						double getMoney = dreamJSONObject.getDouble("getmoney");
						// The price key fills the usergetmoney field, and count below fills pople.
						double userGetMoney = dreamJSONObject.getDouble("price");
						int statusInt = dreamJSONObject.getInt("status");
						int pople = dreamJSONObject.getInt("count");
						DreamEntity dreamEntity = new DreamEntity();
						dreamEntity.setId(id);
						dreamEntity.setTitle(title);
						dreamEntity.setTotal(total);
						dreamEntity.setGet_money(getMoney);
						dreamEntity.setStatus(statusInt);
						dreamEntity.setUsergetmoney(userGetMoney);
						dreamEntity.setPople(pople);
						JSONObject userInfoJSONObject = dreamJSONObject.getJSONObject("userinfo");
						int user_id = userInfoJSONObject.getInt("id");
						String user_nickname = userInfoJSONObject.getString("nickname");
						int user_sex = userInfoJSONObject.getInt("sex");
						String user_adds = userInfoJSONObject.getString("adds");
						AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(user_id);
						accountEntity.setNickname(user_nickname);
						accountEntity.setSex(user_sex);
						accountEntity.setAdds(user_adds);
						dreamEntity.setAccountEntity(accountEntity);
						list.add(dreamEntity);
					}
				}
			}
			parserListener.doParserObject(list);
		}
	}

	public interface JSONParserListener {

		void doNull();

		void doParserCodeAndStatus(int code, int isdata, String status);

		void doParserObject(LinkedList<DreamEntity> list);
	}
}
