/*
 * Plain holder for one chat message, set and read field by field with no checks.
 */
package com.luojilab.you1ke.entity;

/**
 * One chat message; tag 0 when its sender is the uid given to the parser, else 1.
 */
public class ChatMsgEntity
{
	/**
	 * Any int is stored; nothing here limits it to 0 or 1.
	 */
	private int tag;
	private String name;
	private String avatar;
	/**
	 * The date stays a string as given; no parsing or formatting happens here.
	 */
	private String date;
	private String text;

	public int getTag()
	{
		return tag;
	}
	public void setTag(int tag)
	{
		this.tag = tag;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getAvatar()
	{
		return avatar;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}
}
