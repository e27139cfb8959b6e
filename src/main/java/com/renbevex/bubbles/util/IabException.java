/*
 * Checked billing exception that carries an IabResult built from a response code and message. The
 * message also becomes the exception message, with an optional cause.
 */
package com.renbevex.bubbles.util;

public final class IabException extends Exception
{
    IabResult result;

    public IabException(int response, String message)
    {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause)
    {
        this(new IabResult(response, message), cause);
    }

    private IabException(IabResult result)
    {
        this(result, null);
    }

    private IabException(IabResult result, Exception cause)
    {
        super(result.message, cause);
        this.result = result;
    }

    public final IabResult getResult()
    {
        return result;
    }
}
