package com.norridex.cumulus.ejp;

import com.norridex.common.utils.log.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

public class EJPClassLoader extends URLClassLoader
{
    /**
     * Logs under the EJPManager class's category, so loader messages appear with the manager's.
     */
    private static Logger g_logger = Logging.getLogger(EJPManager.class);

    ////////////////////////////////////////////////////////////////////////////
    // Data members

    private URL m_ejpURL = null;

    private String m_mainClassName = null;

    ////////////////////////////////////////////////////////////////////////////
    // Constructor(s)/destructor

    /**
     * Create a class loader for the given EJP URL.
     * @param ejpURL the URL to the top level of the EJP. Either a JAR URL or a file URL pointing to a folder
     * @param parent the parent class loader
     * @throws IOException if the EJP's manifest can't be read
     */
    public EJPClassLoader(URL ejpURL, ClassLoader parent) throws IOException
    {
        // Starts with no URLs. The classes location is added only once the manifest has been read.
        super(new URL[0], parent);
        m_ejpURL = ejpURL;

		try {
            // Get the manifest and the classes location (folder or jar file)
            Manifest manifest;
            URL classesURL;
            // A trailing slash marks an unpacked EJP folder. Anything else is treated as a jar
            // file.
            if (ejpURL.toString().endsWith("/")) {	// folder
                URL manifestURL = new URL(ejpURL, "META-INF/MANIFEST.MF");
                try (InputStream in = manifestURL.openStream()) {
                    manifest = new Manifest(in);
                }
                classesURL = new URL(ejpURL, "classes/");
            } else {								// jar
                // Builds a "jar:<ejpURL>!/" URL so that JarURLConnection can read the jar's
                // manifest.
                URL jarURL = new URL("jar", "", ejpURL + "!/");
                JarURLConnection uc = (JarURLConnection)jarURL.openConnection();
                manifest = uc.getManifest();
                // In a jar the classes sit at the root, so the jar URL itself becomes the class
                // path entry.
                classesURL = ejpURL;
            }
            Attributes attr = manifest != null ? manifest.getMainAttributes() : null;

            // Without main attributes nothing is added to the class path, so every lookup goes to
            // the parent.
            if (attr != null) {
                // Remember the main class name
                m_mainClassName = attr.getValue(Attributes.Name.MAIN_CLASS);

                if (g_logger.isDebugEnabled()) {
                    g_logger.debug("create class loader for " + ejpURL + " including " + classesURL);
                }
                // Add the classes directory to our classpath
                addURL(classesURL);
            }
        } catch (MalformedURLException e) {
            // URL failures are only printed. The loader still exists, with an empty class path and
            // no main class, so createMainClass returns null.
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface

    /**
     * Get the EJP's URL.
     */
    public URL getEJPURL()
    {
        return m_ejpURL;
    }

    /**
     * Load the main EJP class. Will return null if no main class was specified in the manifest.
     */
    public Class createMainClass() throws IOException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException
    {
        Class ejpClass = null;
        // Stays null when the manifest has no Main-Class entry.
        if (m_mainClassName != null) {
            ejpClass = loadClass(m_mainClassName);
        }
        return ejpClass;
    }
}
