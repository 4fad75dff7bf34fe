package com.torvenia.emr.Kontagent;

/**
 * This message provides a third-party communication click.
 */
public class Ucc extends AbstractMessageCreator
{
	private KontagentThirdPartyVO _thirdPartyVO;

	public Ucc(KontagentThirdPartyVO thirdPartyVO)
	{
		super(MessageTypes.ucc, thirdPartyVO);
		_thirdPartyVO = thirdPartyVO;
	}

	@Override
	protected void FillMessageParams()
	{
		super.FillMessageParams();

		/*The type of the third-party conversion*/
		msg.Add("tu", _thirdPartyVO.type);

		/*The short unique tracking tag of the third party*/
		msg.Add("su", _thirdPartyVO.shortUniqueTrackingTag);
	}
}
