package com.torvenia.emr.Kontagent;

/**
 * Third-party conversion data, sent as a ucc message through KontagentTracker.TrackThirdParty.
 */
public class KontagentThirdPartyVO extends KontagentSubTypesVO
{
	/*
	The type or class of Third-party conversion that occurred.
	 */
	public String type;

	/*
	Unique identifier for the 3rd party entity.  This could be an advertisement,
	advertising network, or just a 3rd party partner.
	 */
	public String shortUniqueTrackingTag;

	/*
	Unique identifier for the user triggering this message.
	 */
	public String userId;

	public KontagentThirdPartyVO()
	{
	}
}
