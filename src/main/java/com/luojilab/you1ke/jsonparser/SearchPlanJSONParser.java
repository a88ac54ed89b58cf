/*
 * Parses plan search results into DreamEntity objects that carry only an id, a title and an owner
 * AccountEntity built from userinfo. Non-empty input calls doParserCodeAndStatus, then
 * doParserObject once. Null or empty input calls doNull, then doParserObject with an empty list. A
 * missing required key in any item throws out of parser, and the items collected so far are lost.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlanJSONParser {
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(ArrayList<DreamEntity> arrayList);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		ArrayList<DreamEntity> arrayList = new ArrayList<DreamEntity>();

		if (TextUtils.isEmpty(str)) {
			listener.doNull();
			listener.doParserObject(arrayList);
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			// Other codes skip the payload but still reach doParserObject with an empty list.
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				// optJSONArray returns null for an absent or non-array list, which leaves the
				// result empty.
				JSONArray listarray = noticeObject.optJSONArray("list");
				if (listarray != null) {
					for (int i = 0; i < listarray.length(); i++) {
						JSONObject one = listarray.getJSONObject(i);

						// Only id and title are read for the plan itself. No other DreamEntity
						// setters run here, so money and status fields are not set.
						int id = one.getInt("id");
						String title = one.getString("title");

						DreamEntity dreamEntity = new DreamEntity();
						dreamEntity.setId(id);
						dreamEntity.setTitle(title);

						// userinfo is required for each result, and so are all six of its fields
						// read below.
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

						arrayList.add(dreamEntity);

					}
				}

			}
			listener.doParserObject(arrayList);
		}

	}
}
