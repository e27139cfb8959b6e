package com.renbevex.bubbles.util;

/**
 * The outcome of a billing operation: a Play billing response code (0 is success) and a message.
 */
public class IabResult
{
	final int response;
	final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		// Only code 0 is success; cancellations and every other code are failures.
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message + " (response " + response + ")";
	}
}
