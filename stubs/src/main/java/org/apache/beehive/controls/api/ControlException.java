package org.apache.beehive.controls.api;

/**
 * Stand-in for the controls runtime, which is not served here: the unchecked exception of the controls.
 */
public class ControlException extends RuntimeException
{
    public ControlException(String message)
    {
        super(message);
    }

    public ControlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
