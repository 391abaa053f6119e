package com.norridex.cumulus.modules;

import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistry;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistryImpl;

/**
 * Gives access to the EJP registries.
 */
public class RegistryManager
{
    private static RegistryManager g_registryManager = new RegistryManager();

    private RegistryManager()
    {
        // Private constructor, because this is a strict singleton
    }

    /**
     * Get the registry manager.
     */
    public static RegistryManager getInstance()
    {
        return g_registryManager;
    }

    /**
     * Get the registry of general EJPs.
     */
    public GeneralEJPRegistry getGeneralEJPRegistry()
    {
        return GeneralEJPRegistryImpl.getInstance();
    }
}
