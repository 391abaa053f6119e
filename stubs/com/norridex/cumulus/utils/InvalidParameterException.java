package com.norridex.cumulus.utils;

/**
 * Stand-in for the host's exception for an invalid parameter.
 */
public class InvalidParameterException extends RuntimeException
{
    /**
     * @param message what is invalid
     */
    public InvalidParameterException(String message)
    {
        super(message);
    }
}
