package com.torvenia.emr.core.command;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvenia.emr.tangible.DotNetToJavaStringHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * An HTTP request of method to endpoint. Execute checks the connection (unless disabled) and runs
 * ExecRequest; SendData makes the request on its own thread, hands any answer to ProcessSuccess and
 * no answer to ProcessError, then completes the command.
 */
public abstract class ServiceCommand extends Command
{
	protected String endpoint;
	protected String method;
	private boolean connectionCheckDisabled;
	private int timeOut;

	public void setConnectionCheckDisabled(boolean value)
	{
		connectionCheckDisabled = value;
	}

	public void setTimeOut(int value)
	{
		timeOut = value;
	}

	public void Execute()
	{
		if (!connectionCheckDisabled && !IsConnected())
		{
			ProcessError(ErrorCodes.NO_CONNECTION, new String[] { "No connection" });
			Complete();
			return;
		}
		ExecRequest();
	}

	protected abstract void ExecRequest();

	/**
	 * data, when not null, is written as the request body. The time-out (ms) applies to connecting
	 * and to reading.
	 */
	protected void SendData(final String data)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				HttpURLConnection connection = null;
				int status = 0;
				ArrayList<String> lines = new ArrayList<String>();
				String error = null;
				try
				{
					connection = (HttpURLConnection) new URL(endpoint).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(timeOut);
					connection.setReadTimeout(timeOut);
					if (data != null)
					{
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(data.getBytes("UTF-8"));
						out.close();
					}
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null)
					{
						BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
						for (String line = reader.readLine(); line != null; line = reader.readLine())
							lines.add(line);
						reader.close();
					}
				}
				catch (IOException e)
				{
					error = e.toString();
				}
				finally
				{
					if (connection != null)
						connection.disconnect();
				}
				if (terminated)
					return;

				if (error == null)
					ProcessSuccess(status, lines.toArray(new String[0]));
				else
					ProcessError(ErrorCodes.REQUEST_ERROR, new String[] { error });
				Complete();
			}
		}).start();
	}

	protected void ProcessSuccess(int responseHTTPStatus, String[] responseArr)
	{
	}

	protected void ProcessError(int errorCode, String[] errorMessage)
	{
		this.errorCode = errorCode;
		LogError("Request error: " + endpoint, DotNetToJavaStringHelper.join(" ", errorMessage));
	}

	/**
	 * Whether the device has a connected network, asked of the engine's context.
	 */
	protected boolean IsConnected()
	{
		ConnectivityManager manager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
