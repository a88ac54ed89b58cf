/*
 * Turns a JSON string of system messages into SysMsgEntity objects, each holding its own
 * LinkEntity list, and reports the outcome through a listener. For non-empty input it calls
 * doParserCodeAndStatus first and then doParserObject exactly once. For null or empty input it
 * calls doNull and then doParserObject with an empty list. A missing or mistyped required key
 * throws a JSONException out of parser. In that case doParserObject is never called, and messages
 * collected so far are discarded.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.LinkEntity;
import com.luojilab.you1ke.entity.SysMsgEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSystemJSONParser {
	/**
	 * Callbacks are made synchronously from inside parser, on the caller's thread, in the order
	 * described for each input case.
	 */
	public interface JSONParserListener {
		void doParserCodeAndStatus(int code,int isdata, String status);

		void doParserObject(ArrayList<SysMsgEntity> sysMsgEntities);

		void doNull();
	}

	public static void parser(String str, JSONParserListener listener) throws Exception {
		ArrayList<SysMsgEntity> sysMsgEntities = new ArrayList<SysMsgEntity>();
		if (TextUtils.isEmpty(str)) {
			listener.doNull();
			listener.doParserObject(sysMsgEntities);
		} else {

			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			String status = jsonObject.getString("status");
			int isdata = jsonObject.getInt("isdata");
			listener.doParserCodeAndStatus(code,isdata, status);
			// Only code 0 reads the notice payload. Any other code still reaches doParserObject
			// below, with an empty list.
			if (code == 0) {
				JSONObject noticeObject = jsonObject.getJSONObject("notice");
				// optJSONArray returns null when list is absent or not an array. Either way the
				// result is an empty list rather than an exception.
				JSONArray listarray = noticeObject.optJSONArray("list");
				if (listarray != null) {
					for (int i = 0; i < listarray.length(); i++) {

						JSONObject msgObject = listarray.getJSONObject(i);

						int id = msgObject.getInt("id");
						int uid = msgObject.getInt("uid");
						int fid = msgObject.getInt("fid");
						int type = msgObject.getInt("type");
						int st = msgObject.getInt("status");
						int nuid = msgObject.getInt("nuid");
						int pid = msgObject.getInt("pid");
						int classid = msgObject.getInt("class");
						String update = msgObject.getString("update");
						String content = msgObject.getString("content");
						String time = msgObject.getString("time");
						
						
						
						ArrayList<LinkEntity> linkEntities = new ArrayList<LinkEntity>();
						
						// Unlike list, array is required. getJSONArray throws if a message lacks
						// it, which aborts the whole parse, not just this message.
						JSONArray links = msgObject.getJSONArray("array");
						
						for (int j = 0; j < links.length(); j++) {

							JSONObject linkObject = links.getJSONObject(j);

							String link = linkObject.getString("link");
							String name = linkObject.getString("name");
							LinkEntity linkEntity = new LinkEntity();
							linkEntity.setLink(link);
							linkEntity.setName(name);
							linkEntities.add(linkEntity);
						}
						SysMsgEntity sysMsgEntity = new SysMsgEntity();
						sysMsgEntity.setId(id);
						sysMsgEntity.setUid(uid);
						sysMsgEntity.setType(type);
						sysMsgEntity.setStatus(st);
						sysMsgEntity.setNuid(nuid);
						sysMsgEntity.setPid(pid);
						sysMsgEntity.setClassid(classid);
						sysMsgEntity.setUpdate(update);
						sysMsgEntity.setTime(time);
						sysMsgEntity.setFid(fid);
						sysMsgEntity.setContent(content);
						sysMsgEntity.setLinkEntities(linkEntities);
						
						
						sysMsgEntities.add(sysMsgEntity);

					}

				}

			}

			listener.doParserObject(sysMsgEntities);
		}

	}
}
