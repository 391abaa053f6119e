package com.norridex.cumulus;

import com.norridex.cumulus.ejp.EJPManager;

/**
 * Stand-in for the native client application that hosts the EJP manager. Its native library
 * (stubs/host/ejphost.c) binds EJPManagerInited.setInitedN. It sets the system properties that
 * the program reads, the homes from the environment variables APPLICATION_HOME, APPDATA_HOME and
 * LOGS_HOME (the working folder where one is unset), starts the EJP manager, passes each
 * id-or-name and message to callEJP, printing the answer, then shuts the EJP manager down.
 */
public class Host
{
    static {
        System.loadLibrary("ejphost");
    }

    /**
     * @param args the EJP folder, then pairs of an EJP's ID or name and a message
     */
    public static void main(String[] args) throws Throwable
    {
        setProperty(EJPManager.APP_HOME_PATH, "APPLICATION_HOME");
        setProperty(EJPManager.APPDATA_HOME_PATH, "APPDATA_HOME");
        setProperty(EJPManager.LOGS_HOME_PATH, "LOGS_HOME");
        if (args.length > 0) {
            System.setProperty(EJPManager.EJP_DIRECTORY_PATH, args[0]);
        }
        EJPManager.startup();
        for (int i = 1; i + 1 < args.length; i += 2) {
            System.out.println(args[i] + ": " + EJPManager.callEJP(args[i], args[i + 1]));
        }
        EJPManager.shutdown();
    }

    private static void setProperty(String property, String variable)
    {
        String value = System.getenv(variable);
        System.setProperty(property, value != null ? value : System.getProperty("user.dir"));
    }
}
