package com.torvenia.emr.Kontagent;

/**
 * This message provides a revenue transaction.
 */
public class Mtu extends AbstractMessageCreator
{
	private KontagentRevenueVO _revenueVO;

	public Mtu(KontagentRevenueVO revenueVO)
	{
		super(MessageTypes.mtu, revenueVO);
		_revenueVO = revenueVO;
	}

	@Override
	protected void FillMessageParams()
	{
		super.FillMessageParams();

		/*The revenue value*/
		msg.Add("v", Integer.toString(_revenueVO.value));

		/*The transaction type, e.g. credits*/
		msg.Add("tu", _revenueVO.type != null ? _revenueVO.type.toString() : null);
	}
}
