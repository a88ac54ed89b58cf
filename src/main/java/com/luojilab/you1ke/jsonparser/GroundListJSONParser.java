/*
 * Parses a list of practice-ground users into AccountEntity objects and hands the list to a
 * listener. Empty input calls doNull followed by doParserObject with an empty list. Otherwise
 * code, isdata and status are reported first, and the list is filled only when code is 0.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * @ClassName: GroundListJSONParser 
 * @Description: 练习场用户列表
 */
public class GroundListJSONParser {
	
	/**
	 * notice[
	 * 	{"uid","sex","age","avatar","nickname","adds","ds"}
	 * ]
	 */
	public static void parser(String result,JSONParserListener parserListener) throws Exception{
		final ArrayList<AccountEntity> groundUserEntities = new ArrayList<AccountEntity>();
		if(TextUtils.isEmpty(result)){
			parserListener.doNull();
			parserListener.doParserObject(groundUserEntities);
		}
		else{
			final JSONObject root = new JSONObject(result);
			final int code = root.getInt("code");
			final String status = root.getString("status");
			final int isdata = root.getInt("isdata");
			// Called before the code check, so error codes reach the listener along with an empty
			// list.
			parserListener.doParserCodeAndStatus(code, isdata, status);
			if(code == 0){
				// Here notice itself is the array, not an object holding a list; optJSONArray
				// returns null if notice is missing or not an array, which gives an empty result.
				final JSONArray jsonArray = root.optJSONArray("notice");
				if(jsonArray != null){
					for(int i = 0;i<jsonArray.length();i++){
						final JSONObject user = jsonArray.getJSONObject(i);
						// Every user field listed in the doc, including ds, is required; one
						// missing key throws and no list is delivered.
						int uid = user.getInt("uid");
						int sex = user.getInt("sex");
						String age = user.getString("age");
						String adds = user.getString("adds");
						String avatar = user.getString("avatar");
						int ds = user.getInt("ds");
						String nickname = user.getString("nickname");
						final AccountEntity groundUserEntity = new AccountEntity();
						groundUserEntity.setId(uid);
						groundUserEntity.setAdds(adds);
						groundUserEntity.setAge(age);
						groundUserEntity.setDs(ds);
						groundUserEntity.setSex(sex);
						groundUserEntity.setAvatar(avatar);
						groundUserEntity.setNickname(nickname);
						groundUserEntities.add(groundUserEntity);
					}
				}
			}
			// Runs for every parsed response; when code is non-zero, the list is empty.
			parserListener.doParserObject(groundUserEntities);
		}
	}
	
	public interface JSONParserListener{
		public void doNull();
		public void doParserCodeAndStatus(int code,int isdata,String status);
		public void doParserObject(ArrayList<AccountEntity> groundUserEntities);
	}
}
