/*
 * Parses a private chat history into ChatMsgEntity objects and tags each message by whether its
 * sender matches the given uid. Empty input gives doNull and then an empty list. Otherwise the
 * status is reported first, and messages are built only when code is 0 and notice.chatmsg is an
 * array.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.ChatMsgEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * @ClassName: MessageListJSONParser 
 * @Description: 私信聊天消息记录
 *
 */
public class MessageListJSONParser {
	
	/** 
	 * @Title: parser 
	 * @Description: 解析；发送者为 uid 的消息标记为 0，其余为 1
	 * @param uid
	 * @param result
	 * @param parserListener
	 * @throws Exception
	 */
	public static void parser(int uid,String result,JSONParserListener parserListener) throws Exception{
		final ArrayList<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		if(TextUtils.isEmpty(result)){
			parserListener.doNull();
			parserListener.doParserObject(chatMsgEntities);
		}
		else{
			final JSONObject root = new JSONObject(result);
			final int code = root.getInt("code");
			final String status = root.getString("status");
			final int isdata = root.getInt("isdata");
			parserListener.doParserCodeAndStatus(code, isdata, status);
			if(code == 0){
				final JSONObject notice = root.getJSONObject("notice");
				// The messages sit under chatmsg, and each item's message fields sit under
				// msginfo; optJSONArray returns null if chatmsg is missing or not an array.
				final JSONArray array = notice.optJSONArray("chatmsg");
				if(array != null){
					for(int i = 0;i<array.length();i++){
						final JSONObject listRoot = array.getJSONObject(i);
						final JSONObject userinfo = listRoot.getJSONObject("userinfo");
						final JSONObject messageinfo = listRoot.getJSONObject("msginfo");
						
						final String nickname = userinfo.getString("nickname");
						final String avatar = userinfo.getString("avatar");
						// fid identifies the sender; it is only compared with the uid argument and
						// is not stored on the entity.
						final int msgFid = messageinfo.getInt("fid");
						final String content = messageinfo.getString("content");
						final String time = messageinfo.getString("update");
						
						final ChatMsgEntity msgEntity = new ChatMsgEntity();
						// Tag 0 is for messages whose fid equals uid, and 1 for every other
						// message: with uid 42, fid 42 gives 0 and fid 7 gives 1.
						if(msgFid == uid){
							msgEntity.setTag(0);
						}
						else{
							msgEntity.setTag(1);
						}
						msgEntity.setName(nickname);
						msgEntity.setAvatar(avatar);
						msgEntity.setDate(time);
						msgEntity.setText(content);
						
						chatMsgEntities.add(msgEntity);
					}
				}
			}
			// Runs for every parsed response; when code is non-zero, the list is empty.
			parserListener.doParserObject(chatMsgEntities);
		}
	}
	
	public interface JSONParserListener{
		public void doNull();
		public void doParserCodeAndStatus(int code,int isdata,String status);
		public void doParserObject(ArrayList<ChatMsgEntity> chatMsgEntities);
	}
}
