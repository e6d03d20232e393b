/*
 * Runs UploadTask under Robolectric. Logs are zipped, then posted through a JVM HTTP proxy to a
 * local PlatformServer, which saves each upload. The tests check that a successful upload removes
 * the zip and the logs, that a failed zip keeps the logs, and that a failed upload keeps the zip
 * for the next run.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MbiConfig config;
    private UploadTask task;
    private PlatformServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // These config values show up in the zip name: the key "upkey" and the version "2.0.0".
        config = new MbiConfig(app, "upkey", "4001", "1.0.0", "2.0.0", "dev1");
        task = new UploadTask(app, config);
        // The task is switched on and given a number and user id, so run() does its work.
        task.setEnable(true);
        task.updateInfo(7, "uid1");
    }

    @After
    public void tearDown() throws Exception {
        // Proxy settings are JVM-wide, so they are cleared after each test to keep other tests
        // from going through the proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void runZipsLogsUploadsAndDeletesZip() throws Exception {
        startServer();
        task.writeLog(new File(config.getMbiLogDir(), "login.log"), "L1");
        task.run();

        // After a good upload the zip is deleted and the log directory is empty.
        assertEquals(0, zips().length);
        assertEquals(0, config.getMbiLogDir().listFiles().length);
        File[] uploaded = uploads().listFiles();
        assertEquals(1, uploaded.length);
        // The name is MBI001, the key, a 14-digit timestamp and the version, for example
        // MBI001_upkey_20260101120000_2.0.0.zip.
        assertTrue(uploaded[0].getName().matches("MBI001_upkey_\\d{14}_2\\.0\\.0\\.zip"));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(uploaded[0])) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        // Only login.log was written, but the zip also holds online.log, which the run itself
        // wrote.
        assertEquals("[login.log, online.log]", names.toString());

        // a zip that fails (a folder can't be packed) keeps the logs for the next run
        task.writeLog(new File(config.getMbiLogDir(), "login.log"), "L2");
        // A folder in the log directory cannot be packed, so that zip fails, and login.log must
        // still be there afterwards.
        new File(config.getMbiLogDir(), "folder").mkdir();
        task.run();
        assertTrue(new File(config.getMbiLogDir(), "login.log").isFile());
    }

    @Test
    public void zipStaysWhileServerIsDownAndGoesUpOnNextRun() throws Exception {
        int deadPort;
        // The port is taken and released at once, so nothing listens on it and the upload fails.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        proxyTo(deadPort);
        task.run();
        File[] left = zips();
        // The zip that could not be sent stays on disk.
        assertEquals(1, left.length);

        // The next zip's name has a different time, to the second, so the two files do not clash.
        Thread.sleep(1100); // the next zip's name (seconds) differs
        startServer();
        task.run();
        assertEquals(0, zips().length);
        assertTrue(new File(uploads(), left[0].getName()).isFile());
        // The second run sends both the leftover zip and its own new one.
        assertEquals(2, uploads().listFiles().length);
    }

    private void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and the proxy is then pointed at it.
        server = new PlatformServer(0, tmp.newFolder("server"));
        server.start();
        proxyTo(server.getPort());
    }

    private File uploads() throws Exception {
        return server.getUploadsDir();
    }

    // UploadTask's fixed URL (mon.example:81) goes through the JVM proxy to the stand-in
    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private File[] zips() {
        // Zips are written next to the log directory, in MbiParent, so only names ending in ".zip"
        // there are counted.
        return config.getMbiParent().listFiles((d, n) -> n.endsWith(".zip"));
    }
}
