/*
 * Holds one ad type's version record plus a lazily loaded list of its AdResource rows. getAdList
 * queries AdResource by adType through AdResourceAdapter.adTypeColumn and keeps the result in
 * adList. getCachedAdList returns the field without touching the database. adList is not one of
 * the columns AdVersionAdapter stores.
 */
package com.ixrarel.mobile.android.db.account;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class AdVersion extends BaseModel
{
	private String adType;
	private String version;
	private int displayInterval;
	private long lastShowTime;
	private List<AdResource> adList;

	public AdVersion()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * The query reruns whenever the list is null or empty, so an ad type with no resources hits
	 * the database on every call. With a null or empty adType no query runs, and the current
	 * field, possibly null, is returned.
	 */
	public List<AdResource> getAdList()
	{
		if (!TextUtils.isEmpty(adType) && (adList == null || adList.isEmpty()))
		{
			adList = SQLite.select().from(AdResource.class)
					.where(AdResourceAdapter.adTypeColumn.eq(adType)).queryList();
		}

		return adList;
	}

	public List<AdResource> getCachedAdList()
	{
		return adList;
	}

	public void setAdList(List<AdResource> adList)
	{
		this.adList = adList;
	}

	public String getAdType()
	{
		return adType;
	}

	public void setAdType(String adType)
	{
		this.adType = adType;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public int getDisplayInterval()
	{
		return displayInterval;
	}

	public void setDisplayInterval(int displayInterval)
	{
		this.displayInterval = displayInterval;
	}

	public long getLastShowTime()
	{
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime)
	{
		this.lastShowTime = lastShowTime;
	}

	@Override
	public String toString()
	{
		return "AdVersion{" +
				"adType='" + adType + '\'' +
				", version='" + version + '\'' +
				", displayInterval=" + displayInterval +
				", lastShowTime=" + lastShowTime +
				'}';
	}
}
