/*
 * Plain holder for one supported reward's price, text and plan title.
 */
package com.luojilab.you1ke.entity;

/**
 * A reward the viewed user supported; id is the plan id.
 */
public class SupportEntity
{
	/**
	 * Set-only: stored but not read back through this class.
	 */
	private int id;
	/**
	 * Kept as a double exactly as set.
	 */
	private double price;
	private String desc;
	private String title;

	public void setId(int id)
	{
		this.id = id;
	}
	public double getPrice()
	{
		return price;
	}
	public void setPrice(double price)
	{
		this.price = price;
	}
	public String getDesc()
	{
		return desc;
	}
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
}
