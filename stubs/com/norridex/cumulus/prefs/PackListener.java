package com.norridex.cumulus.prefs;

/**
 * Stand-in for the host's listener on the saving of a preferences pack.
 */
public interface PackListener
{
    /**
     * Called before the pack is saved.
     */
    public void prepareToSavePack();

    /**
     * Called once the pack is saved.
     */
    public void packSaved();
}
