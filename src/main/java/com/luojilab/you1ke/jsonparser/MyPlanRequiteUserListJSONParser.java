/*
 * Parses the users who backed a plan tier into AccountEntity objects and delivers them to a
 * listener. Non-empty input calls doParserCodeAndStatus and then doParserObject once. Null or
 * empty input only calls doNull.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlanRequiteUserListJSONParser {
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(ArrayList<AccountEntity> accountEntities);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		ArrayList<AccountEntity> accountEntities = new ArrayList<AccountEntity>();

		if (TextUtils.isEmpty(str)) {
			// Empty input stops here, so the listener gets no doParserObject call and no empty
			// list.
			listener.doNull();
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				JSONArray listarray = noticeObject.optJSONArray("list");
				if (listarray != null) {
					for (int i = 0; i < listarray.length(); i++) {

						JSONObject one = listarray.getJSONObject(i);

						String nickname=one.getString("nickname");
						String time = one.getString("time");
						String avatar = one.getString("avatar");
						double price = one.getDouble("price");
						int uid = one.getInt("uid");
					

						// The entry's uid becomes the account id. Its time string is stored
						// through setVip.
						AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(uid);
						accountEntity.setNickname(nickname);
						accountEntity.setAvatar(avatar);
						accountEntity.setVip(time);
						accountEntity.setPrice(price);
				
						accountEntities.add(accountEntity);

					}

				}

			}

			listener.doParserObject(accountEntities);
		}

	}
}
