package com.torvenia.emr.Kontagent;

import android.os.Build;

/**
 * This message provides your device information.
 */
public class Mcpu extends AbstractMessageCreator
{
	private KontagentDeviceInfoVO _deviceInfoVO;

	public Mcpu()
	{
		this(null);
	}

	/**
	 * The VO may be null. Then v_maj is omitted, because Add skips null values. os and d are
	 * always sent.
	 */
	public Mcpu(KontagentDeviceInfoVO deviceInfoVO)
	{
		super(MessageTypes.mcpu, deviceInfoVO);
		_deviceInfoVO = deviceInfoVO;
	}

	@Override
	protected void FillMessageParams()
	{
		super.FillMessageParams();

		/*The major software version of the device*/
		msg.Add("v_maj", _deviceInfoVO != null ? _deviceInfoVO.majorVersion : null);

		/*
		 The operating system of the device.
		 */
		msg.Add("os", "Android");

		/*
		 The specific model of the device that is accessing your application.
		 */
		msg.Add("d", Build.MODEL);
	}
}
