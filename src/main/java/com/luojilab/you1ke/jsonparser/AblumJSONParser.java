/*
 * Parses an album response into two photo lists, public and private, plus a display count, and
 * hands them to a listener. Empty input calls only doNull. Otherwise the root's code, isdata and
 * status are reported first, and then doParserObject receives the lists. When code is non-zero or
 * notice has no list object, the lists stay empty and the count keeps its default. A malformed
 * body or a missing required key throws out of parser, possibly after the status callback has
 * already run.
 */
package com.luojilab.you1ke.jsonparser;

import android.text.TextUtils;

import com.luojilab.you1ke.entity.PhotoEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * @ClassName: AblumJSONParser 
 * @Description: 用户相册服务器数据解析模型
 *
 */
public class AblumJSONParser {
	
	/** 
	 * @Title: parser 
	 * @Description: 解析
	 * @param result
	 * @param parserListener
	 * @throws Exception
	 */
	public static void parser(String result,JSONParserListener parserListener) throws Exception{
		// Default count used when the response has no list object; it is replaced by
		// notice.showimg_count only inside the list branch.
		int showimgCount = 4;
		LinkedList<PhotoEntity> privateItems = new LinkedList<PhotoEntity>();
		LinkedList<PhotoEntity> publicItems = new LinkedList<PhotoEntity>();
		// Null and zero-length strings both take this path; unlike most sibling parsers,
		// doParserObject is not called here, so the listener gets no list on empty input.
		if(TextUtils.isEmpty(result)){
			parserListener.doNull();
		}
		else{
			JSONObject root = new JSONObject(result);
			int code = root.getInt("code");
			String status = root.getString("status");
			int isdata = root.getInt("isdata");
			// Reported before the code check, so the listener also sees failure codes.
			parserListener.doParserCodeAndStatus(code,isdata,status);
			if(code == 0){
				JSONObject notice = root.getJSONObject("notice");
				// optJSONObject yields null when list is missing or not an object, which skips
				// parsing without throwing; once list is present, both album arrays and
				// showimg_count are required and throw if absent.
				JSONObject list = notice.optJSONObject("list");
				if(list != null){
					final JSONArray publicAlbumJSONArray = list.getJSONArray("publicAlbum");
					final JSONArray privateAlbumJSONArray = list.getJSONArray("privateAlbum");
					for(int i = 0;i<publicAlbumJSONArray.length();i++){
						final JSONObject itemObject = publicAlbumJSONArray.getJSONObject(i);
						final int id = itemObject.getInt("id");
						final int sort = itemObject.getInt("sort");
						// url is stored as the big image and preview as the small one; id and sort
						// are required ints.
						final String bigLink = itemObject.getString("url");
						final String smallLink = itemObject.getString("preview");
						final PhotoEntity photoEntity = new PhotoEntity();
						photoEntity.setId(id);
						photoEntity.setSort(sort);
						photoEntity.setSmallUrl(smallLink);
						photoEntity.setBigUrl(bigLink);
						publicItems.add(photoEntity);
					}
					for(int k = 0;k<privateAlbumJSONArray.length();k++){
						final JSONObject itemObject = privateAlbumJSONArray.getJSONObject(k);
						final int id = itemObject.getInt("id");
						final int sort = itemObject.getInt("sort");
						final String bigLink = itemObject.getString("url");
						final String smallLink = itemObject.getString("preview");
						final PhotoEntity photoEntity = new PhotoEntity();
						photoEntity.setId(id);
						photoEntity.setSort(sort);
						photoEntity.setSmallUrl(smallLink);
						photoEntity.setBigUrl(bigLink);
						privateItems.add(photoEntity);
					}
					showimgCount = notice.getInt("showimg_count");
				}
			}
			// Runs for every non-empty input that parsed, with empty lists and the default count
			// of 4 if code was non-zero.
			parserListener.doParserObject(privateItems, publicItems,showimgCount);
		}
	}
	
	/**
	 * For non-empty input the callbacks fire as doParserCodeAndStatus, then doParserObject; for
	 * empty input only doNull fires.
	 */
	public interface JSONParserListener{
		public void doNull();
		public void doParserCodeAndStatus(int code,int isdata,String status);
		public void doParserObject(LinkedList<PhotoEntity> privateItems,LinkedList<PhotoEntity> publicItems,int showimgCount);
	}
}
