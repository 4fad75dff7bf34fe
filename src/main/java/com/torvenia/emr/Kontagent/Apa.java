package com.torvenia.emr.Kontagent;

/**
 * This message tells that the application was added (installed).
 */
public class Apa extends AbstractMessageCreator
{
	private KontagentAppAddedVO _appAddedVO;

	public Apa(KontagentAppAddedVO appAddedVO)
	{
		super(MessageTypes.apa, appAddedVO);
		_appAddedVO = appAddedVO;
	}

	@Override
	protected void FillMessageParams()
	{
		super.FillMessageParams();

		/*The short unique tracking tag*/
		msg.Add("su", _appAddedVO.shortUniqueTrackingTag);
	}
}
