/*
 * Checks how XLaunch hands work to outside components: the TV pay gateway intent, the AlixPay
 * activity, analytics events, and the quit path that notifies and stops DeamonService before
 * exiting. Intents are read back from Robolectric's lists of started and stopped components, and
 * analytics and audio calls from logs(). exitStatus captures the status passed when the wrapped
 * call ends the process. Draining getNextStoppedService before an action makes the next read
 * return only what that action stopped.
 */
package com.app.xjiajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.alipay.android.AlixPay;

import org.junit.Test;

public class ServicesTest extends AppHarness
{
    @Test
    public void tvPayStartsTheGatewayWithTheOrder() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // The arguments are the order number, amount, order info and body, and the order XML
        // carries each one. termUserId is the device identity from character 16 onward.
        launch.StartTVPay("order-7", "1500", "30Days", "body");

        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals("com.chinatvpay.android.gateway", pay.getAction());
        String order = pay.getStringExtra("TVPayOrder");
        assertTrue(order.contains("<orderNum>order-7</orderNum>"));
        assertTrue(order.contains("<transAmt>1500</transAmt>"));
        assertTrue(order.contains("<termUserId>" + launch.mDeviceIndentiy.substring(16) + "</termUserId>"));
        assertTrue(order.contains("<orderInfo>30Days</orderInfo>"));
    }

    @Test
    public void aliPayGetsTheOrderOrTheInstall() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // When the package is absent, DetectAliPayInstalled also starts AlixPay with Install set.
        assertFalse(launch.AliPayInstalled());
        assertFalse(launch.DetectAliPayInstalled());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(AlixPay.class.getName(), install.getComponent().getClassName());
        assertTrue(install.getBooleanExtra("Install", false));

        // 90Days is shown as the ThreeMonth subject, and the order id and cents pass through
        // unchanged.
        launch.StartAliPay("order-8", "3000", "90Days", "body", "pay-host");
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.ThreeMonth), pay.getStringExtra("Subject"));
        assertEquals("order-8", pay.getStringExtra("OrderID"));
        assertEquals("3000", pay.getStringExtra("Cents"));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.alipay.android.app";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        // Once the package is installed, detection returns true and starts nothing.
        assertTrue(launch.DetectAliPayInstalled());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void analyticsGetsTheEngineAndLifecycleEvents() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // The string "null" as a label logs the event without a label.
        launch.SetUMengEvent("Shop", "null");
        launch.SetUMengEvent("Shop", "Ball");

        assertTrue(logs("MobclickAgent").contains("onEvent Shop"));
        assertTrue(logs("MobclickAgent").contains("onEvent Shop Ball"));
        // The resume, the lobby game event and the version event are logged by the launch itself.
        assertTrue(logs("MobclickAgent").contains("onResume XLaunch"));
        assertTrue(logs("MobclickAgent").contains("onEventBegin Game Lobby"));
        assertTrue(logs("MobclickAgent").contains("onEvent Version 1.0.0"));
    }

    @Test
    public void quitTellsTheDaemonStopsItAndExits() throws Exception
    {
        XLaunch launch = launch(new Intent());
        // Drains a stop left over from the launch, so the next read sees only what QuitLaunch
        // stops.
        shadowOf(app).getNextStoppedService();
        assertEquals(0, exitStatus(() -> launch.QuitLaunch(1)));

        // The quit broadcast is the first one sent, then the daemon is stopped, audio stops last,
        // and the activity finishes with exit status 0.
        assertEquals("GardeTiaQuit", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(DeamonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("stop", logs("FMODAudioDevice").get(logs("FMODAudioDevice").size() - 1));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void backDuringDownloadAsksThenQuits() throws Exception
    {
        askedToday();
        XLaunch launch = start(XLaunch.class, new Intent());
        shadowOf(app).getNextStoppedService();
        // Back on the download dialog asks for confirmation with the downvoice message, and
        // confirming exits with 0 and stops the daemon.
        launch.dialogDownloadData.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.downvoice), shadowOf((AlertDialog) latestDialog()).getMessage().toString());

        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(DeamonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void homeInTheDataNotFoundDialogQuits() throws Exception
    {
        XLaunch launch = launch(new Intent());
        shadowOf(app).getNextStoppedService();
        launch.showDialog(XLaunch.DIALOG_STORAGE_PATH_CHECK);
        Dialog dialog = latestDialog();
        // The data-not-found message ends with the data path.
        assertEquals(app.getString(R.string.datanotfoundmessage) + files, shadowOf((AlertDialog) dialog).getMessage().toString());

        // HOME exits with 0 straight away, and no service stop is recorded.
        assertEquals(0, exitStatus(() -> dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME))));
        assertEquals(null, shadowOf(app).getNextStoppedService());
    }
}
