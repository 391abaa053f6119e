package com.norridex.cumulus.prefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the host's list of module preferences.
 */
public class ModulePreferencesList extends BaseManager
{
    private HashMap m_modulePreferences = new HashMap();

    /**
     * The entries as last saved, or null while the list was never saved.
     */
    HashMap m_savedModulePreferences = null;

    /**
     * Get a module's preferences.
     * @param moduleID the module's ID
     * @return the module's preferences, or null if the list has none
     */
    public ModulePreferences getModulePreferences(String moduleID)
    {
        return (ModulePreferences) m_modulePreferences.get(moduleID);
    }

    /**
     * Create a module's preferences in the list.
     * @param moduleID the module's ID
     * @param version the version of the module's preferences
     */
    public ModulePreferences createModulePreferences(String moduleID, int version)
    {
        ModulePreferences modulePreferences = new ModulePreferences();
        m_modulePreferences.put(moduleID, modulePreferences);
        return modulePreferences;
    }

    /**
     * Save the list, keeping the entries created since it was last saved, with their preferences.
     */
    public void save()
    {
        if (m_savedModulePreferences == null) {
            m_savedModulePreferences = new HashMap();
        }
        for (Iterator i = m_modulePreferences.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (!m_savedModulePreferences.containsKey(entry.getKey())) {
                ((ModulePreferences) entry.getValue()).save();
                m_savedModulePreferences.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
