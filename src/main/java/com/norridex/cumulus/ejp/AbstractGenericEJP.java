/*
 * Base for EJPs that add themselves to the shared general EJP registry during initialization, with
 * subclasses supplying the preference panel.
 */
package com.norridex.cumulus.ejp;

import com.norridex.cumulus.modules.RegistryManager;
import com.norridex.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJP;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistry;

public abstract class AbstractGenericEJP extends AbstractEJP implements GeneralEJP {
	public void initialize(EJPContext context) {
		super.initialize(context);
		GeneralEJPRegistry generalEJPRegistry = RegistryManager.getInstance().getGeneralEJPRegistry();
		// Registration runs only after the base initialization, and each call to initialize
		// registers this instance again.
		generalEJPRegistry.register(this);

	}

	public abstract EJPPreferencePanel getPreferencePanel();
}
