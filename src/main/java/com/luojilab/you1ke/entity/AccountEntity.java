/*
 * Plain holder for one account, held inside plans, replies and friend conversations; every field
 * is set and read as given, with no checks or derived values.
 */
package com.luojilab.you1ke.entity;

/**
 * A user.
 */
public class AccountEntity
{
	private int id;
	private String nickname;
	private String avatar;
	/**
	 * Age is kept as text and never parsed here, so no range applies.
	 */
	private String age;
	private int sex;
	private String adds;
	private int ds;
	private String vip;
	/**
	 * Price is stored as a double exactly as set; no currency or precision rule is applied.
	 */
	private double price;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getNickname()
	{
		return nickname;
	}
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	public String getAvatar()
	{
		return avatar;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public String getAge()
	{
		return age;
	}
	public void setAge(String age)
	{
		this.age = age;
	}
	public int getSex()
	{
		return sex;
	}
	public void setSex(int sex)
	{
		this.sex = sex;
	}
	public String getAdds()
	{
		return adds;
	}
	public void setAdds(String adds)
	{
		this.adds = adds;
	}
	public int getDs()
	{
		return ds;
	}
	public void setDs(int ds)
	{
		this.ds = ds;
	}
	public String getVip()
	{
		return vip;
	}
	public void setVip(String vip)
	{
		this.vip = vip;
	}
	public double getPrice()
	{
		return price;
	}
	public void setPrice(double price)
	{
		this.price = price;
	}
}
