package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Stand-in for the host's preferences of one module.
 */
public class ModulePreferences extends BaseManager
{
    private JPack m_generalPrefs = null;

    /**
     * The general preferences as last saved.
     */
    JPack m_savedGeneralPrefs = null;

    /**
     * Get the general preferences, as changed.
     * @param listener the listener on their saving
     */
    public JPack getGeneralPrefs(PackListener listener)
    {
        return m_generalPrefs;
    }

    /**
     * Change the general preferences.
     * @param listener the listener on their saving
     * @param pack the general preferences
     */
    public void setGeneralPrefs(PackListener listener, JPack pack)
    {
        m_generalPrefs = pack;
    }

    /**
     * Save the change of the general preferences.
     */
    public void save()
    {
        m_savedGeneralPrefs = m_generalPrefs;
    }
}
