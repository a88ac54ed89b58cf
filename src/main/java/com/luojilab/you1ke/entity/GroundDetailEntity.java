/*
 * Plain mutable holder that pairs an account with two counters and two lists of photo and support
 * entities. Every field has an unchecked getter and setter, so the lists are kept and returned as
 * the same references that were passed in. Until a setter is called, the counters are zero and the
 * object references are null.
 */
package com.luojilab.you1ke.entity;

import java.util.ArrayList;

public class GroundDetailEntity
{
	private int id;
	private AccountEntity accountEntity;
	
	private int dreamcount;
	
	//正在进行的计划
	private int movingcount;
	
	private ArrayList<PhotoEntity> albumEntities;
	
	private ArrayList<SupportEntity> supportEntities;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	/**
	 * @return the accountEntity
	 */
	public AccountEntity getAccountEntity()
	{
		return accountEntity;
	}

	/**
	 * @param accountEntity the accountEntity to set
	 */
	public void setAccountEntity(AccountEntity accountEntity)
	{
		this.accountEntity = accountEntity;
	}

	public int getDreamcount()
	{
		return dreamcount;
	}
	public void setDreamcount(int dreamcount)
	{
		this.dreamcount = dreamcount;
	}
	public int getMovingcount()
	{
		return movingcount;
	}
	public void setMovingcount(int movingcount)
	{
		this.movingcount = movingcount;
	}
	public ArrayList<PhotoEntity> getAlbumEntities()
	{
		return albumEntities;
	}
	public void setAlbumEntities(ArrayList<PhotoEntity> albumEntities)
	{
		this.albumEntities = albumEntities;
	}
	public ArrayList<SupportEntity> getSupportEntities()
	{
		return supportEntities;
	}
	public void setSupportEntities(ArrayList<SupportEntity> supportEntities)
	{
		this.supportEntities = supportEntities;
	}
}
