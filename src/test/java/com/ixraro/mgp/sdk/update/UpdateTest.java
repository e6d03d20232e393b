/*
 * Runs Update.start and its dialog flow against PlatformServer and, in one test, against a raw
 * socket server that misbehaves on purpose. setUp writes a 2 MB random package into a temp copy of
 * the server's data and mounts shadow external storage with plenty of free space. It also resets
 * the wifi preference and the static completion flag, which tests would otherwise share. start
 * builds an UpdateInfo from update.json with a chosen level and URL. The tests then click through
 * dialogs found via ShadowDialog, pump the main looper in waitFor until a dialog or download state
 * appears, and check the saved file and the install intent.
 */
package com.ixraro.mgp.sdk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.*;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.PlatformServer;

/**
 * Update.start and its dialogs against the platform server stand-in, which serves a 2 MB package
 * written here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTest {

    private PlatformServer server;
    private String base;
    private File data;
    /**
     * Filled with Random seeded by 7 in setUp, so its content is the same on every run and can be
     * compared byte by byte with the downloaded file.
     */
    private byte[] pkg = new byte[2 * 1024 * 1024];
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        data = PlatformServer.copyData(Files.createTempDirectory("upd").toFile());
        new Random(7).nextBytes(pkg);
        Files.write(new File(data, "package.apk").toPath(), pkg);
        server = new PlatformServer(0, data);
        server.start();
        base = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs blocks default to 4096 bytes, so 1 << 20 blocks gives 4096 × 1048576 bytes.
        space(1 << 20); // 4 GB
        // With this false, downloading off wifi needs confirmation in the wifi notice dialog,
        // which the pause and resume test relies on.
        Update.getInstance().setWillingDownloadWithoutWifi(false);
        // A static field, so it is reset here to keep one test's finished download from carrying
        // into the next.
        CYMGUpdateDownloadDialog.isDownloadCompleted = false;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void space(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /**
     * A negative type leaves no active network; failuresLeadToTheirDialogs uses this to go
     * offline.
     */
    private void network(int type) {
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void start(int level, String url) throws Exception {
        // The JSON is read straight from the data folder rather than through the server, so the
        // {base} placeholder is replaced here with the server's URL.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "update.json").toPath()),
                "UTF-8").replace("{base}", base)).getAsJsonObject();
        json.addProperty("update_level", level);
        if (url != null) {
            json.addProperty("download_url", url);
        }
        Update.getInstance().start(activity, new Gson().fromJson(json, UpdateInfo.class));
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(String id) {
        latest().findViewById(ResourcesUtil.getId(id)).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows up to 1500 rounds of 10 ms, about 15 s, which leaves room for a 2 MB download
        // with retries.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private File file(String name) {
        // package.apk.temp holds the bytes while downloading and package.apk the finished file,
        // both under mgp_download.
        return new File(Environment.getExternalStorageDirectory(), "mgp_download/" + name);
    }

    @Test
    public void levelPicksNotice() throws Exception {
        // Level 0 opens no dialog at all, and level 1 opens the optional notice.
        start(0, null);
        assertNull(latest());
        start(1, null);
        assertTrue(latest() instanceof CYMGUpdateNoForceNoticeDialog);
        Update.getInstance().dissmsDialog(); // 外部程序关闭当前对话框
        assertFalse(latest().isShowing());
        start(1, null);
        // The next-time button must close the optional notice.
        click("update_update_no_force_nexttime_btn_ll");
        assertFalse(latest().isShowing());
        start(2, null);
        assertTrue(latest() instanceof CYMGUpdateForceNoticeDialog);
        // At level 2 the forced notice cannot be cancelled.
        assertFalse(shadowOf(latest()).isCancelable());
    }

    @Test
    public void downloadPausesResumesFromSavedSizeAndInstalls() throws Exception {
        start(2, null);
        click("update_update_force_immediately_btn_ll");
        CYMGUpdateDownloadDialog dialog = (CYMGUpdateDownloadDialog) latest();
        // Waits for the download to be running before pausing it.
        waitFor(() -> dialog.getDownloadState() == 2);
        click("update_update_download_operatios_btn"); // 暂停
        waitFor(() -> dialog.getDownloadState() == 3);
        // DBDao keeps the saved size per URL. It must lie strictly between 0 and the package
        // length, which shows the pause landed mid-download.
        int saved = DBDao.getInstance(activity).getCompeleteSize(base + "download/package.apk");
        assertTrue(saved > 0 && saved < pkg.length);
        // a byte already saved is not fetched again on resume
        try (RandomAccessFile f = new RandomAccessFile(file("package.apk.temp"), "rw")) {
            // Flips the first byte on disk. If the resume fetched from 0 again, this byte would be
            // overwritten, so the later check on got[0] shows the range started at the saved size.
            f.write(~pkg[0]);
        }
        click("update_update_download_operatios_btn"); // 继续, on mobile data
        // Resuming off wifi asks first, because willing-without-wifi is false.
        assertTrue(latest() instanceof CYMGUpdateWifiNoticeDialog);
        click("yes");
        assertFalse(dialog.isShowing());
        // Confirming closes the old download dialog, so the wait checks the latest dialog rather
        // than the one held in dialog.
        waitFor(() -> file("package.apk").exists() && latest() instanceof CYMGUpdateDownloadDialog
                && ((CYMGUpdateDownloadDialog) latest()).getDownloadState() == 5);
        byte[] got = Files.readAllBytes(file("package.apk").toPath());
        assertEquals((byte) ~pkg[0], got[0]);
        // Every byte except the flipped one must match the package.
        assertArrayEquals(Arrays.copyOfRange(pkg, 1, pkg.length), Arrays.copyOfRange(got, 1, got.length));
        // Finishing must start an ACTION_VIEW intent for the file with the APK MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file("package.apk").getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Serves the package: the first GET stalls after half its range, the second closes after half,
     * the third ignores Range (200, whole file); later ones answer right.
     */
    private void serveBadly(ServerSocket ss) {
        // Keeps the first GET's socket open so its answer neither finishes nor closes, and the
        // client has to give up on it by itself.
        Socket[] stalled = new Socket[1];
        new Thread(() -> {
            try {
                for (int gets = 0; ; ) {
                    Socket s = ss.accept();
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        // HEAD requests are answered apart and do not count as GETs.
                        boolean head = in.readLine().startsWith("HEAD");
                        int from = 0;
                        for (String h; !(h = in.readLine()).isEmpty(); ) {
                            if (h.startsWith("Range: bytes=")) {
                                // "Range: bytes=" is 13 characters, so this reads the start offset
                                // up to the dash; for example, "Range: bytes=1048576-" gives
                                // 1048576.
                                from = Integer.parseInt(h.substring(13, h.indexOf('-')));
                            }
                        }
                        OutputStream out = s.getOutputStream();
                        if (head) {
                            // A HEAD request gets only the full length, then the connection
                            // closes.
                            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + pkg.length + "\r\nConnection: close\r\n\r\n").getBytes());
                            s.close();
                            continue;
                        }
                        gets++;
                        // The third GET starts from 0 whatever the Range asked, and is answered
                        // with 200.
                        int begin = gets == 3 ? 0 : from;
                        // The first two GETs stop halfway through the rest. From 0, the first ends
                        // at 0 + 2097152 / 2 = 1048576. Every later GET runs to the end.
                        int end = gets <= 2 ? from + (pkg.length - from) / 2 : pkg.length;
                        // No Content-Length or Content-Range is sent, so the closed connection
                        // marks the end of the body.
                        out.write(((gets == 3 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content") + "\r\nConnection: close\r\n\r\n").getBytes());
                        out.write(pkg, begin, end - begin);
                        out.flush();
                        // Only the first answer is left hanging; every other one closes right
                        // after writing.
                        if (gets == 1) {
                            stalled[0] = s;
                        } else {
                            s.close();
                        }
                    } catch (IOException e) {
                        s.close(); // the client dropped this answer; keep serving the next
                    }
                }
            } catch (IOException e) {
                // the test closed the server
            }
        }).start();
    }

    @Test
    public void downloadWithoutExternalStorageSurvivesAStallAShortAnswerAndAnIgnoredRange() throws Exception {
        // With external storage unmounted, the package is expected under the app's files dir,
        // which gets its own free-space stats here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowStatFs.registerStats(activity.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        // Wifi avoids the mobile-data confirmation dialog.
        network(ConnectivityManager.TYPE_WIFI);
        try (ServerSocket ss = new ServerSocket(0)) {
            serveBadly(ss);
            // Points the update at the misbehaving server instead of PlatformServer.
            start(2, "http://127.0.0.1:" + ss.getLocalPort() + "/bad/package.apk");
            click("update_update_force_immediately_btn_ll");
            CYMGUpdateDownloadDialog dialog = (CYMGUpdateDownloadDialog) latest();
            waitFor(() -> dialog.getDownloadState() == 3); // three failed tries pause it
            click("update_update_download_operatios_btn"); // 继续
            // After the resume, the remaining bad answers (the short one and the ignored range)
            // must still end in a complete file.
            waitFor(() -> dialog.getDownloadState() == 5);
        }
        File done = new File(activity.getFilesDir(), "mgp_download/package.apk");
        // The whole file must equal the package even though one answer restarted at byte 0.
        assertArrayEquals(pkg, Files.readAllBytes(done.toPath()));
    }

    @Test
    public void failuresLeadToTheirDialogs() throws Exception {
        // The data holds no none.apk, so the download cannot start.
        start(2, base + "download/none.apk"); // init fails
        // Opens the download dialog directly instead of clicking through the notice.
        Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
        Dialog initFailed = latest();
        waitFor(() -> latest() instanceof CYMGUpdateNetErrorDialog);
        // The net error dialog replaces the download dialog and, at level 2 here, cannot be
        // cancelled.
        assertFalse(initFailed.isShowing());
        assertFalse(shadowOf(latest()).isCancelable());

        start(1, null);
        space(1024); // 4 MB: enough for the 300 KB the update names, less than StorageUtil's reserve
        Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
        CYMGUpdateDownloadDialog dialog = (CYMGUpdateDownloadDialog) latest();
        waitFor(() -> latest() instanceof CYMGUpdateSpaceNotEnoughDialog);
        // The download dialog stays behind with state 8 while the space dialog shows.
        assertEquals(8, dialog.getDownloadState());
        space(0);
        // Retrying with no space at all shows the space dialog again; at level 1 it can be
        // cancelled.
        click("update_update_spacenotenough_retry_btn_ll");
        assertTrue(latest() instanceof CYMGUpdateSpaceNotEnoughDialog);
        assertTrue(shadowOf(latest()).isCancelable());

        space(1 << 20);
        // With no active network, a fresh download dialog must give way to the net error dialog.
        network(-1);
        Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
        CYMGUpdateDownloadDialog offline = (CYMGUpdateDownloadDialog) latest();
        waitFor(() -> latest() instanceof CYMGUpdateNetErrorDialog);
        assertEquals(8, offline.getDownloadState());

        network(ConnectivityManager.TYPE_WIFI);
        // Retrying on wifi starts the download.
        click("update_update_neterror_retry_btn_ll");
        CYMGUpdateDownloadDialog onWifi = (CYMGUpdateDownloadDialog) latest();
        waitFor(() -> onWifi.getDownloadState() == 2);
        network(ConnectivityManager.TYPE_MOBILE);
        // Switching to mobile data and broadcasting the change pauses the download and asks about
        // mobile data.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> latest() instanceof CYMGUpdateWifiNoticeDialog && onWifi.getDownloadState() == 3);
        network(-1);
        // Losing the network entirely after that must lead to the net error dialog.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> latest() instanceof CYMGUpdateNetErrorDialog);
    }
}
