package com.norridex.cumulus;

/**
 * Stand-in for the host application's Cumulus start and stop: it only says that they happened.
 */
public class Cumulus
{
    /**
     * Start Cumulus.
     */
    public static void CumulusStart()
    {
        System.out.println("Cumulus started");
    }

    /**
     * Stop Cumulus.
     */
    public static void CumulusStop()
    {
        System.out.println("Cumulus stopped");
    }
}
