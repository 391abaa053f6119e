/*
 * Builds a folder of EJPs in a temporary folder, compiling their sources with the system Java
 * compiler, then runs Host.main once over it while capturing standard output, and checks that
 * output and the log file ejpmanager.log under LOGS_HOME. startCallAndShutDown runs once before
 * the tests and fills g_ejpDir and g_output, which the tests share. Each generated EJP prints
 * "init <id> <whether its context wraps it>" and "close <id>", which the tests parse to check the
 * order. The last two tests start the manager again themselves, setting or clearing the
 * EJP_DIRECTORY_PATH system property.
 */
package com.norridex.cumulus.ejp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norridex.cumulus.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * Starts, calls and shuts down EJPs built here, through the host stand-in.
 */
public class EJPManagerTest
{
    /** An EJP in package and ID %1$s, class %2$s, answering %3$s, with %4$s at the start of initialize. */
    private static final String EJP_SOURCE = """
            package %1$s;
            public class %2$s extends com.norridex.cumulus.ejp.AbstractEJP {
                public String getID() { return "%1$s"; }
                public String getName() { return "%2$s EJP"; }
                public void initialize(com.norridex.cumulus.ejp.EJPContext c) {
                    %4$s
                    super.initialize(c);
                    System.out.println("init %1$s " + (((com.norridex.cumulus.ejp.EJPWrapper) m_context).getEJP() == this));
                }
                public void close() { System.out.println("close %1$s"); }
                public String executeScriptingCommand(String m) {
                    if (m.equals("fail")) throw new IllegalStateException(m);
                    return %3$s;
                }
            }
            """;

    /**
     * As a class rule the folder lasts for the whole class, so what startCallAndShutDown builds
     * stays available to every test and is deleted after the last one.
     */
    @ClassRule
    public static TemporaryFolder g_folder = new TemporaryFolder();

    /**
     * Holds a.ejp (folder), b.ejp (jar), sub/c.ejp with sub/lib/helper.jar, broken.ejp, an empty
     * bad.ejp and plain.ejp, a jar without a manifest.
     */
    private static File g_ejpDir;

    /**
     * Everything Host.main printed during the shared run.
     */
    private static String g_output;

