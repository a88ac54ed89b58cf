/*
 * Plain holder for one photo's id, sort order, big and small URLs, cate, local path and md5,
 * passed whole through Java serialization.
 */
package com.luojilab.you1ke.entity;

import java.io.Serializable;

/**
 * A photo; it travels in intent extras, so it is Serializable.
 */
public class PhotoEntity implements Serializable
{
	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Set-only: stored but never read through this class.
	 */
	private int sort;
	private String bigUrl;
	private String smallUrl;
	private String cate;
	/**
	 * path and md5 are plain strings; nothing here checks that they match a file.
	 */
	private String path;
	private String md5;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setSort(int sort)
	{
		this.sort = sort;
	}
	public String getBigUrl()
	{
		return bigUrl;
	}
	public void setBigUrl(String bigUrl)
	{
		this.bigUrl = bigUrl;
	}
	public String getSmallUrl()
	{
		return smallUrl;
	}
	public void setSmallUrl(String smallUrl)
	{
		this.smallUrl = smallUrl;
	}
	public String getCate()
	{
		return cate;
	}
	public void setCate(String cate)
	{
		this.cate = cate;
	}
	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public String getMd5()
	{
		return md5;
	}
	public void setMd5(String md5)
	{
		this.md5 = md5;
	}
}
