package com.norridex.common.utils.generic;

import com.norridex.cumulus.CumulusSession;

/**
 * Builds the paths of the preferences store. A user's preferences stand under
 * "/USERS/&lt;user name&gt;", the preferences shared by all users under the server settings,
 * "/SSET"; below either, "/MODULES" is the module preferences list, "/MODULES/&lt;module&gt;" a
 * module's preferences and "/MODULES/&lt;module&gt;/GENERAL" its general preferences pack.
 */
public class CumulusUtils
{
    /**
     * Create the path of the session's user.
     * @param cumulusSession the session
     */
    public static StringBuffer createPreferencesPathForUser(CumulusSession cumulusSession)
    {
        return new StringBuffer("/USERS/").append(cumulusSession.getUserName());
    }

    /**
     * Create the path of a module preferences list.
     * @param user true for the list of the session's user, false for the shared one
     * @param cumulusSession the session
     */
    public static StringBuffer createPreferencesPathUpToModulePreferencesList(boolean user, CumulusSession cumulusSession)
    {
        return (user ? createPreferencesPathForUser(cumulusSession) : new StringBuffer("/SSET")).append("/MODULES");
    }

    /**
     * Create the path of a module's preferences.
     * @param user true for the preferences of the session's user, false for the shared ones
     * @param cumulusSession the session
     * @param moduleID the module's ID
     * @param general true for the path of the module's general preferences pack
     */
    public static String createPreferencesPathForModule(boolean user, CumulusSession cumulusSession, String moduleID, boolean general)
    {
        StringBuffer path = createPreferencesPathUpToModulePreferencesList(user, cumulusSession).append('/').append(moduleID);
        return (general ? path.append("/GENERAL") : path).toString();
    }
}
