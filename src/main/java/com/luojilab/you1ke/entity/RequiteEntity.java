/*
 * Plain holder for one reward tier's price, text and counts, passed whole through Java
 * serialization.
 */
package com.luojilab.you1ke.entity;

import java.io.Serializable;

/**
 * A reward tier of a plan; it travels in a fragment's arguments, so it is Serializable.
 */
public class RequiteEntity implements Serializable
{
	private int id;
	/**
	 * did, type and status have setters only; they travel with the object but are not read through
	 * this class.
	 */
	private int did;
	private int type;
	private int pople;
	private int support;
	/**
	 * Price is a double kept as set; pople and support are ints with no range check.
	 */
	private double price;
	private String desc;
	private int status;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setDid(int did)
	{
		this.did = did;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getPople()
	{
		return pople;
	}
	public void setPople(int pople)
	{
		this.pople = pople;
	}
	public int getSupport()
	{
		return support;
	}
	public void setSupport(int support)
	{
		this.support = support;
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
	public void setStatus(int status)
	{
		this.status = status;
	}
}
