package com.norridex.common.utils.log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Hands out loggers, applying the log configuration (the resource logging.properties beside this
 * class) once, read through the configuration filter that was set.
 */
public class Logging
{
    private static LogConfigFilter g_configFilter = null;

    private static boolean g_configured = false;

    /**
     * Set the filter that the log configuration is read through. It takes effect when the first
     * logger is handed out.
     * @param filter the filter
     */
    public static void setConfigFilter(LogConfigFilter filter)
    {
        g_configFilter = filter;
    }

    /**
     * Get the logger for the given class, applying the log configuration first if it hasn't been.
     * @param c the class the logger is named after
     */
    public static synchronized Logger getLogger(Class c)
    {
        if (!g_configured) {
            g_configured = true;
            try {
                Reader in = new InputStreamReader(Logging.class.getResourceAsStream("logging.properties"), "ISO-8859-1");
                if (g_configFilter != null) {
                    in = g_configFilter.filterConfiguration(in);
                }
                Properties properties = new Properties();
                properties.load(in);
                PropertyConfigurator.configure(properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Logger.getLogger(c);
    }
}
