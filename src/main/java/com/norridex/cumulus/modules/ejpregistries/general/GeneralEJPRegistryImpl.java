/*
 * Reads and writes a module's general preference packs, keyed by ejpID, through the session's
 * Preferences tree, both per user and shared. The getters build a path, fetch whatever is stored
 * there and convert between Pack and JPack as needed. When nothing is stored, they return a new
 * empty record pack. The setters find or create the module's ModulePreferences in a
 * ModulePreferencesList, write the pack, and then save either the list or just that entry. One
 * instance is created eagerly and handed out by getInstance, and register and unregister pass
 * straight to BaseRegistry.
 */
package com.norridex.cumulus.modules.ejpregistries.general;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.modules.ejpregistries.BaseRegistry;
import com.norridex.cumulus.prefs.ModulePreferences;
import com.norridex.cumulus.prefs.ModulePreferencesList;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.prefs.Preferences;
import com.norridex.cumulus.prefs.ServerSettings;
import com.norridex.cumulus.prefs.User;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.JPack;

public final class GeneralEJPRegistryImpl extends BaseRegistry implements GeneralEJPRegistry {

    /**
     * The JVM creates this once during class initialisation, so getInstance needs no locking.
     */
    private static GeneralEJPRegistry instance = new GeneralEJPRegistryImpl();


    private GeneralEJPRegistryImpl() {
        // does nothing
    }


    public static GeneralEJPRegistry getInstance() {
        return instance;
    }


    /**
     * The path is built with the first flag set to true, while getSharedPreferences builds it with
     * that flag set to false.
     */
    public Pack getPreferences(CumulusSession cumulusSession, String ejpID) {
        String path = CumulusUtils.createPreferencesPathForModule(true, cumulusSession, ejpID, true);
        Preferences preferences = cumulusSession.getPreferences();
        Object obj = preferences.getPreferences(path);
        // The empty pack is only returned and never stored, so changes to it are lost unless the
        // caller passes it to setPreferences.
        if (obj == null) {
            // return an empty pack
            return Pack.newRecordPack();
        } else if (obj instanceof JPack) {
            // A stored JPack is wrapped by building a Pack from its data, so callers always
            // receive a Pack whichever type is stored.
            return new Pack(((JPack) obj).getData());
        } else if (obj instanceof Pack) {
            return (Pack) obj;
        } else {
            // Only null, JPack and Pack are accepted; any other object stored at the path ends the
            // call with this exception.
            throw new InvalidParameterException("Invalid path specification. no pack item found at " +
                    CumulusUtils.createPreferencesPathForModule(true, cumulusSession, ejpID, true));
        }
    }

    /**
     * Follows the same lookup as getPreferences with the conversion reversed: a stored Pack is
     * wrapped into a JPack and a stored JPack is returned as it is.
     */
    public JPack getPreferencesAsJPack(CumulusSession cumulusSession, String ejpID) {
        String path = CumulusUtils.createPreferencesPathForModule(true, cumulusSession, ejpID, true);
        Preferences preferences = cumulusSession.getPreferences();
        Object obj = preferences.getPreferences(path);
        if (obj == null) {
            // return an empty pack
            return JPack.newRecordPack();
        } else if (obj instanceof JPack) {
            return (JPack) obj;
        } else if (obj instanceof Pack) {
            return new JPack(((Pack) obj).getData());
        } else {
            throw new InvalidParameterException("Invalid path specification. no pack item found at " +
                    CumulusUtils.createPreferencesPathForModule(true, cumulusSession, ejpID, true));
        }
    }

    /**
     * @see GeneralEJPRegistry
     */
    public void setPreferences(CumulusSession cumulusSession, String ejpID, Pack prefsPack) {
        // Converts to JPack and delegates, so both overloads share one find-or-create-and-save
        // path.
        setPreferences(cumulusSession, ejpID, new JPack(prefsPack.getData()));
    }

