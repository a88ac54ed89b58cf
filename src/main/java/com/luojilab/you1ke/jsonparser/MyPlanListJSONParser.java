/*
 * Turns a JSON string holding the user's plans into a LinkedList of DreamEntity objects, each with
 * an attached AccountEntity built from its userinfo object. Non-empty input triggers
 * doParserCodeAndStatus, then doParserObject once. Empty or null input triggers doNull, then
 * doParserObject with an empty list. A missing required key throws out of parser before
 * doParserObject is reached.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlanListJSONParser {
	/**
	 * Results arrive synchronously during parser, and doParserObject receives the same list
	 * instance the method built.
	 */
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(LinkedList<DreamEntity> linkedList);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		LinkedList<DreamEntity> linkedList = new LinkedList<DreamEntity>();

		if (TextUtils.isEmpty(str)) {
			listener.doNull();
			listener.doParserObject(linkedList);
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			// A non-zero code skips the payload, but doParserObject is still called with the empty
			// list.
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				JSONArray listarray = noticeObject.optJSONArray("list");
				if (listarray != null) {
					for (int i = 0; i < listarray.length(); i++) {

						JSONObject one = listarray.getJSONObject(i);

						int id = one.getInt("id");

						String title = one.getString("title");
						double nedd_money = one.getDouble("nedd_money");
						double sum_money = one.getDouble("sum_money");
						double get_money = one.getDouble("get_money");

						int support = one.getInt("support");
						int pople = one.getInt("pople");

						// Named status2 so it does not clash with the response-level status string
						// read above.
						int status2=one.getInt("status");

						DreamEntity dreamEntity = new DreamEntity();
						dreamEntity.setId(id);

						dreamEntity.setTitle(title);
						dreamEntity.setNedd_money(nedd_money);
						dreamEntity.setSum_money(sum_money);
						dreamEntity.setGet_money(get_money);
						dreamEntity.setSupport(support);
						dreamEntity.setStatus(status2);
						dreamEntity.setPople(pople);

						// userinfo is required for every item. One item without it throws and
						// loses all items already parsed.
						JSONObject userobject = one.getJSONObject("userinfo");

						int user_id = userobject.getInt("id");
						String user_nickname = userobject.getString("nickname");
						String user_avatar = userobject.getString("avatar");
						String user_age = userobject.getString("age");
						int user_sex = userobject.getInt("sex");
						String user_adds = userobject.getString("adds");

						AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(user_id);
						accountEntity.setNickname(user_nickname);
						accountEntity.setAvatar(user_avatar);
						accountEntity.setAge(user_age);
						accountEntity.setSex(user_sex);
						accountEntity.setAdds(user_adds);
						dreamEntity.setAccountEntity(accountEntity);

						linkedList.add(dreamEntity);

					}

				}

			}

			listener.doParserObject(linkedList);
		}

	}
}
