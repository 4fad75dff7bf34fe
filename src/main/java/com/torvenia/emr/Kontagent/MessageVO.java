/*
 * Holds one outgoing analytics message: its type, target Url, query parameters, replay count and
 * creation time, with Gson names for serialization. Message creators fill Params through Add, and
 * clone gives each copy its own map so the copy can be changed apart from the original.
 */
package com.torvenia.emr.Kontagent;

import com.google.gson.annotations.SerializedName;
import com.torvenia.emr.tangible.DotNetToJavaStringHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageVO implements Cloneable
{
	@SerializedName("params")
	public HashMap<String, String> Params;

	@SerializedName("url")
	public String Url;

	@SerializedName("type")
	public String Type;

	@SerializedName("replays")
	public int CountReplays;

	@SerializedName("timestamp")
	public long TimeStamp;

	public MessageVO(String k_MessageType)
	{
		Type = k_MessageType;
		CountReplays = 0;
		Params = new HashMap<String, String>();
		TimeStamp = KontagentDeamon.GetUnixTimestamp();
	}

	public final void Add(String key, String val)
	{
		// Null or empty values are skipped, so an optional field simply leaves its key out of the
		// query.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(val))
		{
			Params.put(key, val);
		}
	}

	public final void AddUserInfo(String userId)
	{
		Add("s", userId);
	}

	@Override
	public String toString()
	{
		return String.format(super.toString() + "; Type=%s; Url=%s; CountReplays=%s; Params=%s;",
				Type, Url, CountReplays, ParamsToString());
	}

	private String ParamsToString()
	{
		String result = "";
		for (Map.Entry<String, String> pair : Params.entrySet())
		{
			result += String.format(" %1$s = %2$s,", pair.getKey(), pair.getValue());
		}

		return result;
	}

	public MessageVO Clone()
	{
		MessageVO res = null;
		try
		{
			res = (MessageVO) clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		// Null if cloning threw.
		return res;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The constructor stamps a new time, so TimeStamp is copied back afterwards; the copied
		// map is a new HashMap holding the same String entries.
		MessageVO mvo = new MessageVO(Type);
		mvo.Params = (HashMap<String, String>) this.Params.clone();
		mvo.Url = Url;
		mvo.CountReplays = CountReplays;
		mvo.TimeStamp = TimeStamp;
		return mvo;
	}
}
