/*
 * Parses a user detail response into one GroundDetailEntity and passes it to a listener. The
 * entity holds the account, album photos, supported plans and two counters. Empty input calls only
 * doNull. Otherwise code, isdata and status are reported, and when code is 0 each key shown in the
 * method's doc is read with a required getter, so a missing key throws. The entity is delivered
 * even for a non-zero code, in which case its fields are left unset.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.GroundDetailEntity;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.entity.SupportEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroundDetailJSONParser {
		
		/**
		 * notice{
		 * 	userinfo{
		 * 		uid
		 * 		sex
		 * 		nickname
		 * 		avatar
		 * 		age
		 * 		adds
		 *  }
		 *  albumlist[
		 *  	albumInfo{
		 *  		preview
		 *  		url
		 *  	}
		 *  ]
		 *  usersupport[
		 *  	{
		 *  		requiteinfo{ price desc }
		 *  		dreaminfo{ id title }
		 *  	}
		 *  ]
		 *  dreamcount
		 *  movingcount
		 * } 
		 * @throws Exception 
		 */
		public static void parser(String result,JSONParserListener parserListener) throws Exception{
			// Created before any branching so that a non-zero code still hands a blank entity to
			// the listener.
			final GroundDetailEntity groundDetailEntity = new GroundDetailEntity();
			if(TextUtils.isEmpty(result)){
				parserListener.doNull();
			}
			else{
				final JSONObject root = new JSONObject(result);
				final int code = root.getInt("code");
				final String status = root.getString("status");
				final int isdata = root.getInt("isdata");
				parserListener.doParserCodeAndStatus(code, isdata, status);
				if(code == 0){
					final JSONObject notice = root.getJSONObject("notice");
					// All five notice members are required; getJSONObject, getJSONArray and getInt
					// throw JSONException if one is missing or has the wrong type.
					final JSONObject userinfoObject = notice.getJSONObject("userinfo");
					final JSONArray albumlist = notice.getJSONArray("albumlist");
					final JSONArray userSapport = notice.getJSONArray("usersupport");
					int dreamcount = notice.getInt("dreamcount");
					int movingcount = notice.getInt("movingcount");
					final int id = userinfoObject.getInt("uid");
					final int sex = userinfoObject.getInt("sex");
					// age and adds are read as strings, while uid and sex are ints.
					final String age = userinfoObject.getString("age");
					final String nickname = userinfoObject.getString("nickname");
					final String avatar = userinfoObject.getString("avatar");
					final String adds = userinfoObject.getString("adds");
					
					
					final AccountEntity accountEntity = new AccountEntity();
					accountEntity.setId(id);
					accountEntity.setSex(sex);
					accountEntity.setAge(age);
					accountEntity.setNickname(nickname);
					accountEntity.setAvatar(avatar);
					accountEntity.setAdds(adds);
					
					final ArrayList<PhotoEntity> albumEntities = new ArrayList<PhotoEntity>();
					for(int k = 0;k < albumlist.length();k++){
						final JSONObject albumObject = albumlist.getJSONObject(k);
						final String url = albumObject.getString("url");
						final String preview = albumObject.getString("preview");
						final PhotoEntity albumEntity = new PhotoEntity();
						// preview becomes the small URL and url the big one; album entries carry
						// no id.
						albumEntity.setSmallUrl(preview);
						albumEntity.setBigUrl(url);
						albumEntities.add(albumEntity);
					}
					
					final ArrayList<SupportEntity> supportEntities = new ArrayList<SupportEntity>();
					for(int m = 0;m < userSapport.length();m++){
						final JSONObject itemObject = userSapport.getJSONObject(m);
						
						// Each support item needs both a requiteinfo and a dreaminfo object.
						final JSONObject requiteinfo = itemObject.getJSONObject("requiteinfo");
						final JSONObject dreaminfo = itemObject.getJSONObject("dreaminfo");
						
						// price is read as a double, so both integer and fractional JSON numbers
						// are accepted.
						final double price = requiteinfo.getDouble("price");
						final String desc = requiteinfo.getString("desc");
						final int did = dreaminfo.getInt("id");
						final String title = dreaminfo.getString("title");
						
						final SupportEntity supportEntity = new SupportEntity();
						// The support entity's id is the plan id taken from dreaminfo.
						supportEntity.setId(did);
						supportEntity.setPrice(price);
						supportEntity.setDesc(desc);
						supportEntity.setTitle(title);
						supportEntities.add(supportEntity);
					}
					
					groundDetailEntity.setAccountEntity(accountEntity);
					groundDetailEntity.setAlbumEntities(albumEntities);
					groundDetailEntity.setSupportEntities(supportEntities);
					groundDetailEntity.setDreamcount(dreamcount);
					groundDetailEntity.setMovingcount(movingcount);
				}
				// Runs for every non-empty input that parsed, whatever the code.
				parserListener.doParserObject(groundDetailEntity);
			}
		}
		
		/**
		 * The listener gets doNull alone on empty input, or doParserCodeAndStatus then
		 * doParserObject otherwise.
		 */
		public interface JSONParserListener{
			public void doNull();
			public void doParserCodeAndStatus(int code,int isdata,String status);
			public void doParserObject(GroundDetailEntity groundDetailEntity);
		}
}
