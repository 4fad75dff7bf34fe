/*
 * Contract of a command: Execute runs it, and added handlers hear completion.
 */
package com.torvenia.emr.core.command;

import com.torvenia.emr.tangible.Action;

public interface ICommand
{
	void Execute();

	void AddCompleteHandler(Action<ICommand> handler);

	boolean getSuccess();

	int getErrorCode();

	void Terminate();
}
