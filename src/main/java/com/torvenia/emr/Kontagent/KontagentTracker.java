/*
 * Turns analytics value objects into MessageVOs and hands them to a KontagentDeamon created in the
 * constructor. Each Track method wraps its VO in the matching message creator, takes the built
 * message and queues it through ToQueue. StartSession runs the daemon and, on a new install, also
 * queues an app-added message; StopSession stops the daemon. Once Destroy drops the daemon, the
 * session calls and queuing only log an error and return. The user id and tracking tags are
 * generated on first read and cached.
 */
package com.torvenia.emr.Kontagent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torvenia.emr.tangible.DotNetToJavaStringHelper;

public class KontagentTracker
{

	/*
	Used for preserving data between sessions.
	 */
	public static final String KONTAGENT_TRACKER_FILE_PREFERENCES  = "KontagentTrackerFilePreferences";
	/*
	Unique API Key.
	 */
	private String ApiKey;
	public final String getApiKey()
	{
		return ApiKey;
	}
	private void setApiKey(String value)
	{
		ApiKey = value;
	}

	/*
	Unique identifier for the user triggering this message; generated when not set.
	 */
	private String _userId;
	public final String getUserId()
	{
		// A null or empty sender id passed to the constructor is replaced here by a generated one,
		// and that value is kept for later calls.
		if (DotNetToJavaStringHelper.isNullOrEmpty(_userId))
			_userId = UIDUtil.GenerateSenderId();

		return _userId;
	}

	public void setUserId(String value)
	{
		_userId = value;
	}

	private String _shortUniqueTrackingTag;
	/*short version of unique tracking tag*/
	public final String getShortUniqueTrackingTag()
	{
		// This tag is generated independently of the full tag, so it is not a prefix of
		// getUniqueTrackingTag().
		if (DotNetToJavaStringHelper.isNullOrEmpty(_shortUniqueTrackingTag))
			_shortUniqueTrackingTag = UIDUtil.GenerateShortTrackingId();

		return _shortUniqueTrackingTag;
	}

	private String _uniqueTrackingTag;
	/*unique tracking tag*/
	public final String getUniqueTrackingTag()
	{
		if (DotNetToJavaStringHelper.isNullOrEmpty(_uniqueTrackingTag))
			_uniqueTrackingTag = UIDUtil.GenerateTrackingId();

		return _uniqueTrackingTag;
	}

	private boolean UseTestServer;
	public final boolean getUseTestServer()
	{
		return UseTestServer;
	}
	public final void setUseTestServer(boolean value)
	{
		UseTestServer = value;
	}

	private boolean ShouldSendApa;
	public final boolean getShouldSendApa()
	{
		return ShouldSendApa;
	}
	public final void setShouldSendApa(boolean value)
	{
		ShouldSendApa = value;
	}

	public Activity activity = null;
	private Context _context;
	private KontagentDeamon _deamon;

	public KontagentTracker(String apiKey, String senderId, Context context)
	{
		setApiKey(apiKey);
		setUserId(senderId);
		setUseTestServer(false);
		setShouldSendApa(true);
		_context = context;
		_deamon = new KontagentDeamon();
		_deamon.Init(this, _context);
	}

	public final void StartSession(boolean isNewInstall)
	{
		if (_deamon == null)
		{
			Log.e("TAG", "This Kontagent Tracker was Destoyed! apiKey = " + getApiKey());
			return;
		}
		{
			Log.d("EMR", "_deamon.Run start");
			_deamon.Run();
			Log.d("EMR", "_deamon.Run finish");
			// Sent only for a new install with ShouldSendApa set. It carries freshly generated
			// tags, not the cached ones from the getters.
			if (getShouldSendApa() && isNewInstall)
			{
				KontagentAppAddedVO apaVo = new KontagentAppAddedVO();
				apaVo.uniqueTrackingTag = UIDUtil.GenerateTrackingId();
				apaVo.shortUniqueTrackingTag = UIDUtil.GenerateShortTrackingId();
				TrackAppAdded(apaVo);
			}
		}
	}


	public final void StopSession()
	{
		if (_deamon == null)
		{
			Log.e("TAG", "This Kontagent Tracker was Destoyed! apiKey = " + getApiKey());
			return;
		}
		_deamon.Stop();
	}

	public final void Destroy()
	{
		// Clears only the daemon reference without calling Stop on it; every later call that needs
		// the daemon hits its null check and returns.
		_deamon = null;
	}

	public final void TrackAppAdded(KontagentAppAddedVO appAddedVO)
	{
		ToQueue((new Apa(appAddedVO)).getMsg());
	}

	public final void TrackDeviceInfo(KontagentDeviceInfoVO deviceInfoVO)
	{
		ToQueue((new Mcpu(deviceInfoVO)).getMsg());
	}

	public final void TrackCustomEvent(KontagentCustomEventVO eventVo)
	{
		ToQueue((new Evt(eventVo)).getMsg());
	}

	public final void TrackRevenue(KontagentRevenueVO revenueVO)
	{
		ToQueue((new Mtu(revenueVO)).getMsg());
	}

	 public final void TrackThirdParty(KontagentThirdPartyVO thirdPartyVO)
	 {
		 ToQueue(new Ucc(thirdPartyVO).getMsg());
	 }

	private void ToQueue(MessageVO msg)
	{
		if (_deamon == null)
		{
			Log.e("TAG", "This Kontagent Tracker was Destoyed! apiKey = " + getApiKey());
			return;
		}
		try {
			// A CloneNotSupportedException from the daemon is printed and not rethrown, so the
			// caller gets no sign of it.
			_deamon.AddMessageToQueue(msg);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

}
