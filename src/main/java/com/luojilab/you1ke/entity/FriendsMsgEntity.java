/*
 * Plain holder for one friend conversation row: the friend's account plus the latest message's
 * text and time.
 */
package com.luojilab.you1ke.entity;

/**
 * One friend conversation: the friend and the last message.
 */
public class FriendsMsgEntity
{
	private AccountEntity accountEntity;
	/**
	 * Set-only: no getter exists, so the id is stored but not read back here.
	 */
	private int id;
	private String content;
	private String time;

	public AccountEntity getAccountEntity()
	{
		return accountEntity;
	}
	public void setAccountEntity(AccountEntity accountEntity)
	{
		this.accountEntity = accountEntity;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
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
