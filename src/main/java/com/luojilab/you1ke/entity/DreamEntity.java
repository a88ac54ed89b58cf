/*
 * Plain holder for one plan's texts, dates, cover images, amounts and status, plus the owning
 * AccountEntity. Fields are filled one by one through setters and read back unchanged. Nothing
 * here computes one field from another.
 */
package com.luojilab.you1ke.entity;

/**
 * A plan, with its owner.
 */
public class DreamEntity
{
	private int id;
	private String title;
	private String summary;
	private String destination;
	private String start;
	/**
	 * Dates are kept as strings exactly as set; no parsing or ordering check is done.
	 */
	private String startdate;
	private String closeddate;
	private String cover_preview;
	/**
	 * cover_image, nedd_money, status_name and time have setters only, so their values are stored
	 * but never read through this class.
	 */
	private String cover_image;
	private String url;
	/**
	 * The money fields are independent doubles: nothing keeps sum_money, get_money, total or
	 * usergetmoney consistent with each other or with nedd_money.
	 */
	private double nedd_money;
	private double sum_money;
	private double get_money;
	private int follow;
	/**
	 * status and status_name are set separately, so they can disagree.
	 */
	private int status;
	private String status_name;
	private String time;
	/**
	 * Null until setAccountEntity runs. getAccountEntity returns the same instance, so changes to
	 * it show through the plan.
	 */
	private AccountEntity accountEntity;
	/**
	 * support and pople are stored as given, with no range check.
	 */
	private int support;
	private int pople;
	private double total;
	private double usergetmoney;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getSummary()
	{
		return summary;
	}
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	public String getDestination()
	{
		return destination;
	}
	public void setDestination(String destination)
	{
		this.destination = destination;
	}
	public String getStart()
	{
		return start;
	}
	public void setStart(String start)
	{
		this.start = start;
	}
	public String getStartdate()
	{
		return startdate;
	}
	public void setStartdate(String startdate)
	{
		this.startdate = startdate;
	}
	public String getCloseddate()
	{
		return closeddate;
	}
	public void setCloseddate(String closeddate)
	{
		this.closeddate = closeddate;
	}
	public String getCover_preview()
	{
		return cover_preview;
	}
	public void setCover_preview(String cover_preview)
	{
		this.cover_preview = cover_preview;
	}
	public void setCover_image(String cover_image)
	{
		this.cover_image = cover_image;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public void setNedd_money(double nedd_money)
	{
		this.nedd_money = nedd_money;
	}
	public double getSum_money()
	{
		return sum_money;
	}
	public void setSum_money(double sum_money)
	{
		this.sum_money = sum_money;
	}
	public double getGet_money()
	{
		return get_money;
	}
	public void setGet_money(double get_money)
	{
		this.get_money = get_money;
	}
	public int getFollow()
	{
		return follow;
	}
	public void setFollow(int follow)
	{
		this.follow = follow;
	}
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	public void setStatus_name(String status_name)
	{
		this.status_name = status_name;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public AccountEntity getAccountEntity()
	{
		return accountEntity;
	}
	public void setAccountEntity(AccountEntity accountEntity)
	{
		this.accountEntity = accountEntity;
	}
	public int getSupport()
	{
		return support;
	}
	public void setSupport(int support)
	{
		this.support = support;
	}
	public int getPople()
	{
		return pople;
	}
	public void setPople(int pople)
	{
		this.pople = pople;
	}
	public double getTotal()
	{
		return total;
	}
	public void setTotal(double total)
	{
		this.total = total;
	}
	public double getUsergetmoney()
	{
		return usergetmoney;
	}
	public void setUsergetmoney(double usergetmoney)
	{
		this.usergetmoney = usergetmoney;
	}
}
