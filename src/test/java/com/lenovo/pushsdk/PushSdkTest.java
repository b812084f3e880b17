package com.lenovo.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lenovo.pushsdk.api.PushClient;
import com.lenovo.pushsdk.impl.PushRegistrar;
import com.lenovo.pushsdk.impl.PushSdkService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import unnamed.SdkUtils;

/** The push client: registration with the push stand-in, a message shown, its click, the delivery events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSdkTest {

    /** Stands in for the push service app's event table (content://my.push/push) that EventReporter writes to. */
    public static final class EventTable extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"extraId"});
            for (ContentValues row : rows) {
                if (row.getAsString("extraId").equals(args[0])) {
                    cursor.addRow(new Object[] {args[0]});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application context;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // A new process: no client or registrar an earlier test's browser start made with its context.
        ReflectionHelpers.setStaticField(PushClient.class, "instance", null);
        ReflectionHelpers.setStaticField(PushRegistrar.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        EventTable.rows.clear();
        Robolectric.setupContentProvider(EventTable.class, "my.push");
    }

    private List<String> events(String taskId) {
        List<String> names = new ArrayList<>();
        for (ContentValues row : EventTable.rows) {
            if (taskId.equals(row.getAsString("taskId"))) {
                names.add(row.getAsString("eventName"));
            }
        }
        return names;
    }

    private void handle(Intent intent) {
        ServiceController<PushSdkService> controller = Robolectric.buildService(PushSdkService.class, intent).create();
        controller.startCommand(0, 1);
        // The IntentService handles the intent on its own looper: wait until that is done, then run
        // what it posted to the main one. Only these two: other threads of the process may hold a
        // looper they never loop (the browser's stores prepare one on worker threads), and idling
        // such a looper never returns.
        Looper serviceLooper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(serviceLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent message(String taskId, String json) {
        Bundle bundle = new Bundle();
        bundle.putString("message", json);
        bundle.putString("md5", SdkUtils.md5("<PUSH_SIGN_SALT>" + json));
        return new Intent("com.lenovo.pushsdk.message").putExtra("bundle", bundle);
    }

    private static String json(String taskId, String url) {
        return "{\"feedback\":{\"taskId\":\"" + taskId + "\",\"feedbackParams\":\"fp-" + taskId + "\"},"
                + "\"notice\":{\"noticeTitle\":\"Title " + taskId + "\",\"noticeContent\":\"Text " + taskId + "\"},"
                + "\"reminder\":0,\"followActions\":{\"type\":\"1\",\"url\":\"" + url + "\"}}";
    }

    @Test
    public void registersTheAppOnceWithTheTokenTheServiceGives() throws Exception {
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.lenovo.lsf.device";
        helper.versionName = "6.1";
        shadowOf(context.getPackageManager()).installPackage(helper);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("app_id", "browser-push");

        Path registered = LocalServer.state("push/registered.txt");
        int before = Files.exists(registered) ? Files.readAllLines(registered).size() : 0;
        PushClient.getInstance(context).init("device-42");
        for (int i = 0; i < 200 && (!Files.exists(registered) || Files.readAllLines(registered).size() == before); i++) {
            Thread.sleep(25);
        }
        List<String> lines = Files.readAllLines(registered);
        assertEquals(before + 1, lines.size());
        assertEquals("browser-push\tdevice-42", lines.get(before));
    }

    @Test
    public void aSignedMessageIsShownAndItsClickOpensTheTarget() {
        String url = "intent://news.example/story/7#Intent;scheme=https;end";
        handle(message("t7", json("t7", url)));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Title t7", shadowOf(shown.get(0)).getContentTitle().toString());
        assertNotNull(context.getSharedPreferences("PushSdk", Context.MODE_PRIVATE).getString("t7", null));

        handle(shadowOf(shown.get(0).contentIntent).getSavedIntent());

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("https://news.example/story/7", opened.getDataString());
        assertEquals(context.getPackageName(), opened.getPackage());
        assertEquals("sdk", opened.getStringExtra("source"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(context.getSharedPreferences("PushSdk", Context.MODE_PRIVATE).getString("t7", null));
        assertEquals(List.of("app_receive", "display", "click", "activation"), events("t7"));
    }

    @Test
    public void aClickOnAMessageWithoutAnActionTypeStillOpensItsTarget() {
        String json = json("t10", "https://news.example/10").replace("\"type\":\"1\",", "");
        handle(message("t10", json));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());

        handle(shadowOf(shown.get(0).contentIntent).getSavedIntent());

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("https://news.example/10", opened.getDataString());
        assertEquals(List.of("app_receive", "display", "click", "activation"), events("t10"));
    }

    @Test
    public void aMessageWithAWrongSignatureIsReceivedButNotShown() {
        Intent intent = message("t8", json("t8", "https://news.example/8"));
        intent.getBundleExtra("bundle").putString("md5", "0123");
        handle(intent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(List.of("app_receive"), events("t8"));
    }

    @Test
    public void theUserSwitchTurnsMessagesOffAndEachEventIsReportedOnce() {
        context.getSharedPreferences("avatar_file", Context.MODE_PRIVATE).edit().putInt("push_state", 2).commit();
        handle(message("t9", json("t9", "https://news.example/9")));
        handle(message("t9", json("t9", "https://news.example/9")));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(List.of("app_receive", "app_notice_close"), events("t9"));
    }
}
