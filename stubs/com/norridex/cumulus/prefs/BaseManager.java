package com.norridex.cumulus.prefs;

/**
 * Stand-in for the host's base of the preferences that are saved to the server: the store shows
 * a change once it is saved.
 */
public abstract class BaseManager
{
    /**
     * Save the changes, so that the store shows them.
     */
    public abstract void save();
}
