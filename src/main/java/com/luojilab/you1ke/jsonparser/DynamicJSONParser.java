/*
 * Turns a feed response into a list of entries and delivers it to a listener. Each entry carries
 * its author, plan title and status name, attached photos and a reply list. Empty input calls
 * doNull and then doParserObject with an empty list, so callers get the list callback on both
 * paths. Otherwise code, isdata and status are reported first, and entries are built only when
 * code is 0 and notice.list is an array. Two display flags are derived for each entry: contentOpen
 * from the content length and openReply from the number of replies.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.entity.ReplyEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicJSONParser {
	
	public static void parser(String result,JSONParserListener parserListener) throws Exception{
		final ArrayList<DynamicEntity> dynamicEntities = new ArrayList<DynamicEntity>();
		if(TextUtils.isEmpty(result)){
			parserListener.doNull();
			parserListener.doParserObject(dynamicEntities);
		}
		else{
			final JSONObject root = new JSONObject(result);
			int code = root.getInt("code");
			final String status = root.getString("status");
			final int isdata = root.getInt("isdata");
			parserListener.doParserCodeAndStatus(code,isdata,status);
			if(code == 0){
				final JSONObject notice = root.getJSONObject("notice");
				// optJSONArray returns null when list is missing or not an array, which leaves the
				// result empty instead of throwing.
				final JSONArray jsonArray = notice.optJSONArray("list");
				if(jsonArray != null){
					for(int i = 0;i < jsonArray.length();i++){
						// id, uid, did, content, time, userinfo, dreaminfo, imglist and
						// commentlist are all required; one missing key throws and aborts the
						// whole list.
						JSONObject g_itemObject = jsonArray.getJSONObject(i);
						int g_id = g_itemObject.getInt("id");
						int g_uid = g_itemObject.getInt("uid");
						int g_did = g_itemObject.getInt("did");
						String g_content = g_itemObject.getString("content");
						String g_time = g_itemObject.getString("time");
						JSONObject g_userinfo = g_itemObject.getJSONObject("userinfo");
						JSONObject g_dreaminfo = g_itemObject.getJSONObject("dreaminfo");
						JSONArray g_imglist = g_itemObject.getJSONArray("imglist");
						
						// isNull is true for a missing key or a JSON null, so both cases become an
						// empty string rather than a stored null.
						String g_nickname = g_userinfo.isNull("nickname") ? "" : g_userinfo.getString("nickname");
						String g_avatar = g_userinfo.isNull("avatar") ? "" : g_userinfo.getString("avatar");
						String g_title = g_dreaminfo.getString("title");
						String g_status_name = g_dreaminfo.getString("status_name");
						
						DynamicEntity dynamicEntity = new DynamicEntity();
						dynamicEntity.setId(g_id);
						dynamicEntity.setUid(g_uid);
						dynamicEntity.setAvatar(g_avatar);
						dynamicEntity.setContent(g_content);
						// Content longer than 80 characters marks the entry as collapsible: 81
						// characters gives true, and exactly 80 gives false.
						if(g_content.length() > 80){
							dynamicEntity.setContentOpen(true);
						}
						else{
							dynamicEntity.setContentOpen(false);
						}
						dynamicEntity.setDid(g_did);
						dynamicEntity.setNickname(g_nickname);
						dynamicEntity.setTitle(g_title);
						dynamicEntity.setTime(g_time);
						dynamicEntity.setStatus_name(g_status_name);
						
						ArrayList<PhotoEntity> g_imgEntities = new ArrayList<PhotoEntity>();
						if(g_imglist.length() > 0){
							for(int j = 0;j < g_imglist.length();j++){
								JSONObject g_imgObject = g_imglist.getJSONObject(j);
								String g_img_preview = g_imgObject.getString("preview");
								String g_img_url = g_imgObject.getString("url");
								PhotoEntity g_imgEntity = new PhotoEntity();
								// Feed images keep preview as the small URL and url as the big
								// URL; unlike album photos, they get no id or sort.
								g_imgEntity.setSmallUrl(g_img_preview);
								g_imgEntity.setBigUrl(g_img_url);
								g_imgEntities.add(g_imgEntity);
							}
						}
						dynamicEntity.setImgEntities(g_imgEntities);
						
						ArrayList<ReplyEntity> replyEntities = new ArrayList<ReplyEntity>();
						JSONArray r_commentlist = g_itemObject.getJSONArray("commentlist");
						for(int j = 0;j < r_commentlist.length();j++){
							JSONObject r_itemObject = r_commentlist.getJSONObject(j);
							int r_id = r_itemObject.getInt("id");
							int r_oid = r_itemObject.getInt("oid");
							int r_pid = r_itemObject.getInt("pid");
							String r_content = r_itemObject.getString("content");
							AccountEntity r_userinfo = new AccountEntity();
							// Both accounts start empty. The reply author stays an empty, non-null
							// AccountEntity when userinfo is null, whereas the mentioned user is
							// replaced with null when absent.
							AccountEntity r_atuserinfo = new AccountEntity();
							
							JSONObject r_userinfoObject;
							// isNull covers both a missing key and an explicit JSON null, so
							// either one leaves the author unfilled without throwing.
							if(r_itemObject.isNull("userinfo")){
								r_userinfoObject = null;
							}
							else{
								r_userinfoObject = r_itemObject.getJSONObject("userinfo");
							}
							// optJSONObject gives null when atuserinfo is missing, JSON null or
							// not an object.
							JSONObject r_atuserinfoObject = r_itemObject.optJSONObject("atuserinfo");
							
							if(r_userinfoObject != null){
								r_userinfo.setId(r_userinfoObject.getInt("id"));
								r_userinfo.setNickname(r_userinfoObject.getString("nickname"));
							}
							if(r_atuserinfoObject != null){
								r_atuserinfo.setId(r_atuserinfoObject.getInt("id"));
								r_atuserinfo.setNickname(r_atuserinfoObject.getString("nickname"));
							}
							else{
								r_atuserinfo = null;
							}
							
							ReplyEntity replyEntity = new ReplyEntity();
							replyEntity.setId(r_id);
							replyEntity.setOid(r_oid);
							replyEntity.setPid(r_pid);
							replyEntity.setContent(r_content);
							replyEntity.setUserinfo(r_userinfo);
							replyEntity.setAtuserinfo(r_atuserinfo);
							replyEntities.add(replyEntity);
						}
						dynamicEntity.setReplyEntities(replyEntities);
						// More than five replies sets openReply: 6 replies gives true, and 5 gives
						// false.
						if(replyEntities.size() <= 5){
							dynamicEntity.setOpenReply(false);
						}
						else{
							dynamicEntity.setOpenReply(true);
						}
						dynamicEntities.add(dynamicEntity);
					}
				}
			}
			// Runs for every parsed response; when code is non-zero, the list is empty.
			parserListener.doParserObject(dynamicEntities);
		}
	}
	
	/**
	 * The listener gets doNull then doParserObject on empty input, or doParserCodeAndStatus then
	 * doParserObject otherwise.
	 */
	public interface JSONParserListener{
		public void doNull();
		public void doParserCodeAndStatus(int code,int isdata,String status);
		public void doParserObject(ArrayList<DynamicEntity> dynamicEntites);
	}
}
