package com.norridex.cumulus.ejp;

import com.norridex.common.utils.log.LogConfigFilter;
import com.norridex.common.utils.log.Logging;
import com.norridex.cumulus.Cumulus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class EJPManager
{
    ////////////////////////////////////////////////////////////////////////////
    // Local private classes

    /**
     * Replaces the path placeholders in the log configuration with the values of the matching system properties.
     */
    private static class ConfigurationFilter implements LogConfigFilter {
        /**
         * Replaces placeholders leftmost first, line by line. With the logs property set to
         * /var/log, "f=${LOGS_HOME}/a.log" becomes "f=/var/log/a.log". An unset property is
         * inserted as the text "null".
         */
        public Reader filterConfiguration(Reader in) {
            String[][] placeholder = new String[][]
                                                 { { "${APPLICATION_HOME}", System.getProperty(EJPManager.APP_HOME_PATH)},
                    { "${APPDATA_HOME}", System.getProperty(EJPManager.APPDATA_HOME_PATH)},
                    { "${LOGS_HOME}", System.getProperty(EJPManager.LOGS_HOME_PATH)} };
            try {
                BufferedReader r = new BufferedReader(in);
                StringBuffer b = new StringBuffer();
                String s;
                while ((s = r.readLine()) != null) {
                    int startPos = 0;
                    while (true) {
                        int bestPos = -1;
                        int bestIndex = 0;
                        // Takes the earliest match among all placeholders from startPos, so output
                        // keeps the line's order.
                        for (int i=0; i < placeholder.length; i++) {
                            int pos = s.indexOf(placeholder[i][0], startPos);
                            if (pos != -1 && (pos < bestPos || bestPos == -1)) {
                                bestPos = pos;
                                bestIndex = i;
                            }
                        }
                        if (bestPos != -1) {
                            b.append(s.substring(startPos, bestPos));
                            b.append(placeholder[bestIndex][1]);
                            // Scanning resumes after the placeholder, so substituted values are
                            // never scanned again.
                            startPos = bestPos + placeholder[bestIndex][0].length();
                        }
                        if (bestPos == -1) {
                            // Every line is ended with "\n", whatever its original line ending
                            // was.
                            b.append(s.substring(startPos)).append("\n");
                            break;
                        }
                    }
                }
                return new StringReader(b.toString());
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("Error reading log configuration" + e.getMessage());
            }
            // On a read error the original reader is returned, possibly already partly consumed.
            return in;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Global static data

    private static final Logger g_logger;

    // Some property names we use
    public static final String EJP_DIRECTORY_PATH = "com.norridex.cumulus.ejp.directory.path";
    public static final String APP_HOME_PATH = "com.norridex.cumulus.application.home";
    public static final String APPDATA_HOME_PATH = "com.norridex.cumulus.appdata.home";
    public static final String LOGS_HOME_PATH = "com.norridex.cumulus.logs.home";

    /**
     * The list of EJPWrappers for the loaded EJPs
     */
    private ArrayList g_ejpList;

	private static EJPManager g_ejpManager;

    static {
        Logging.setConfigFilter(new ConfigurationFilter());
        g_logger = Logging.getLogger(EJPManager.class);
        // Created eagerly at class load, so getInstance never returns null.
        g_ejpManager = new EJPManager();
    }

	////////////////////////////////////////////////////////////////////////////
	// Constructor(s)/destructor

    private EJPManager() {
        // Private constructor, because this is a strict singleton
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private implementation

	/**
	 * Create a global class loader, using the classes in the classes directory, followed by any jar files in the lib directory
	 * @param dir the base directory of an EJP
	 */
	private ClassLoader getGlobalClassLoader(File dir, ClassLoader parent)
	{
		File ejpLibDir = new File(dir, "lib");
		ArrayList urls = new ArrayList(0);

		try {
            // File.toURL ends an existing directory's URL with "/", so "classes/" resolves inside
            // it.
            URL ejpClassesURL = new URL(dir.toURL(), "classes/");
            File ejpClassesDir = new File(ejpClassesURL.getPath());
            if (ejpClassesDir.exists() && ejpClassesDir.isDirectory()) {
                urls.add(ejpClassesURL);
            }
            // listFiles returns null when lib is absent or not a directory. That case is handled
            // below.
            File jarFiles[] = ejpLibDir.listFiles(new FilenameFilter(){
                                                        public boolean accept(File dir, String name)
                                                        {
                                                            return name.toLowerCase().endsWith(".jar");
                                                        }});
            if (jarFiles != null) {
                for (int i=0; i < jarFiles.length; i++) {
                    try {
                        if (g_logger.isDebugEnabled()) {
                            g_logger.debug("add " + jarFiles[i] + " to global class loader ");
                        }
                        // A jar whose URL fails is logged and skipped; the other jars are still
                        // added.
                        urls.add(jarFiles[i].toURL());
                    } catch (MalformedURLException e) {
                        g_logger.error("Error using file " + jarFiles[i], e);
                    }
                }
            }
        } catch (MalformedURLException e) {
            g_logger.error("Error initializing global class loader", e);
        }
		// URLClassLoader searches in list order, so classes/ wins over lib jars. After a URL error
		// the loader may have no URLs and only delegates.
		return new URLClassLoader((URL[]) urls.toArray(new URL[0]), parent);
	}

	/**
	 * Load a single EJP from the given file location and append its wrapper to the ejp list.
	 * @param ejp a file object pointing either to an ejp folder or an ejp jar file
	 * @param ejpGlobalClassLoader the global class loader for the EJP
	 */
	private void loadEJP(File ejp, ClassLoader ejpGlobalClassLoader)
	{
        try {
            if (g_logger.isDebugEnabled()) {
                g_logger.debug("trying to load EJP " + ejp);
            }

            EJPWrapper ejpWrapper = new EJPWrapper();

            // Any Throwable here is logged and that EJP is left out; loading continues with the
            // next entry.
            ejpWrapper.load(ejp.toURL(), ejpGlobalClassLoader);
            g_ejpList.add(ejpWrapper);
        } catch (Throwable t) {
            g_logger.error("Error loading " + ejp, t);
        }
    }

	/**
	 * Load all EJPs in the given directory and append them to our list.
	 * @param ejpDir the directory where we look for the EJPs
	 */
	private void loadEJPs(File ejpDir, ClassLoader parentClassLoader)
	{
        // listFiles returns null for a missing or unreadable directory, and then nothing is
        // loaded. Its order is unspecified, so load and init order are not guaranteed.
        File files[] = ejpDir.listFiles();
        if (files != null) {
            for (int i=0; i < files.length; i++) {
                String sLowerName = files[i].getName().toLowerCase();
                // Entries ending in ".ejp", whether files or folders, are loaded as EJPs. Other
                // folders except "lib" are searched recursively with a nested loader whose parent
                // is the current one, so outer classes stay visible to inner EJPs.
                if (sLowerName.endsWith(".ejp")) {
                    loadEJP(files[i], parentClassLoader);
                } else if (files[i].isDirectory() && !sLowerName.equals("lib"))
				{
					// Extend the global class loader with jar files from the non-standard subdirectory, if any
					loadEJPs(files[i], getGlobalClassLoader(files[i], parentClassLoader));
				}
            }
        }
    }

	/**
	 * Initialize all of the EJPs in the list
	 */
	private void initEJPs()
	{
		for (Iterator i = g_ejpList.iterator(); i.hasNext();) {
			EJPWrapper ejpWrapper = (EJPWrapper) i.next();
			try {
                // An EJP that fails to initialize is removed from the list, so it is never called
                // or closed.
                ejpWrapper.getEJP().initialize(ejpWrapper);
            } catch (Throwable t) {
                g_logger.error("Error initializing EJP " + ejpWrapper.getLocation(), t);
                i.remove();
            }
        }
    }

	/**
	 * Close all of the EJPs in the list, in the reverse order of their creation and initialization.
	 */
    private void closeEJPs()
    {
        // Walks the list backwards so EJPs close in reverse load order. A failing close does not
        // stop the others.
        for (int i=g_ejpList.size()-1; i >= 0; i--) {
            EJPWrapper ejpWrapper = (EJPWrapper) g_ejpList.get(i);
            try {
                ejpWrapper.getEJP().close();
            } catch (Throwable t) {
                g_logger.error("Error closing EJP " + ejpWrapper.getLocation(), t);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Public interface

    /**
     * Load and initialize all EJPs found in the given directory.
     * @param location a location to load EJPs from
     */
    public void start(File location)
    {
        // Each start creates a fresh list, and any earlier list is dropped.
        g_ejpList = new ArrayList();
        loadEJPs(location, getGlobalClassLoader(location, getClass().getClassLoader()));
        initEJPs();
    }

    /**
     * Shuts down the EJPManager, closing all EJPs in the reverse order in which they were created and initialized, then stops Cumulus
     */
    public void stop()
    {
        closeEJPs();
        // Requires a prior start; before that g_ejpList is null.
        g_ejpList.clear();

        Cumulus.CumulusStop();
    }

    /**
     * Call EJP's executeScriptingCommand(message) method.
     * @param ejpIDorName the ID or name of the EJP to call
     * @param message a String with the scripting command to pass to the EJP
     * @return the EJP's result, or null if no such EJP is found
     */
    public String call(String ejpIDorName, String message) throws Throwable
    {
        // The ID is tried first; the name is tried only when no ID matches. A name hit still logs
        // an "id not found" warning.
        EJPWrapper w = getEJPWrapperByID(ejpIDorName);
        if (w == null) {
            w = getEJPWrapperByName(ejpIDorName);                            // Try name
        }
        if (w != null) {
            try {
                return w.getEJP().executeScriptingCommand(message);
            } catch (Throwable t) {
                if (g_logger != null) {
                    g_logger.error("Error calling EJP " + w.getLocation(), t);
                }
                // Rethrown after logging, so the caller sees the EJP's own exception.
                throw t;
            }
        }
        return null;
    }

    public static EJPManager getInstance()
    {
    	return g_ejpManager;
    }

    /**
     * Retrieves a EJPWrapper object corresponding to an EJP with a given ID.
     * @param ejpID the ID (as returned by getID()) of the EJP to get a reference to
     * @return a reference to a EJPWrapper knowing the EJP instance or null if the EJP can't be found
     */
    public EJPWrapper getEJPWrapperByID(String ejpID)
    {
        EJPWrapper result = null;
        if (ejpID != null) {
            Iterator i = g_ejpList.iterator();
            while (i.hasNext() && result == null) {
                EJPWrapper w = (EJPWrapper) i.next();
                try {
                    // An EJP whose getID throws counts as no match. The first match wins.
                    if (ejpID.equals(w.getEJP().getID())) {
                        result = w;
                    }
                } catch (Throwable t) {
                    ;
                }
            }
        }
        if (result == null && g_logger != null) {
            g_logger.warn("EJP id " + ejpID + " not found");
        }
        return result;
    }

    /**
     * Retrieves a EJPWrapper object corresponding to an EJP with a given name.
     * @param ejpName the name of the EJP to get a reference to
     * @return a reference to a EJPWrapper knowing the EJP instance or null if the EJP can't be found
     */
    public EJPWrapper getEJPWrapperByName(String ejpName)
    {
        EJPWrapper result = null;
        if (ejpName != null) {
            Iterator i = g_ejpList.iterator();
            while (i.hasNext() && result == null) {
                EJPWrapper w = (EJPWrapper) i.next();
                try {
                    // An EJP whose getName throws counts as no match. The first match wins.
                    if (ejpName.equals(w.getEJP().getName())) {
                        result = w;
                    }
                } catch (Throwable t) {
                    ;
                }
            }
        }
        if (result == null && g_logger != null) {
            g_logger.warn("EJP \"" + ejpName + "\" not found");
        }
        return result;
    }

    /**
     * Sets the system look and feel, starts Cumulus and loads the EJPs from the configured directory.
     * Initialization is always signalled to native code when done.
     */
    public static void startup() throws Throwable
    {
        try {
            // A look-and-feel failure is ignored, and startup continues.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch(Exception e) { }
        try {
	    	Cumulus.CumulusStart();
            String sEJPDirectoryPath = System.getProperty(EJP_DIRECTORY_PATH);
            // With the property unset, new File(null) throws NullPointerException, which
            // propagates after the finally block.
            g_ejpManager.start(new File(sEJPDirectoryPath));
        } finally {
            // Native code is signalled on success and on failure alike.
            EJPManagerInited.setInited();
        }
    }

    /**
     * Stops the EJPManager.
     */
    public static void shutdown()
    {
        getInstance().stop();
    }

    /**
     * Calls the EJP with the given ID or name.
     * @param ejpIDorName the ID or name of the EJP to call
     * @param message a String with the scripting command to pass to the EJP
     */
    public static String callEJP(String ejpIDorName, String message) throws Throwable
    {
		return getInstance().call(ejpIDorName, message);
    }
}
