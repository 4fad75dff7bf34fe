package com.torvenia.emr.Kontagent;

/**
 * This message provides a custom event. An unset value or level (Integer.MIN_VALUE) is left out.
 */
public class Evt extends AbstractMessageCreator
{
	private KontagentCustomEventVO _eventVO;

	public Evt(KontagentCustomEventVO eventVO)
	{
		super(MessageTypes.evt, eventVO);
		_eventVO = eventVO;
	}

	@Override
	protected void FillMessageParams()
	{
		super.FillMessageParams();

		/*The event name*/
		msg.Add("n", _eventVO.eventName);

		if (_eventVO.eventValue != Integer.MIN_VALUE)
			msg.Add("v", Integer.toString(_eventVO.eventValue));

		if (_eventVO.playerLevel != Integer.MIN_VALUE)
			msg.Add("l", Integer.toString(_eventVO.playerLevel));
	}
}
