/*
 * Parses account search results into AccountEntity objects and passes them to a listener.
 * Non-empty input calls doParserCodeAndStatus, then doParserObject once. Null or empty input calls
 * doNull, then doParserObject with an empty list. Missing required keys throw out of parser.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAccountJSONParser {
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(ArrayList<AccountEntity> arrayList);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		ArrayList<AccountEntity> arrayList = new ArrayList<AccountEntity>();

		// Both callbacks fire here, so callers get an empty list even without a response.
		if (TextUtils.isEmpty(str)) {
			listener.doNull();
			listener.doParserObject(arrayList);
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				// An absent or non-array list yields an empty result, not an exception.
				JSONArray listarray = noticeObject.optJSONArray("list");
				if (listarray != null) {
					for (int i = 0; i < listarray.length(); i++) {
						// Each list element is itself the account record: there is no nested
						// userinfo, and no age is read.
						JSONObject one = listarray.getJSONObject(i);

						int user_id = one.getInt("id");
						String user_nickname = one.getString("nickname");
						String user_avatar = one.getString("avatar");
						int user_sex = one.getInt("sex");
						String user_adds = one.getString("adds");

						AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(user_id);
						accountEntity.setNickname(user_nickname);
						accountEntity.setAvatar(user_avatar);
						accountEntity.setSex(user_sex);
						accountEntity.setAdds(user_adds);

						arrayList.add(accountEntity);

					}
				}

			}
			listener.doParserObject(arrayList);
		}

	}
}
