/*
 * Plain holder for one system message: its ids, type and status, times, text and the list of
 * clickable links in it.
 */
package com.luojilab.you1ke.entity;

import java.util.ArrayList;

/**
 * A system message with its clickable links.
 */
public class SysMsgEntity
{
	private int id;
	private int uid;
	/**
	 * fid, type, status, classid and update have setters only, so they are stored but not read
	 * back here.
	 */
	private int fid;
	private int type;
	private int status;
	private int nuid;
	private int pid;
	private int classid;
	/**
	 * update and time are separate strings, both kept as given with no parsing.
	 */
	private String update;
	private String time;
	private String content;
	/**
	 * Null until set. The getter returns the same list, so callers edit the message's own links.
	 */
	private ArrayList<LinkEntity> linkEntities;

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
	public void setFid(int fid)
	{
		this.fid = fid;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	public int getNuid()
	{
		return nuid;
	}
	public void setNuid(int nuid)
	{
		this.nuid = nuid;
	}
	public int getPid()
	{
		return pid;
	}
	public void setPid(int pid)
	{
		this.pid = pid;
	}
	public void setClassid(int classid)
	{
		this.classid = classid;
	}
	public void setUpdate(String update)
	{
		this.update = update;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public ArrayList<LinkEntity> getLinkEntities()
	{
		return linkEntities;
	}
	public void setLinkEntities(ArrayList<LinkEntity> linkEntities)
	{
		this.linkEntities = linkEntities;
	}
}
