package com.norridex.cumulus.prefs;

import java.util.HashMap;

/**
 * Stand-in for the host's store of the server's preferences, kept in memory. It shows what was
 * saved: "/SSET" is the server settings, "/USERS/&lt;name&gt;" a user (each name has one); below
 * either, the module preferences list, then a module's preferences, then their general pack.
 */
public class Preferences
{
    private ServerSettings m_serverSettings = new ServerSettings();

    private HashMap m_users = new HashMap();

    /**
     * Get what is stored at a path.
     * @param path the path
     * @return what is stored there, or null if nothing is
     */
    public synchronized Object getPreferences(String path)
    {
        String[] names = path.split("/");
        int next = names[1].equals("SSET") ? 2 : 3;
        User user = next == 2 ? m_serverSettings : (User) m_users.get(names[2]);
        if (user == null) {
            m_users.put(names[2], user = new User());
        }
        if (names.length == next) {
            return user;
        }
        ModulePreferencesList list = user.getUserModulePreferencesList();
        if (list.m_savedModulePreferences == null) {
            return null;
        }
        if (names.length == next + 1) {
            return list;
        }
        ModulePreferences modulePreferences = (ModulePreferences) list.m_savedModulePreferences.get(names[next + 1]);
        if (modulePreferences == null || names.length == next + 2) {
            return modulePreferences;
        }
        return modulePreferences.m_savedGeneralPrefs;
    }
}
