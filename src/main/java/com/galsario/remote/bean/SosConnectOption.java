/*
 * Immutable set of options for an SOS connection, made through Builder, which collects the values
 * and checks only that the code is present when build is called.
 */
package com.galsario.remote.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SosConnectOption implements Serializable
{
	public final String code;
	public final Integer admin;
	public final Integer category;
	public final Integer retry;
	public final boolean remember;

	private SosConnectOption(Builder builder)
	{
		this.code = builder.code;
		this.admin = builder.admin;
		this.category = builder.category;
		this.retry = builder.retry;
		this.remember = builder.remember;

		// Runs after all fields are copied; a null or empty code makes build throw
		// IllegalArgumentException, so every instance that exists has a code and hasCode is true
		// for it.
		if ( TextUtils.isEmpty(code) )
		{
			throw new IllegalArgumentException("SOS code should not be empty");
		}

	}

	public boolean isAdmin()
	{
		// Only admin values 1 and 2 count as admin; null, 0 or any other number give false.
		if ( admin == null )
		{
			return false;
		}
		else if ( 1 == admin.intValue()
				|| 2 == admin.intValue() )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean hasCode()
	{
		return !TextUtils.isEmpty(code);
	}

	/**
	 * The text leaves out remember.
	 */
	@Override
	public String toString()
	{
		return "SosConnectOption{" +
				"code='" + code + '\'' +
				", admin=" + admin +
				", category=" + category +
				", retry=" + retry +
				'}';
	}

	public static class Builder
	{
		private String code;
		private Integer admin;
		private Integer category;
		private Integer retry;
		/**
		 * An option remembers unless setRemember(false) is called before build.
		 */
		private boolean remember = true;

		public SosConnectOption build()
		{
			return new SosConnectOption(this);
		}

		public Builder setCategory(Integer category)
		{
			this.category = category;
			return this;
		}

		public Builder setCode(String code)
		{
			this.code = code;
			return this;
		}

		public Builder setAdmin(Integer admin)
		{
			this.admin = admin;
			return this;
		}

		public Builder setRemember(boolean remember)
		{
			this.remember = remember;
			return this;
		}

		public Builder setRetry(Integer retry)
		{
			this.retry = retry;
			return this;
		}
	}
}
