package com.norridex.cumulus.prefs;

/**
 * Stand-in for the host's preferences of a user.
 */
public class User
{
    private ModulePreferencesList m_modulePreferencesList = new ModulePreferencesList();

    /**
     * Get the user's module preferences list.
     */
    public ModulePreferencesList getUserModulePreferencesList()
    {
        return m_modulePreferencesList;
    }
}
