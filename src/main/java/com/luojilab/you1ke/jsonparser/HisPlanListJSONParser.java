/*
 * Parses another user's plan list into DreamEntity objects, attaches the owner's account to each,
 * and delivers them to a listener. Empty input gives doNull and then doParserObject with an empty
 * list. For parsed input the status callback comes first, and entries are built only when code is
 * 0 and notice.list is an array. Every plan field and every userinfo field is read with a required
 * getter, so one missing key aborts the whole parse with an exception after the status callback.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * @ClassName: HisPlanListJSONParser 
 * @Description: 他人计划列表
 *
 */
public class HisPlanListJSONParser {
	
	/** 
	 * @Title: parser 
	 * @Description: 解析
	 * @param result
	 * @param parserListener
	 * @throws Exception
	 */
	public static void parser(String result,JSONParserListener parserListener) throws Exception{
		final LinkedList<DreamEntity> dreamEntities = new LinkedList<DreamEntity>();
		if(TextUtils.isEmpty(result)){
			parserListener.doNull();
			parserListener.doParserObject(dreamEntities);
		}
		else{
			final JSONObject root = new JSONObject(result);
			final int code = root.getInt("code");
			final String status = root.getString("status");
			final int isdata = root.getInt("isdata");
			parserListener.doParserCodeAndStatus(code,isdata,status);
			if(code == 0){
				final JSONObject notice = root.getJSONObject("notice");
				// optJSONArray returns null when list is missing or not an array, which leaves the
				// list empty instead of throwing.
				final JSONArray jsonArray = notice.optJSONArray("list");
				if(jsonArray != null){
					for(int k = 0;k<jsonArray.length();k++){
						final JSONObject dreamObject = jsonArray.getJSONObject(k);
						final int id = dreamObject.getInt("id");
						final String title = dreamObject.getString("title");
						final String summary = dreamObject.getString("summary");
						final String destination = dreamObject.getString("destination");
						final String start = dreamObject.getString("start");
						final String closeddate = dreamObject.getString("closeddate");
						final String cover_preview = dreamObject.getString("cover_preview");
						final String cover_image = dreamObject.getString("cover_image");
						// The three money amounts are read as doubles; the key spelling nedd_money
						// must match the server JSON exactly.
						final double nedd_money = dreamObject.getDouble("nedd_money");
						final double sum_money = dreamObject.getDouble("sum_money");
						final double get_money = dreamObject.getDouble("get_money");
						final int follow = dreamObject.getInt("follow");
						// This holds the plan's own numeric status, kept apart from the
						// response-level status string read above.
						final int status2 = dreamObject.getInt("status");
						final String status_name = dreamObject.getString("status_name");
						final String time = dreamObject.getString("time");
						
						final DreamEntity dreamEntity = new DreamEntity();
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
						
						// Each plan must contain a userinfo object; its vip is read as a string
						// and its sex as an int.
						final JSONObject userObject = dreamObject.getJSONObject("userinfo");
						final int user_id = userObject.getInt("id");
						final String user_nickname = userObject.getString("nickname");
						final String user_avatar = userObject.getString("avatar");
						final String user_age = userObject.getString("age");
						final int user_sex = userObject.getInt("sex");
						final String user_adds = userObject.getString("adds");
						final String user_vip = userObject.getString("vip");
						final AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(user_id);
						accountEntity.setNickname(user_nickname);
						accountEntity.setAvatar(user_avatar);
						accountEntity.setAge(user_age);
						accountEntity.setSex(user_sex);
						accountEntity.setAdds(user_adds);
						accountEntity.setVip(user_vip);
						// The account is built separately for every plan, so two plans by the same
						// user hold distinct AccountEntity objects.
						dreamEntity.setAccountEntity(accountEntity);
						dreamEntities.add(dreamEntity);
					}
				}
			}
			// Reached with an empty list when code is non-zero or notice has no list array.
			parserListener.doParserObject(dreamEntities);
		}
	}
	
	/**
	 * The listener gets doNull then doParserObject on empty input, or doParserCodeAndStatus then
	 * doParserObject otherwise.
	 */
	public interface JSONParserListener{
		public void doNull();
		public void doParserCodeAndStatus(int code,int isdata,String status);
		public void doParserObject(LinkedList<DreamEntity> dreamEntites);
	}
}
