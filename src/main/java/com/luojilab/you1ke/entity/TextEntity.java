/*
 * Plain holder for one text block and its image URL, read back unchanged.
 */
package com.luojilab.you1ke.entity;

/**
 * One text block of a plan description and its image URL ("" when none).
 */
public class TextEntity
{
	/**
	 * Set-only: no getter exists for it.
	 */
	private int id;
	private String url;
	private String content;

	public void setId(int id)
	{
		this.id = id;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
}
