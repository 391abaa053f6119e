package com.norridex.cumulus.ejp;

import com.norridex.cumulus.Pack;
import com.norridex.cumulus.modules.ejpregistries.EJPPreferencePanel;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Default implementation of EJPPreferencePanel.
 *
 */
public abstract class DefaultEJPPreferencePanel implements EJPPreferencePanel {

	protected EJP ejp;


	public DefaultEJPPreferencePanel(EJP ejp) {
		this.ejp = ejp;
	}


	/**
	 * Return the preference panel for the given EJP.
	 * The pack parameter is used to allow the implementor to gather information
	 * from the Pack, as needed.
	 * @param pack - the pack, or null for a generic preference panel
	 * @return the panel for the EJP
	 */
	abstract public JPanel getPanel(Pack pack);

	/**
	 * Save the preferences to wherever they need to be saved.
	 */
	abstract public void savePreferences();

	/**
	 * Return the ejp icon.
	 */
	public Icon getIcon() {
		// There is no icon by default. Subclasses override this to supply one.
		return null;
	}

	/**
	 * Return the name of the component.
	 */
	public String getName() {
		// The name always follows the wrapped EJP's name. A panel built with a null EJP throws
		// NullPointerException here.
		return ejp.getName();
	}
}
