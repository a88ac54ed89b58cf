/*
 * Plain holder for one support record's amount, text and time.
 */
package com.luojilab.you1ke.entity;

/**
 * One support record of a plan.
 */
public class DerEntity
{
	/**
	 * id and did have setters but no getters, so this class only stores them.
	 */
	private int id;
	/**
	 * Kept as a double exactly as set.
	 */
	private double usergetmoney;
	private int did;
	private String desc;
	private String time;

	public void setId(int id)
	{
		this.id = id;
	}
	public double getUsergetmoney()
	{
		return usergetmoney;
	}
	public void setUsergetmoney(double usergetmoney)
	{
		this.usergetmoney = usergetmoney;
	}
	public void setDid(int did)
	{
		this.did = did;
	}
	public String getDesc()
	{
		return desc;
	}
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
}
