/*
 * Plain holder for one feed post: author fields, text, time and status, its photo and reply lists,
 * and two display flags. The lists are kept by reference, so whoever holds a getter's result edits
 * the post's own list.
 */
package com.luojilab.you1ke.entity;

import java.util.ArrayList;

/**
 * A feed post with its images and replies.
 */
public class DynamicEntity
{
	private int id;
	private int uid;
	private String avatar;
	private String nickname;
	private String content;
	/**
	 * Written only through its setter; no getter exists here, so the flag is stored but not read
	 * back.
	 */
	private boolean contentOpen;
	/**
	 * did has only a setter.
	 */
	private int did;
	private String title;
	private String time;
	private String status_name;
	/**
	 * Both lists stay null until set, so readers must handle null.
	 */
	private ArrayList<PhotoEntity> imgEntities;
	private ArrayList<ReplyEntity> replyEntities;
	/**
	 * Not derived from replyEntities; it holds whatever the last setOpenReply call wrote.
	 */
	private boolean openReply;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public int getUid()
	{
		return uid;
	}
	public void setUid(int uid)
	{
		this.uid = uid;
	}
	public String getAvatar()
	{
		return avatar;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public String getNickname()
	{
		return nickname;
	}
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public void setContentOpen(boolean contentOpen)
	{
		this.contentOpen = contentOpen;
	}
	public void setDid(int did)
	{
		this.did = did;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public String getStatus_name()
	{
		return status_name;
	}
	public void setStatus_name(String status_name)
	{
		this.status_name = status_name;
	}
	public ArrayList<PhotoEntity> getImgEntities()
	{
		return imgEntities;
	}
	public void setImgEntities(ArrayList<PhotoEntity> imgEntities)
	{
		this.imgEntities = imgEntities;
	}
	public ArrayList<ReplyEntity> getReplyEntities()
	{
		return replyEntities;
	}
	public void setReplyEntities(ArrayList<ReplyEntity> replyEntities)
	{
		this.replyEntities = replyEntities;
	}
	public boolean isOpenReply()
	{
		return openReply;
	}
	public void setOpenReply(boolean openReply)
	{
		this.openReply = openReply;
	}
}
