package com.norridex.cumulus;

import com.norridex.cumulus.prefs.Preferences;

/**
 * Stand-in for the host's session with the server: a user's session on the one in-memory
 * preferences store that stands in for the server's.
 */
public class CumulusSession
{
    private static Preferences g_preferences = new Preferences();

    private String m_userName;

    /**
     * Open a session.
     * @param userName the name of the session's user
     */
    public CumulusSession(String userName)
    {
        m_userName = userName;
    }

    /**
     * Get the name of the session's user.
     */
    public String getUserName()
    {
        return m_userName;
    }

    /**
     * Get the server's preferences.
     */
    public Preferences getPreferences()
    {
        return g_preferences;
    }
}
