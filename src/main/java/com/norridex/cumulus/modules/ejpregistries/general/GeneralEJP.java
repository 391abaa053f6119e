package com.norridex.cumulus.modules.ejpregistries.general;

import com.norridex.cumulus.ejp.EJP;
import com.norridex.cumulus.modules.ejpregistries.EJPPreferencePanel;

/**
 * An EJP of the general EJP registry.
 */
public interface GeneralEJP extends EJP
{
    /**
     * Return the EJP's preference panel.
     */
    public EJPPreferencePanel getPreferencePanel();
}
