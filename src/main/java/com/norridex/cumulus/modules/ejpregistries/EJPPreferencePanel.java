package com.norridex.cumulus.modules.ejpregistries;

import com.norridex.cumulus.Pack;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The preference panel of an EJP.
 */
public interface EJPPreferencePanel
{
    /**
     * Return the preference panel.
     * @param pack the pack, or null for a generic preference panel
     */
    public JPanel getPanel(Pack pack);

    /**
     * Save the preferences to wherever they need to be saved.
     */
    public void savePreferences();

    /**
     * Return the icon, or null for none.
     */
    public Icon getIcon();

    /**
     * Return the name of the panel.
     */
    public String getName();
}
