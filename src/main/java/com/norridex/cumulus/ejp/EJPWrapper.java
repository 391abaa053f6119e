package com.norridex.cumulus.ejp;

import java.net.URL;

/**
 * Loads an EJP and knows it; the context the EJP is initialized with.
 */
public class EJPWrapper implements EJPContext
{
    private EJP m_ejp = null;

    private URL m_location = null;

    /**
     * Load the EJP at the given location with its own EJPClassLoader, and instantiate its main class.
     * @param location the URL of the EJP folder or jar file
     * @param parent the parent class loader
     * @throws ClassNotFoundException if the EJP has no main class
     */
    public void load(URL location, ClassLoader parent) throws Exception
    {
        m_location = location;
        Class ejpClass = new EJPClassLoader(location, parent).createMainClass();
        if (ejpClass == null) {
            throw new ClassNotFoundException("No Main-Class in " + location);
        }
        m_ejp = (EJP) ejpClass.getDeclaredConstructor().newInstance();
    }

    /**
     * Get the loaded EJP.
     */
    public EJP getEJP()
    {
        return m_ejp;
    }

    /**
     * Get the EJP's location.
     */
    public URL getLocation()
    {
        return m_location;
    }
}
