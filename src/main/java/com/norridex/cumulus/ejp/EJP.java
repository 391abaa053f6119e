package com.norridex.cumulus.ejp;

/**
 * A plug-in that the EJPManager loads, initializes, calls and closes.
 */
public interface EJP
{
    /**
     * Get the EJP's ID.
     */
    public String getID();

    /**
     * Get the EJP's name.
     */
    public String getName();

    /**
     * Initialize the EJP.
     * @param context the context the EJP runs in
     */
    public void initialize(EJPContext context);

    /**
     * Close the EJP.
     */
    public void close();

    /**
     * Execute a scripting command.
     * @param message the scripting command
     * @return the EJP's result
     */
    public String executeScriptingCommand(String message);
}
