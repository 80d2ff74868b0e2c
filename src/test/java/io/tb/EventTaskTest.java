package io.tb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.tb.biz.EventTask;
import io.tb.consts.Consts;
import io.tb.entity.EventInfo;
import io.tb.server.StatsServer;
import io.tb.tape.EventFileQueue;
import io.tb.utils.ConnectHelper;
import io.tb.utils.DESUtils;
import io.tb.utils.HttpCallback;
import io.tb.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EventTaskTest {

    private static final String APP = "app1", CH = "ch1";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StatsServer server;

    @Before
    public void startServer() throws Exception {
        server = new StatsServer();
        Consts.URL_TB = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private EventTask task(String eventId, JSONObject body, boolean persist, HttpCallback callback) {
        return new EventTask(ctx, APP, CH, eventId, body, false, persist, callback);
    }

    @Test
    public void eventArrivesDecrypted() throws Exception {
        task("level_up", new JSONObject().put("level", 3), false, null).run();
        Map<String, String> event = server.events.get(0);
        assertEquals("level_up", event.get("event"));
        assertEquals(TBLogger.getUUID(ctx, APP, CH, false), event.get("uuid"));
        assertEquals(APP, event.get("appId"));
        assertEquals(CH, event.get("channelId"));
        assertEquals(3, new JSONObject(event.get("body")).getInt("level"));
    }

    @Test
    public void launchCarriesAppIdentity() throws Exception {
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        task("_TB_launch", null, false, null).run();
        JSONObject body = new JSONObject(server.events.get(0).get("body"));
        assertEquals("1", body.getString("versionCode"));
        assertEquals("1.0", body.getString("versionName"));
        assertEquals("ixsator.zfz", body.getString("packageName"));
        assertEquals("5289df737df57326fcdd22597afb1fac", body.getString("signature")); // MD5 of 01 02 03
    }

    @Test
    public void offlineEventIsQueuedAndUploadedLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                NetworkInfo.State.DISCONNECTED));
        task("level_up", new JSONObject().put("level", 4), false, null).run();
        task("_TB_Push", null, false, null).run(); // dropped, not queued
        EventFileQueue queue = EventFileQueue.getFileQueue(APP, ctx);
        assertEquals(1, queue.size());
        assertTrue(server.events.isEmpty());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        task("level_up", null, true, null).uploadEvent(queue.peek());
        assertEquals(0, queue.size());
        assertEquals(4, new JSONObject(server.events.get(0).get("body")).getInt("level"));

        // No mobile radio, wifi off: offline. Mobile up but no active network yet: no type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        task("level_up", null, false, null).run();
        assertEquals(1, queue.size());
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertNull(ConnectHelper.getNetworkInfo(ctx));
    }

    @Test
    public void queuedEventLeavesOn400AndStaysOnOtherCodes() throws Exception {
        EventFileQueue queue = EventFileQueue.getFileQueue(APP, ctx);
        EventInfo info = new EventInfo();
        info.setEventID("_TB_runtime");
        info.setUrl(Consts.URL_TB + "explore?event=" + DESUtils.encrypt("_TB_runtime", 1) + "&uuid=x");
        queue.add(info);
        TBLogger.saveTime(ctx, APP, "_TB_Pause_Time");
        EventTask persisted = task("_TB_runtime", null, true, null);
        persisted.uploadEvent(queue.peek()); // 400: unreadable
        assertEquals(0, queue.size());
        assertEquals(0, TBLogger.getTime(ctx, APP, "_TB_Pause_Time"));
        assertTrue(TBLogger.getTime(ctx, APP, "_TB_StartTime") > 0);

        info.setUrl(Consts.URL_TB + "gone"); // 404
        queue.add(info);
        persisted.uploadEvent(queue.peek());
        assertEquals(1, queue.size());
    }

    @Test
    public void pushSavesUpdateInfoOrClearsIt() throws Exception {
        EventTask push = task("_TB_Push", null, false, null);
        server.setUpdateInfo("{\"versionCode\":2,\"versionName\":\"1.1\"}", 100);
        push.run(); // 200
        assertEquals("2", SPHelper.getAllData(ctx, "_TB_UPDATE_INFO_" + APP, 0).get("versionCode"));
        assertTrue(TBLogger.getTime(ctx, APP, "_TB_LastUpdateTime") > 100);
        assertTrue(reportedNewVersion());

        SPHelper.saveData(ctx, "_TB_LastUpdateTime" + APP, "_TB_LastUpdateTime", "150", 0);
        ShadowLog.clear();
        push.run(); // 304
        assertTrue(TBLogger.getTime(ctx, APP, "_TB_LastUpdateTime") > 150);
        assertTrue(reportedNewVersion());

        TBLogger.mUpdateFromOpenToClose = false;
        server.setUpdateInfo(null, 0);
        push.run(); // 404
        assertTrue(SPHelper.getAllData(ctx, "_TB_UPDATE_INFO_" + APP, 0).isEmpty());
        assertTrue(TBLogger.mUpdateFromOpenToClose);
    }

    private static boolean reportedNewVersion() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBLogger")) {
            if (item.type == Log.INFO && item.msg.contains("1.1")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlineParamsAreSavedThenAskedWithTimestamp() throws Exception {
        List<Map<String, String>> got = new ArrayList<>();
        EventTask params = task("_TB_OnlineParams_", null, false, got::add);
        server.setParams("{\"speed\":\"3\"}", 100);
        params.run(); // 200
        // Changed no later than the TIMESTAMP header the next request carries: 304, saved ones kept.
        server.setParams("{\"speed\":\"4\"}", 100);
        params.run();
        assertEquals(2, got.size());
        assertEquals("3", got.get(0).get("speed"));
        assertEquals("3", got.get(1).get("speed"));
    }
}
