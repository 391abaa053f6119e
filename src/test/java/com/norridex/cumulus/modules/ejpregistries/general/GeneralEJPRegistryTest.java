/*
 * Writes a folder-form EJP whose manifest names PreferencesEJP, runs Host.main on that folder with
 * no calls, and keeps the general EJP it finds in the general registry. The tests then register
 * and unregister it, and get and set its per-user and shared preferences. Every CumulusSession
 * reads and writes one static preferences store, so what one test saves stays visible to later
 * ones.
 */
package com.norridex.cumulus.modules.ejpregistries.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Host;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.ejp.AbstractGenericEJP;
import com.norridex.cumulus.ejp.DefaultEJPPreferencePanel;
import com.norridex.cumulus.modules.RegistryManager;
import com.norridex.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.norridex.cumulus.utils.JPack;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Registers a general EJP started by the EJP manager, and keeps its preferences.
 */
public class GeneralEJPRegistryTest
{
    /**
     * The general EJP that the test starts.
     */
    public static class PreferencesEJP extends AbstractGenericEJP
    {
        public String getID() { return "preferences"; }
        public String getName() { return "Preferences EJP"; }
        public void close() { }
        public String executeScriptingCommand(String message) { return null; }
        public EJPPreferencePanel getPreferencePanel()
        {
            // The tests expect this panel to take its name, "Preferences EJP", from this EJP, and
            // to have no icon.
            return new DefaultEJPPreferencePanel(this) {
                public JPanel getPanel(Pack pack) { return new JPanel(); }
                public void savePreferences() { }
            };
        }
    }

    @ClassRule
    public static TemporaryFolder g_folder = new TemporaryFolder();

    /**
     * Obtained when the class is initialized, before startEJP runs.
     */
    private static GeneralEJPRegistry g_registry = RegistryManager.getInstance().getGeneralEJPRegistry();

    private static GeneralEJP g_ejp;

    @BeforeClass
    public static void startEJP() throws Throwable
    {
        // No classes are written: the manifest names a class that is already on the test class
        // path.
        File manifest = new File(g_folder.getRoot(), "preferences.ejp/META-INF/MANIFEST.MF");
        manifest.getParentFile().mkdirs();
        Files.writeString(manifest.toPath(), "Manifest-Version: 1.0\nMain-Class: " + PreferencesEJP.class.getName() + "\n");
        Host.main(new String[] { g_folder.getRoot().getPath() });
        // Ends with the most recently registered EJP.
        for (Iterator i = g_registry.getRegisteredEJPs().iterator(); i.hasNext();) {
            g_ejp = (GeneralEJP) i.next();
        }
        assertTrue(g_ejp instanceof PreferencesEJP);
    }

    @Test
    public void startedEJPIsRegisteredUntilUnregistered()
    {
        // Registers it again afterwards, so the other tests still find it registered.
        g_registry.unregister(g_ejp);
        assertFalse(g_registry.getRegisteredEJPs().contains(g_ejp));
        g_registry.register(g_ejp);
        assertTrue(g_registry.getRegisteredEJPs().contains(g_ejp));
    }

    @Test
    public void userPreferencesAreKeptPerUserAndEJP()
    {
        CumulusSession alice = new CumulusSession("alice");
        // Nothing set yet gives an empty record pack, whose data has length 0.
        assertEquals(0, g_registry.getPreferencesAsJPack(alice, g_ejp.getID()).getData().length);
        g_registry.setPreferences(alice, g_ejp.getID(), new JPack(new byte[] { 1 }));
        assertArrayEquals(new byte[] { 1 }, g_registry.getPreferences(alice, g_ejp.getID()).getData());
        // Set as a Pack, the value is then read as a JPack; another EJP's ID or another user still
        // reads empty.
        g_registry.setPreferences(alice, g_ejp.getID(), new Pack(new byte[] { 2 }));
        assertArrayEquals(new byte[] { 2 }, g_registry.getPreferencesAsJPack(alice, g_ejp.getID()).getData());
        assertEquals(0, g_registry.getPreferences(alice, "other").getData().length);
        assertEquals(0, g_registry.getPreferences(new CumulusSession("bob"), g_ejp.getID()).getData().length);
    }

    @Test
    public void sharedPreferencesFallBackToTheServerSettingsAndAreSeenByEveryUser()
    {
        CumulusSession alice = new CumulusSession("alice");
        // The shared module preferences list stays null in the store until setSharedPreferences
        // first saves it.
        assertNull(alice.getPreferences().getPreferences("/SSET/MODULES"));
        g_registry.setSharedPreferences(alice, g_ejp.getID(), new JPack(new byte[] { 3 }));
        assertNotNull(alice.getPreferences().getPreferences("/SSET/MODULES"));
        // Set through alice's session, the value is read through bob's and then carol's.
        assertArrayEquals(new byte[] { 3 }, g_registry.getSharedPreferences(new CumulusSession("bob"), g_ejp.getID()).getData());
        g_registry.setSharedPreferences(alice, g_ejp.getID(), new JPack(new byte[] { 4 }));
        assertArrayEquals(new byte[] { 4 }, g_registry.getSharedPreferences(new CumulusSession("carol"), g_ejp.getID()).getData());
    }

    @Test
    public void preferencePanelIsNamedAfterItsEJP()
    {
        EJPPreferencePanel panel = g_ejp.getPreferencePanel();
        assertEquals("Preferences EJP", panel.getName());
        assertNull(panel.getIcon());
    }
}
