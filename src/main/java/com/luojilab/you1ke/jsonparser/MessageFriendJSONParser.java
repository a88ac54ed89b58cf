/*
 * Parses the chat contact list into FriendsMsgEntity objects, each pairing a contact's account
 * with one message's id, content and time. For parsed input the status callback comes first, and
 * entries are built only when code is 0 and notice.list is an array. A missing field inside an
 * entry throws and stops the parse.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.FriendsMsgEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFriendJSONParser {
	
	/**聊天联系人列表
	 * notice{
	 * 	list[
	 * 		{"userinfo":{"uid","sex","name","avatar"},
	 * 		"messageinfo":{"id","content","update"}}
	 * 	]
	 * }
	 * @param result
	 * @param parserListener
	 * @throws Exception 
	 */
	public static void parser(String result,JSONParserListener parserListener) throws Exception{
		final ArrayList<FriendsMsgEntity> friendsMsgEntities = new ArrayList<FriendsMsgEntity>();
		if(TextUtils.isEmpty(result)){
			// On empty input this parser calls doParserObject before doNull, the reverse of the
			// sibling parsers, so an order-sensitive listener sees the empty list first.
			parserListener.doParserObject(friendsMsgEntities);
			parserListener.doNull();
		}
		else{
			final JSONObject root = new JSONObject(result);
			final int code = root.getInt("code");
			final int isdata = root.getInt("isdata");
			final String status = root.getString("status");
			parserListener.doParserCodeAndStatus(code, isdata, status);
			if(code == 0){
				final JSONObject notice = root.getJSONObject("notice");
				// optJSONArray returns null when list is missing or not an array, which yields an
				// empty list rather than an exception.
				final JSONArray array = notice.optJSONArray("list");
				if(array != null){
					for(int i = 0;i<array.length();i++){
						final JSONObject listRoot = array.getJSONObject(i);
						final JSONObject userinfo = listRoot.getJSONObject("userinfo");
						final JSONObject messageinfo = listRoot.getJSONObject("messageinfo");
						
						final int uid = userinfo.getInt("uid");
						// The contact's display name comes from the name key rather than nickname.
						final String nickname = userinfo.getString("name");
						final String avatar = userinfo.getString("avatar");
						final int sex = userinfo.getInt("sex");
						final int id = messageinfo.getInt("id");
						final String content = messageinfo.getString("content");
						// The message time is taken from the update key.
						final String time = messageinfo.getString("update");
						final FriendsMsgEntity friendsMsgEntity = new FriendsMsgEntity();
						final AccountEntity accountEntity = new AccountEntity();
						accountEntity.setId(uid);
						accountEntity.setNickname(nickname);
						accountEntity.setAvatar(avatar);
						accountEntity.setSex(sex);
						friendsMsgEntity.setAccountEntity(accountEntity);
						friendsMsgEntity.setId(id);
						friendsMsgEntity.setContent(content);
						friendsMsgEntity.setTime(time);
						friendsMsgEntities.add(friendsMsgEntity);
					}
				}
			}
			// Runs for every parsed response; when code is non-zero, the list is empty.
			parserListener.doParserObject(friendsMsgEntities);
		}
	}
	
	public interface JSONParserListener{
		public void doNull();
		public void doParserCodeAndStatus(int code,int isdata,String status);
		public void doParserObject(ArrayList<FriendsMsgEntity> friendsMsgEntities);
	}
}
