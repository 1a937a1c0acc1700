/*
 * Carries a login name paired with a numeric scheme code and a host:port string. The four-argument
 * constructor derives both from a connection description. The no-argument constructor and the
 * setters leave the fields for the caller to fill.
 */
package com.ixrarel.mobile.android.db.account;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ControlRespInfo extends BaseModel
{
	/**
	 * 用户id
	 */
	private String loginName;
	/**
	 * 信息id
	 */
	private int infoId = 0;
	private String infoValue;

	/**
	 * Example: scheme "https", host "srv" and port 8080 give infoId 5 and infoValue "srv:8080".
	 * Matching is exact and case-sensitive, so "HTTPS", null or any unlisted scheme keeps infoId
	 * at 0.
	 */
	public ControlRespInfo(String loginName, String schemeName, String host, int port)
	{
		this.loginName = loginName;
		this.infoValue = host + ":" + String.valueOf(port);

		if (TextUtils.equals(schemeName, "http"))
		{
			infoId = 1;
		}
		else if (TextUtils.equals(schemeName, "https"))
		{
			infoId = 5;
		}
		else if (TextUtils.equals(schemeName, "tcp"))
		{
			infoId = 2;
		}
		else if (TextUtils.equals(schemeName, "ws"))
		{
			// ws 协议不处理
		}
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public ControlRespInfo()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public int getInfoId()
	{
		return infoId;
	}

	public void setInfoId(int infoId)
	{
		this.infoId = infoId;
	}

	public String getInfoValue()
	{
		return infoValue;
	}

	public void setInfoValue(String infoValue)
	{
		this.infoValue = infoValue;
	}

	@Override
	public String toString()
	{
		return "ControlRespInfo{" +
				"loginName='" + loginName + '\'' +
				", infoID=" + infoId +
				", infoValue='" + infoValue + '\'' +
				'}';
	}
}
