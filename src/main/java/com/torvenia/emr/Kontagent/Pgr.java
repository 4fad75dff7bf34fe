package com.torvenia.emr.Kontagent;

/**
 * This message is a page request; it carries only the base params.
 */
public class Pgr extends AbstractMessageCreator
{
	public Pgr()
	{
		super(MessageTypes.pgr);
	}
}