    /**
     * @see GeneralEJPRegistry
     */
    public void setPreferences(CumulusSession cumulusSession, String ejpID, JPack prefsPack) {
        // Lets get the user preferences manager
        String path = CumulusUtils.createPreferencesPathForUser(cumulusSession).toString();
        Preferences preferences = cumulusSession.getPreferences();
        // The object at the user path is cast directly to User.
        User user = (User) preferences.getPreferences(path);
        // Now get the user preferences list
        // lets check that the module preferences actually exists,
        // if not create it.
        boolean saveParent = false;
        ModulePreferencesList userModulePreferencesList = user.getUserModulePreferencesList();
        ModulePreferences userModulePreferences = userModulePreferencesList.getModulePreferences(ejpID);
        if (userModulePreferences == null) {
            // this user does not yet have module preferences created for this module
            // lets create them
            userModulePreferences = userModulePreferencesList.createModulePreferences(ejpID, 1);
            // A newly created entry belongs to the list, so the list itself must be saved to
            // persist it; saving only the entry would not be enough.
            saveParent = true;
        }
        // Both calls pass the shared no-op listener, so nothing here reacts to the
        // prepareToSavePack or packSaved notifications.
        userModulePreferences.getGeneralPrefs(listener);
        userModulePreferences.setGeneralPrefs(listener, prefsPack);
        // If the entry was just created, the whole list is saved; otherwise only the existing
        // entry is saved.
        if (saveParent) {
            userModulePreferencesList.save();
        } else {
            userModulePreferences.save();
        }
    }

    /**
     * Matches getPreferencesAsJPack except that the path is built with the first flag set to
     * false, and the error message reuses the computed path.
     */
    public JPack getSharedPreferences(CumulusSession cumulusSession, String ejpID) {
        String path = CumulusUtils.createPreferencesPathForModule(false, cumulusSession, ejpID, true);
        Preferences preferences = cumulusSession.getPreferences();
        Object obj = preferences.getPreferences(path);
        if (obj == null) {
            // return an empty pack
            return JPack.newRecordPack();
        } else if (obj instanceof JPack) {
            return (JPack) obj;
        } else if (obj instanceof Pack) {
            return new JPack(((Pack) obj).getData());
        } else {
            throw new InvalidParameterException("Invalid path specification. no pack item found at " + path);
        }
    }

    public void setSharedPreferences(CumulusSession cumulusSession, String ejpID, JPack prefsPack) {
        StringBuffer modulePreferencesListPath =
                CumulusUtils.createPreferencesPathUpToModulePreferencesList(false, cumulusSession);
        Preferences preferences = cumulusSession.getPreferences();
        ModulePreferencesList modulePreferencesList =
                (ModulePreferencesList) preferences.getPreferences(modulePreferencesListPath.toString());
        // With no list at the computed path, the user module preferences list held by the server
        // settings node at "/SSET" is used instead.
        if (modulePreferencesList == null) {
            // fall back to the module preferences list of the server settings
            ServerSettings serverSettings = (ServerSettings) preferences.getPreferences("/SSET");
            modulePreferencesList = serverSettings.getUserModulePreferencesList();
        }
        // lets check that the module preferences actually exists,
        // if not create it.
        boolean saveParent = false;
        ModulePreferences modulePreferences = modulePreferencesList.getModulePreferences(ejpID);
        if (modulePreferences == null) {
            // there are no module preferences created for this module yet
            // lets create them
            modulePreferences = modulePreferencesList.createModulePreferences(ejpID, 1);
            // The same rule applies as in setPreferences: a fresh entry is persisted by saving its
            // parent list.
            saveParent = true;
        }
        modulePreferences.getGeneralPrefs(listener);
        modulePreferences.setGeneralPrefs(listener, prefsPack);
        if (saveParent) {
            modulePreferencesList.save();
        } else {
            modulePreferences.save();
        }
    }


    /**
     * Typed wrapper, so only GeneralEJP instances reach BaseRegistry through this interface.
     */
    public void register(GeneralEJP generalEJP) {
        super.register(generalEJP);
    }

    public void unregister(GeneralEJP generalEJP) {
        super.unregister(generalEJP);
    }

    /**
     * Satisfies the PackListener parameter of getGeneralPrefs and setGeneralPrefs without reacting
     * to save events.
     */
    private static class EmptyPackListener implements PackListener {

        /**
         * @see PackListener
         */
        public void prepareToSavePack() {
            // does nothing
        }

        /**
         * @see PackListener
         */
        public void packSaved() {
            // does nothing
        }
    }

    /**
     * Static fields initialise in textual order, so this is still null while the constructor
     * runs; the constructor must not use it.
     */
    private static final PackListener listener = new EmptyPackListener();
}
