/*
 * Tests the client update against a local HTTP server that stands behind the app's download host.
 * Download of a new package resumes from a partial file by a Range request, or restarts if the
 * server ignores it. An unreachable host lets the game load after a three-second timeout. An
 * installed client is offered at most once a day, and a downloaded package is offered for install.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ClientUpdateTest extends AppHarness
{
    /**
     * Base URLs made before the factory is installed keep the default handlers; port is volatile
     * as the app's download thread reads it.
     */
    private static URL direct, secure;
    private static volatile int port;

    // the app's download host goes to this machine's port
    private static synchronized void routeDownloadHostTo(int localPort) throws IOException
    {
        port = localPort;
        if (direct == null)
        {
            direct = new URL("http://127.0.0.1/");
            secure = new URL("https://127.0.0.1/");
            // Returning null for non-https protocols keeps the default handlers; https URLs for
            // other hosts are rebuilt on the secure base, whose handler is reused because the
            // protocols match, avoiding a loop back into this one.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler()
            {
                @Override
                protected URLConnection openConnection(URL url) throws IOException
                {
                    if (!url.getHost().equals("cdn.vendor.example"))
                    {
                        return new URL(secure, url.toString()).openConnection();
                    }
                    // Download-host requests become plain http to the local port with the same
                    // path and query.
                    return new URL(direct, "http://127.0.0.1:" + port + url.getFile()).openConnection();
                }
            });
        }
    }

    private File apk()
    {
        return new File(files, "gardetia_live_1.0.0.apk");
    }

    private int count(String call)
    {
        return Collections.frequency(engine(), call);
    }

    @Test
    public void newApkIsDownloadedFromWhereItStopped() throws Exception
    {
        // 1000 bytes of 1 then 2000 of 2, so content written at a wrong offset shows as mismatched
        // bytes.
        byte[] content = new byte[3000];
        Arrays.fill(content, 0, 1000, (byte) 1);
        Arrays.fill(content, 1000, 3000, (byte) 2);
        // A 1000-byte .tmp partial file should make the app ask for bytes=1000-.
        Files.write(new File(files, apk().getName() + ".tmp").toPath(), Arrays.copyOf(content, 1000));
        String[] range = new String[1];
        boolean[] ignoreRange = new boolean[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download/apk/" + apk().getName(), exchange -> {
            range[0] = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits of the Range, e.g. bytes=1000- gives 1000, then answers 206
            // with the last 2000 bytes.
            int from = ignoreRange[0] ? 0 : Integer.parseInt(range[0].replaceAll("\\D", ""));
            exchange.sendResponseHeaders(ignoreRange[0] ? 200 : 206, content.length - from);
            OutputStream body = exchange.getResponseBody();
            body.write(content, from, content.length - from);
            body.close();
        });
        server.start();
        try
        {
            routeDownloadHostTo(server.getAddress().getPort());
            gameData(files, "1.0.0.100");
            start(XLaunch.class, new Intent());
            idleUntil(() -> apk().exists());
            assertEquals("bytes=1000-", range[0]);
            assertArrayEquals(content, Files.readAllBytes(apk().toPath()));
            // On completion the .tmp file is gone and the full file stands under the final name.
            assertFalse(new File(files, apk().getName() + ".tmp").exists());
            // Loading is allowed exactly once after the download.
            assertEquals(1, count("nativeSetCanStartLoadingGame"));

            // a server that ignores the Range sends the whole file, written from its start
            ignoreRange[0] = true;
            apk().delete();
            Files.write(new File(files, apk().getName() + ".tmp").toPath(), Arrays.copyOf(content, 1000));
            start(XLaunch.class, new Intent());
            idleUntil(() -> apk().exists());
            assertArrayEquals(content, Files.readAllBytes(apk().toPath()));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void unreachableUpdateLetsTheGameLoadAfterThreeSeconds() throws Exception
    {
        // Opening then closing a socket leaves a port nothing listens on, so connections are
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        routeDownloadHostTo(closed.getLocalPort());
        gameData(files, "1.0.0.100");
        start(XLaunch.class, new Intent());
        // Real time for the check thread to fail; before the three-second timer ends, loading is
        // not yet allowed.
        Thread.sleep(500);
        idle();
        assertEquals(0, count("nativeSetCanStartLoadingGame"));

        // Advancing the main looper clock by three seconds fires the timeout, which logs
        // CheckApkUrlValid TimeOut last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, count("nativeSetCanStartLoadingGame"));
        assertEquals(Collections.singletonList("CheckApkUrlValid TimeOut"), logs("XUpdate").subList(logs("XUpdate").size() - 1, logs("XUpdate").size()));
        assertFalse(apk().exists());
    }

    @Test
    public void installedClientRunsNowOrLaterOncePerDay() throws Exception
    {
        // An installed package with this name is taken as the client already installed.
        PackageInfo live = new PackageInfo();
        live.packageName = "com.gardetia.live";
        live.applicationInfo = new ApplicationInfo();
        live.applicationInfo.packageName = live.packageName;
        shadowOf(app.getPackageManager()).installPackage(live);
        gameData(files, "1.0.0.100");
        start(XLaunch.class, new Intent());
        assertEquals(app.getString(R.string.newapk_allready_install), shadowOf((AlertDialog) latestDialog()).getTitle().toString());
        assertEquals(1, count("nativeSetIsWaitingUpdateProgram"));

        // The positive button lets the game load; a second launch the same day asks nothing more,
        // so the waiting count stays 1.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("nativeSetCanStartLoadingGame"));
        start(XLaunch.class, new Intent());
        assertEquals(1, count("nativeSetIsWaitingUpdateProgram"));

        // Removing the day record brings the question back; the negative button starts the
        // client's XUpdate activity and exits with status 0.
        new File(files, "TempFile.txt").delete();
        start(XLaunch.class, new Intent());
        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_NEGATIVE)));
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals("com.gardetia.live/.XUpdate", run.getComponent().flattenToShortString());
    }

    @Test
    public void downloadedApkIsInstalled() throws Exception
    {
        // A file already at the package path is offered for install instead of downloaded.
        write(apk(), "apk");
        gameData(files, "1.0.0.100");
        start(XLaunch.class, new Intent());
        assertEquals(app.getString(R.string.newapk_allready_download), shadowOf((AlertDialog) latestDialog()).getTitle().toString());

        click(DialogInterface.BUTTON_NEGATIVE);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk()), install.getData());
        // Install is a VIEW intent on the file URI with the package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
