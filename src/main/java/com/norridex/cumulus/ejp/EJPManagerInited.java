/*
 * Tells native code that EJP manager startup has finished.
 */
package com.norridex.cumulus.ejp;

public class EJPManagerInited
{
    public static void setInited()
    {
        setInitedN();
    }

    private static native void setInitedN();
}
