/*
 * Sends one queued analytics MessageVO as an HTTP GET and counts delivery attempts on that
 * message. The constructor fixes the endpoint as the message's Url followed by its Type and a
 * slash. ExecRequest appends the encoded Params as a query string just before sending. Non-2xx
 * responses, and errors while a connection exists, go through TrySendReplay, so the replay count
 * lives on the shared MessageVO rather than on this command.
 */
package com.torvenia.emr.Kontagent;

import android.util.Log;

import com.torvenia.emr.core.command.Command;
import com.torvenia.emr.core.command.ErrorCodes;
import com.torvenia.emr.core.command.ServiceCommand;
import com.torvenia.emr.tangible.DotNetToJavaStringHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class KontagentServiceCommand extends ServiceCommand
{
	private MessageVO Msg;
	public final MessageVO getMsg()
	{
		return Msg;
	}
	private void setMsg(MessageVO value)
	{
		Msg = value;
	}

	public KontagentServiceCommand(MessageVO msg)
	{
		setMsg(msg);
		endpoint = msg.Url;
		endpoint +=  msg.Type + "/";
		setConnectionCheckDisabled(true);
		method = "GET";
		setTimeOut(Config.SEND_COMMAND_TIMEOUT);
		LogLevel = Command.LogLevels.ERROR;
	}


	@Override
	protected void ExecRequest()
	{
		String data = null;
		try
		{
			// Appending here rather than in the constructor means the query reflects Params as
			// they are at send time; for example, Type evt with s=42 yields Url + "evt/?s=42".
			endpoint += GetQueryString();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		SendData(data);
	}

	private String GetQueryString() throws URISyntaxException, MalformedURLException
	{
        ArrayList<String> query = new ArrayList<String>();
        for (Map.Entry<String, String> entry : getMsg().Params.entrySet())
        {
        	Log.d("EMR", String.format("[KontagentServiceCommand.GetQueryString()] '%s'='%s'", entry.getKey(), entry.getValue()));

        	String sKey = "";
        	String sVal = "";
            try
			{
                sKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                sVal = URLEncoder.encode(entry.getValue(), "UTF-8");
			}
            catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

        	query.add(String.format("%s=%s", sKey, sVal));
       }
        // The result always begins with "?", even when Params is empty, and pair order follows
        // HashMap iteration rather than the order in which the pairs were added.
        return "?" + DotNetToJavaStringHelper.join("&", query.toArray(new String[0]));
	}

	 @Override
	 protected void ProcessSuccess(int responseHTTPStatus, String[] responseArr)
	 {
		 super.ProcessSuccess(responseHTTPStatus, responseArr);
		 // A 2xx status with a missing or empty body is only logged; it is not replayed.
		 if (200 <= responseHTTPStatus && responseHTTPStatus < 300)
		 {
			if (responseArr == null || responseArr.length == 0)
			{
				LogError("Verification request error! Message not stored!", getMsg().toString());
			}
		 }
		 else
		 {
			errorCode = ErrorCodes.REQUEST_ERROR;
			TrySendReplay();
		 }
	}

	@Override
	protected void ProcessError(int errorCode, String[] errorMessage)
	{
		super.ProcessError(errorCode, errorMessage);
		// Replays are counted only while connected; an offline failure is marked NO_CONNECTION and
		// leaves CountReplays unchanged.
		if (IsConnected())
		{
			 TrySendReplay();
		}
		else
		{
			this.errorCode = ErrorCodes.NO_CONNECTION;
		}
	}

	private void TrySendReplay()
	{
		getMsg().CountReplays++;
		// At the limit, the message is logged as lost and errorCode is reset to NO_ERROR; below
		// the limit, the error code set by the caller stands.
		if (getMsg().CountReplays >= Config.MAX_COUNT_REPLAY_MSG)
		{
			LogError("Error delivery, message will be lost msg =", getMsg().toString());
			errorCode = ErrorCodes.NO_ERROR;
		}
	}

}
