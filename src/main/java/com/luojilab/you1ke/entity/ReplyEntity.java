/*
 * Plain holder for one comment: its text, the commenting account and the account it answers.
 */
package com.luojilab.you1ke.entity;

/**
 * A comment on a post; atuserinfo, the account replied to, may be null.
 */
public class ReplyEntity
{
	private int id;
	/**
	 * oid and pid have setters only, so they are stored but not read back here.
	 */
	private int oid;
	private int pid;
	private String content;
	/**
	 * Both accounts are kept by reference, so edits through a getter change this reply's account.
	 */
	private AccountEntity userinfo;
	private AccountEntity atuserinfo;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setOid(int oid)
	{
		this.oid = oid;
	}
	public void setPid(int pid)
	{
		this.pid = pid;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public AccountEntity getUserinfo()
	{
		return userinfo;
	}
	public void setUserinfo(AccountEntity userinfo)
	{
		this.userinfo = userinfo;
	}
	public AccountEntity getAtuserinfo()
	{
		return atuserinfo;
	}
	public void setAtuserinfo(AccountEntity atuserinfo)
	{
		this.atuserinfo = atuserinfo;
	}
}
