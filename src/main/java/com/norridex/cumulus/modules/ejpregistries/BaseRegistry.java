package com.norridex.cumulus.modules.ejpregistries;

import com.norridex.cumulus.ejp.EJP;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the EJPs registered in a registry.
 */
public abstract class BaseRegistry
{
    private ArrayList m_ejps = new ArrayList();

    /**
     * Register an EJP.
     * @param ejp the EJP
     */
    public void register(EJP ejp)
    {
        m_ejps.add(ejp);
    }

    /**
     * Unregister an EJP.
     * @param ejp the EJP
     */
    public void unregister(EJP ejp)
    {
        m_ejps.remove(ejp);
    }

    /**
     * Get the registered EJPs, in the order of their registration.
     */
    public List getRegisteredEJPs()
    {
        return m_ejps;
    }
}
