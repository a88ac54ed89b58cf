/*
 * Parses one plan's detail response and delivers five things to a listener. These are the plan as
 * a DreamEntity, its owner as a separate AccountEntity, the description split into text/image
 * segments, the follow status, and the reward tiers. All of them come from notice, mostly through
 * notice.dreaminfo. Non-empty input always calls doParserCodeAndStatus. doParserObject follows
 * only when code is 0. Null or empty input only calls doNull. Any missing required key throws a
 * JSONException before doParserObject runs, so the listener receives all five results or none.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.entity.RequiteEntity;
import com.luojilab.you1ke.entity.TextEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanDetailJSONParser {
	/**
	 * doParserObject receives everything at once. The account is passed beside the plan rather
	 * than attached to it.
	 */
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(DreamEntity dreamEntity, AccountEntity accountEntity, ArrayList<TextEntity> textEntities,
				int followstatus, ArrayList<RequiteEntity> requiteEntities);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {

		if (TextUtils.isEmpty(str)) {
			// No doParserObject call happens for empty input, unlike the list parsers that pass an
			// empty list.
			listener.doNull();
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			// The only doParserObject call sits inside this branch. A non-zero code ends after
			// doParserCodeAndStatus.
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");

				// The containers dreaminfo, requitelist, userinfo and followstatus are all fetched
				// up front. A missing one throws before any entity is built.
				JSONObject dreaminfoObject = noticeObject.getJSONObject("dreaminfo");

				JSONArray requiteArray = noticeObject.getJSONArray("requitelist");

				JSONObject userObject = dreaminfoObject.getJSONObject("userinfo");

				int followstatus = noticeObject.getInt("followstatus");

				int id = dreaminfoObject.getInt("id");
				String title = dreaminfoObject.getString("title");
				String summary = dreaminfoObject.getString("summary");
				String destination = dreaminfoObject.getString("destination");
				String cover_preview = dreaminfoObject.getString("cover_preview");
				String cover_image = dreaminfoObject.getString("cover_image");
				double nedd_money = dreaminfoObject.getDouble("nedd_money");
				double sum_money = dreaminfoObject.getDouble("sum_money");
				double get_money = dreaminfoObject.getDouble("get_money");
				int follow = dreaminfoObject.getInt("follow");
				int status2 = dreaminfoObject.getInt("status");
				String status_name = dreaminfoObject.getString("status_name");
				String start = dreaminfoObject.getString("start");
				String url = dreaminfoObject.getString("url");
				String startdate = dreaminfoObject.getString("startdate");
				String closeddate = dreaminfoObject.getString("closeddate");

				JSONObject contentObject = dreaminfoObject.getJSONObject("content");

				DreamEntity dreamEntity = new DreamEntity();
				dreamEntity.setId(id);
				dreamEntity.setTitle(title);
				dreamEntity.setSummary(summary);
				dreamEntity.setDestination(destination);
				dreamEntity.setCover_image(cover_image);
				dreamEntity.setCover_preview(cover_preview);
				dreamEntity.setNedd_money(nedd_money);
				dreamEntity.setSum_money(sum_money);
				dreamEntity.setGet_money(get_money);
				dreamEntity.setFollow(follow);
				dreamEntity.setStatus(status2);
				dreamEntity.setStatus_name(status_name);
				dreamEntity.setStart(start);
				dreamEntity.setUrl(url);
				dreamEntity.setStartdate(startdate);
				dreamEntity.setCloseddate(closeddate);

				ArrayList<TextEntity> textEntities = new ArrayList<TextEntity>();
				String text = contentObject.getString("text");
				// Tabs become line breaks and every parenthesis is dropped before splitting, so
				// neither character survives in segment content.
				text = text.replace("\t", "\n").replace("(", "").replace(")", "");
				// text segments are separated by "@img@"; segment i pairs with image i, if any
				String content[] = text.split("@img@");

				JSONArray imsArray = contentObject.getJSONArray("imgs");
				// Example: text "a@img@b@img@c" with imgs ["u0","u1"] gives ids 0, 1 and 2 with
				// urls u0, u1 and "". Images beyond the segment count are ignored. String.split
				// drops trailing empty segments, so "a@img@" yields one entity. Empty text still
				// yields one entity with empty content.
				for (int i = 0; i < content.length; i++) {
					TextEntity textEntity = new TextEntity();
					textEntity.setId(i);
					if (i < imsArray.length()) {
						textEntity.setUrl(imsArray.getString(i));
					} else {
						textEntity.setUrl("");
					}

					textEntity.setContent(content[i]);
					textEntities.add(textEntity);
				}

				// The owner comes from dreaminfo.userinfo. Unlike the list parsers, it is not
				// attached to dreamEntity.
				int user_id = userObject.getInt("id");
				String user_nickname = userObject.getString("nickname");
				String user_avatar = userObject.getString("avatar");
				String user_age = userObject.getString("age");
				int user_sex = userObject.getInt("sex");
				String user_adds = userObject.getString("adds");

				AccountEntity accountEntity = new AccountEntity();
				accountEntity.setId(user_id);
				accountEntity.setNickname(user_nickname);
				accountEntity.setSex(user_sex);
				accountEntity.setAge(user_age);
				accountEntity.setAdds(user_adds);
				accountEntity.setAvatar(user_avatar);

				ArrayList<RequiteEntity> requiteEntities = new ArrayList<RequiteEntity>();
				// Every tier field is required. An empty requitelist simply yields an empty list.
				for (int i = 0; i < requiteArray.length(); i++) {
					JSONObject obj = requiteArray.getJSONObject(i);

					int re_id = obj.getInt("id");
					int re_did = obj.getInt("did");
					int re_type = obj.getInt("type");
					int re_pople = obj.getInt("pople");
					int re_support = obj.getInt("support");
					double re_price = obj.getDouble("price");
					String re_desc = obj.getString("desc");
					int re_status = obj.getInt("status");

					RequiteEntity requiteEntity = new RequiteEntity();
					requiteEntity.setId(re_id);
					requiteEntity.setDid(re_did);
					requiteEntity.setType(re_type);
					requiteEntity.setPople(re_pople);
					requiteEntity.setSupport(re_support);
					requiteEntity.setPrice(re_price);
					requiteEntity.setDesc(re_desc);
					requiteEntity.setStatus(re_status);
					requiteEntities.add(requiteEntity);
				}

				listener.doParserObject(dreamEntity, accountEntity, textEntities, followstatus, requiteEntities);
			}
		}

	}
}
