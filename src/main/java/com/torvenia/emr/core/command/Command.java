package com.torvenia.emr.core.command;

import android.util.Log;

import com.torvenia.emr.tangible.Action;

import java.util.ArrayList;

/**
 * A command runs once and then completes: its complete handlers are called with it, unless it was
 * terminated first.
 */
public abstract class Command implements ICommand
{
	public enum LogLevels
	{
		ERROR
	}

	protected int errorCode = ErrorCodes.NO_ERROR;
	/**
	 * LogError logs only when this is ERROR.
	 */
	protected LogLevels LogLevel;
	private ArrayList<Action<ICommand>> completeHandlers = new ArrayList<Action<ICommand>>();
	protected volatile boolean terminated;

	public void AddCompleteHandler(Action<ICommand> handler)
	{
		completeHandlers.add(handler);
	}

	public boolean getSuccess()
	{
		return errorCode == ErrorCodes.NO_ERROR;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void Terminate()
	{
		terminated = true;
	}

	protected void Complete()
	{
		if (terminated)
			return;

		for (Action<ICommand> handler : completeHandlers)
			handler.invoke(this);
	}

	protected void LogError(String message, String details)
	{
		if (LogLevel == LogLevels.ERROR)
			Log.e(getClass().getSimpleName(), message + " " + details);
	}
}
