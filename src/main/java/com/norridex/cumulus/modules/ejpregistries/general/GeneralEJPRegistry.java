package com.norridex.cumulus.modules.ejpregistries.general;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.JPack;

import java.util.List;

/**
 * The registry of general EJPs and their preferences.
 */
public interface GeneralEJPRegistry
{
    /**
     * Get the user's preferences of an EJP.
     * @param cumulusSession the session of the user
     * @param ejpID the EJP's ID
     * @return the preferences, or an empty record pack if none are set
     */
    public Pack getPreferences(CumulusSession cumulusSession, String ejpID);

    /**
     * Get the user's preferences of an EJP.
     * @param cumulusSession the session of the user
     * @param ejpID the EJP's ID
     * @return the preferences, or an empty record pack if none are set
     */
    public JPack getPreferencesAsJPack(CumulusSession cumulusSession, String ejpID);

    /**
     * Set the user's preferences of an EJP.
     * @param cumulusSession the session of the user
     * @param ejpID the EJP's ID
     * @param prefsPack the preferences
     */
    public void setPreferences(CumulusSession cumulusSession, String ejpID, Pack prefsPack);

    /**
     * Set the user's preferences of an EJP.
     * @param cumulusSession the session of the user
     * @param ejpID the EJP's ID
     * @param prefsPack the preferences
     */
    public void setPreferences(CumulusSession cumulusSession, String ejpID, JPack prefsPack);

    /**
     * Get the preferences of an EJP shared by all users.
     * @param cumulusSession a session
     * @param ejpID the EJP's ID
     * @return the preferences, or an empty record pack if none are set
     */
    public JPack getSharedPreferences(CumulusSession cumulusSession, String ejpID);

    /**
     * Set the preferences of an EJP shared by all users.
     * @param cumulusSession a session
     * @param ejpID the EJP's ID
     * @param prefsPack the preferences
     */
    public void setSharedPreferences(CumulusSession cumulusSession, String ejpID, JPack prefsPack);

    /**
     * Register a general EJP.
     * @param generalEJP the EJP
     */
    public void register(GeneralEJP generalEJP);

    /**
     * Unregister a general EJP.
     * @param generalEJP the EJP
     */
    public void unregister(GeneralEJP generalEJP);

    /**
     * Get the registered EJPs, in the order of their registration.
     */
    public List getRegisteredEJPs();
}
