/*
 * Plain pair of a link string and its display name, stored and returned unchanged.
 */
package com.luojilab.you1ke.entity;

/**
 * A clickable part of a system message.
 */
public class LinkEntity
{
	private String link;
	private String name;

	public String getLink()
	{
		return link;
	}
	public void setLink(String link)
	{
		this.link = link;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
}
