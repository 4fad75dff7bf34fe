package com.torvenia.emr.Kontagent;

public enum MessageTypes
{
	/*
	  "apa": This message is for language and app_added processing tags
	*/
	apa,

	/*
	  "cpu": For ad stats processing tags
	*/
	cpu,

	/*
	  "mcpu": For device info processing tags
	*/
	mcpu,

	/*
	  "pgr": For Progression processing tags
	*/
	pgr,

	/*
	  "evt": For Custom event processing tags
	*/
	evt,

	/*
	  "mtu": For Revenue processing tags
	*/
	mtu,

	/*
	  "ucc": For Third Party messages
	*/
	ucc;

	/**
	 * The value is the ordinal, so reordering or inserting constants changes the numbers. forValue
	 * throws outside 0..6.
	 */
	public int getValue()
	{
		return this.ordinal();
	}

	public static MessageTypes forValue(int value)
	{
		return values()[value];
	}
}
