/*
 * Parses a page of public plans into a LinkedList of DreamEntity objects. Each entity carries its
 * list fields and an AccountEntity from the item's userinfo, including vip. Non-empty input calls
 * doParserCodeAndStatus, then doParserObject once with whatever was collected. Null or empty input
 * calls doNull, then doParserObject with an empty list. Because every field is read with a get
 * method, one item missing any key throws out of parser. That discards the whole page, including
 * items already added. Items keep the order of the JSON array.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanListJSONParser {
	/**
	 * Callbacks run synchronously inside parser, and the list passed to doParserObject is the one
	 * built in this call.
	 */
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(LinkedList<DreamEntity> linkedList);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		
		LinkedList<DreamEntity> linkedList = new LinkedList<DreamEntity>();
           // TextUtils.isEmpty is true for both null and "", so both take this branch and never
           // reach the JSON parser.
           if (TextUtils.isEmpty(str)) {
			listener.doNull();
			listener.doParserObject(linkedList);
		} else {
			
				JSONObject jsonObject = new JSONObject(str);
				int code = jsonObject.getInt("code");
				String status = jsonObject.getString("status");
				int isdata = jsonObject.getInt("isdata");
				listener.doParserCodeAndStatus(code,isdata, status);
				// Other codes skip the notice object entirely and fall through to doParserObject
				// with an empty list.
				if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				// An absent or non-array list is treated as an empty page rather than an error.
				JSONArray listarray = noticeObject.optJSONArray("list");
				if (listarray != null) {
				for (int i = 0; i < listarray.length(); i++) {

				JSONObject one = listarray.getJSONObject(i);

				int id = one.getInt("id");
				String title = one.getString("title");
				String summary = one.getString("summary");
				String destination = one.getString("destination");
				String start = one.getString("start");
				String closeddate = one.getString("closeddate");

				String cover_preview = one.getString("cover_preview");
				String cover_image = one.getString("cover_image");
				double nedd_money = one.getDouble("nedd_money");
				double sum_money = one.getDouble("sum_money");
				double get_money = one.getDouble("get_money");
				int follow = one.getInt("follow");
				// status2 keeps the item status apart from the response-level status string.
				int status2 = one.getInt("status");
				String status_name = one.getString("status_name");
				String time = one.getString("time");

				DreamEntity dreamEntity = new DreamEntity();
				dreamEntity.setId(id);
				dreamEntity.setTitle(title);
				dreamEntity.setSummary(summary);
				dreamEntity.setDestination(destination);
				dreamEntity.setStart(start);
				dreamEntity.setCloseddate(closeddate);

				dreamEntity.setCover_image(cover_image);
				dreamEntity.setCover_preview(cover_preview);
				dreamEntity.setNedd_money(nedd_money);
				dreamEntity.setSum_money(sum_money);
				dreamEntity.setGet_money(get_money);
				dreamEntity.setFollow(follow);
				dreamEntity.setStatus(status2);
				dreamEntity.setStatus_name(status_name);
				dreamEntity.setTime(time);

				// userinfo is required here, along with every field read from it, including vip.
				JSONObject userobject = one.getJSONObject("userinfo");

				int user_id = userobject.getInt("id");
				String user_nickname = userobject.getString("nickname");
				String user_avatar = userobject.getString("avatar");
				String user_age = userobject.getString("age");
				int user_sex = userobject.getInt("sex");
				String user_adds = userobject.getString("adds");
				String user_vip = userobject.getString("vip");

				AccountEntity accountEntity = new AccountEntity();
				accountEntity.setId(user_id);
				accountEntity.setNickname(user_nickname);
				accountEntity.setAvatar(user_avatar);
				accountEntity.setAge(user_age);
				accountEntity.setSex(user_sex);
				accountEntity.setAdds(user_adds);
				accountEntity.setVip(user_vip);
				dreamEntity.setAccountEntity(accountEntity);

				linkedList.add(dreamEntity);

			}

		}

	}

	// Reached only after the code, status and isdata keys parsed, whether or not any items were
	// added.
	listener.doParserObject(linkedList);
}

}
}