    @BeforeClass
    public static void startCallAndShutDown() throws Throwable
    {
        g_ejpDir = g_folder.newFolder("ejps");
        // The folder or jar that EJP was loaded from, so the generated sources compile against
        // AbstractEJP, EJPContext and EJPWrapper.
        String classPath = new File(EJP.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        File aEJP = new File(g_ejpDir, "a.ejp");
        // A folder-form EJP: its classes go under classes/ and its manifest, with Main-Class a.A,
        // sits at its top.
        compile(new File(aEJP, "classes"), "a.A", EJP_SOURCE.formatted("a", "A", "\"a got \" + m", ""), classPath);
        manifest(aEJP, "a.A");
        File bClasses = g_folder.newFolder();
        compile(bClasses, "b.B", EJP_SOURCE.formatted("b", "B", "\"b got \" + m", ""), classPath);
        // The manifest goes into the classes folder before jarring, so b.ejp carries
        // META-INF/MANIFEST.MF at its root.
        manifest(bClasses, "b.B");
        jar(bClasses, new File(g_ejpDir, "b.ejp"));
        File helperClasses = g_folder.newFolder();
        // Helper uses only java.lang, so it compiles with an empty class path; it goes to
        // sub/lib/helper.jar for C and also forms plain.ejp, a jar with no manifest that is
        // expected to fail with "No Main-Class".
        compile(helperClasses, "helper.Helper", "package helper; public class Helper { public static String answer(String m) { return \"helper got \" + m; } }", "");
        jar(helperClasses, new File(g_ejpDir, "sub/lib/helper.jar"));
        jar(helperClasses, new File(g_ejpDir, "plain.ejp"));
        File cEJP = new File(g_ejpDir, "sub/c.ejp");
        // C compiles against Helper, but c.ejp holds no Helper class, so the expected answer
        // "helper got x" must come from sub/lib/helper.jar.
        compile(new File(cEJP, "classes"), "c.C", EJP_SOURCE.formatted("c", "C", "helper.Helper.answer(m)", ""), classPath + File.pathSeparator + helperClasses);
        manifest(cEJP, "c.C");
        File brokenEJP = new File(g_ejpDir, "broken.ejp");
        // Broken throws before super.initialize whenever its context is non-null, so it never
        // prints an init line; the log is expected to say "Error initializing EJP".
        compile(new File(brokenEJP, "classes"), "broken.Broken", EJP_SOURCE.formatted("broken", "Broken", "m", "if (c != null) throw new IllegalStateException(\"broken\");"), classPath);
        manifest(brokenEJP, "broken.Broken");
        new File(g_ejpDir, "bad.ejp").mkdir();

        // "B EJP" looks an EJP up by its name and "nope" matches none; each pair prints "<id or
        // name>: <answer>".
        g_output = output(() -> Host.main(new String[] { g_ejpDir.getPath(), "a", "hello", "B EJP", "hi", "c", "x", "broken", "y", "nope", "z" }));
    }

    @Test
    public void startLoadsEveryEJPWithItsWrapperAsContext() throws IOException
    {
        assertTrue(g_output, g_output.contains("EJPManager inited"));
        for (String id : new String[] { "a", "b", "c" }) {
            // "true" means the context given to initialize is the EJPWrapper whose getEJP returns
            // that same instance.
            assertTrue(g_output, g_output.contains("init " + id + " true"));
        }
        String log = log();
        // The message ends at the path, and the exception starts the next log line, hence the
        // "\n".
        assertTrue(log, log.contains("Error loading " + new File(g_ejpDir, "bad.ejp") + "\njava.io.FileNotFoundException"));
        assertTrue(log, log.contains("Error loading " + new File(g_ejpDir, "plain.ejp") + "\njava.lang.ClassNotFoundException: No Main-Class"));
        assertTrue(log, log.contains("Error initializing EJP"));
    }

    @Test
    public void loaderClosesTheManifest() throws IOException
    {
        // An equal count of open file descriptors after creating and closing a loader shows it
        // left no file, such as the manifest, open.
        File fds = new File("/proc/self/fd");
        int before = fds.list().length;
        new EJPClassLoader(new File(g_ejpDir, "a.ejp").toURI().toURL(), null).close();
        assertEquals(before, fds.list().length);
    }

    @Test
    public void callFindsTheEJPByIDOrName()
    {
        assertTrue(g_output, g_output.contains("a: a got hello"));
        assertTrue(g_output, g_output.contains("B EJP: b got hi"));
        assertTrue(g_output, g_output.contains("c: helper got x"));
        // A failed initialize and an unknown ID are both expected to answer null, not to throw.
        assertTrue(g_output, g_output.contains("broken: null"));
        assertTrue(g_output, g_output.contains("nope: null"));
    }

    @Test
    public void shutdownClosesInReverseOrderThenStopsCumulus()
    {
        List inits = new ArrayList();
        List closes = new ArrayList();
        for (String line : g_output.split("\n")) {
            if (line.startsWith("init ")) {
                inits.add(line.split(" ")[1]);
            } else if (line.startsWith("close ")) {
                closes.add(line.split(" ")[1]);
            }
        }
        // For inits x, y, z the closes must read z, y, x, so an EJP that printed no init line must
        // print no close line either.
        Collections.reverse(closes);
        assertEquals(inits, closes);
        // The last close must be the first EJP initialized, with "Cumulus stopped" after it.
        assertTrue(g_output, g_output.endsWith("close " + inits.get(0) + "\nCumulus stopped\n"));
    }

    @Test
    public void logFileIsWrittenToTheLogsHome() throws IOException
    {
        String log = log();
        // The exact layout expected, with two spaces after the level, for the call to the unknown
        // "nope".
        assertTrue(log, log.contains("WARN  com.norridex.cumulus.ejp.EJPManager - EJP \"nope\" not found"));
    }

    @Test
    public void callRethrowsTheEJPsError() throws Throwable
    {
        // The output is not captured here; "fail" makes A throw IllegalStateException, which
        // callEJP is expected to pass on, and finally shuts the manager down even when the
        // assertion fails.
        System.setProperty(EJPManager.EJP_DIRECTORY_PATH, g_ejpDir.getPath());
        EJPManager.startup();
        try {
            assertThrows(IllegalStateException.class, () -> EJPManager.callEJP("a", "fail"));
        } finally {
            EJPManager.shutdown();
        }
    }

    @Test
    public void startupWithoutDirectoryFailsButSignalsInited() throws Throwable
    {
        // With the property cleared and no arguments, Host.main sets no EJP folder; startup is
        // expected to print "EJPManager inited" and then throw, so main never reaches shutdown.
        System.clearProperty(EJPManager.EJP_DIRECTORY_PATH);
        String output = output(() -> assertThrows(NullPointerException.class, () -> Host.main(new String[0])));
        assertTrue(output, output.contains("EJPManager inited"));
        assertFalse(output, output.contains("Cumulus stopped"));
    }

    private static String log() throws IOException
    {
        // With LOGS_HOME unset, new File(null, name) names the file in the working folder, the
        // same fallback Host uses.
        return Files.readString(new File(System.getenv("LOGS_HOME"), "ejpmanager.log").toPath());
    }

    private static String output(ThrowingRunnable run) throws Throwable
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Auto-flush puts each println into the buffer at once; finally restores System.out even
        // when run throws, and the exception then leaves this method.
        System.setOut(new PrintStream(bytes, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    private static void compile(File classes, String className, String source, String classPath) throws IOException
    {
        // The file is named after the part after the first dot, e.g. "a.A" gives A.java, as javac
        // needs for a public class; run returns 0 on success.
        File file = new File(g_folder.newFolder(), className.substring(className.indexOf('.') + 1) + ".java");
        Files.writeString(file.toPath(), source);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp", classPath, file.getPath()));
    }

    private static void manifest(File dir, String mainClass) throws IOException
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        new File(dir, "META-INF").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF"))) {
            manifest.write(out);
        }
    }

    private static void jar(File dir, File jarFile) throws IOException
    {
        // Creates missing folders, such as sub/lib for helper.jar.
        jarFile.getParentFile().mkdirs();
        Path root = dir.toPath();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile)); Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                // Entries are named relative to dir with '/' separators, e.g.
                // META-INF/MANIFEST.MF; only regular files get entries.
                out.putNextEntry(new JarEntry(root.relativize(path).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(path));
            }
        }
    }
}
