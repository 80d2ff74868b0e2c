/*
 * Builds one analytics or config event and sends it over HTTP as a Runnable. For non-persist
 * tasks, run waits for a UUID (except for _TB_regist), turns the constructor arguments into an
 * EventInfo through getEventInfo, and passes it to uploadEvent. When offline, uploadEvent adds
 * ordinary events to the per-app EventFileQueue. When online, it opens a connection and acts on
 * the response code: it stores push update info or online params in preferences, calls TBLogger,
 * and notifies the callback. For persist tasks, run sends nothing, and uploadEvent removes the
 * queue head after a 200 or 400 reply.
 */
package io.tb.biz;

import android.content.Context;

import io.tb.TBLogger;
import io.tb.entity.EventInfo;
import io.tb.tape.EventFileQueue;
import io.tb.utils.ConnectHelper;
import io.tb.utils.Converter;
import io.tb.utils.DESUtils;
import io.tb.utils.HttpCallback;
import io.tb.utils.LogHelper;
import io.tb.utils.SPHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在这里实现事件发送
 */
public class EventTask implements Runnable {
    
    private static final String TAG = "EventTask";
    
    private Context context;
    private String appId;
    private String channelId;
    private String eventId;
    private JSONObject jsonContent;
    private boolean isSandboxMode;
    private HttpCallback callback;
    
    /**
     * When true, run does nothing, offline calls to uploadEvent do not add the event to the queue
     * again, and 200 or 400 replies remove the queue head.
     */
    private boolean persist; // 是不是持久化事件
    
    /**
     * Holds events that could not be sent while offline; it is looked up by appId in the
     * constructor.
     */
    private EventFileQueue fileQueue = null;
    
    public EventTask(Context context, String appId, String channelId, String eventId, JSONObject jsonContent,
                     boolean isSandboxMode, boolean persist, HttpCallback callback) {
        this.context = context;
        this.appId = appId;
        this.channelId = channelId;
        this.eventId = eventId;
        this.jsonContent = jsonContent;
        this.isSandboxMode = isSandboxMode;
        this.persist = persist;
        this.callback = callback;
        if (fileQueue == null) {
            // uploadEvent checks for a null queue and only logs in that case instead of queuing.
            fileQueue = EventFileQueue.getFileQueue(appId, context);
        }
    }
    
    /**
     * 将收到的eventId，JSONObject jsonContent等包装成EventInfo对象：eventID、url、httpHead、httpContent
     * @return EventInfo，参数不正确时返回null
     */
    public static EventInfo getEventInfo(String eventId, JSONObject jsonContent, String appId, String channelId,
                                         boolean isSandboxMode, Context context) {
        // Any exception while building (a JSON put, encryption or config lookup) lands in the
        // catch below, which logs the inputs and returns null; uploadEvent then logs and drops the
        // event.
        try {
            EventInfo info = new EventInfo();
            info.setEventID(eventId);
            // Push carries everything in the query string and has no head or body; for example,
            // appid=A with versioncode 3 gives
            // ...?appid=A&versioncode=3&packagename=...&timestamp=<saved last update time>.
            if ("_TB_Push".equals(eventId)) {
                long lastUpdateTime = TBLogger.getTime(context, appId, "_TB_LastUpdateTime");
                String url = ConfigReader.getUpdateInfoURL(isSandboxMode) + "?appid=" + appId + "&versioncode="
                             + ConfigReader.getVersionCode(context) + "&packagename="
                             + ConfigReader.getPackageName(context) + "&timestamp=" + lastUpdateTime;
                info.setUrl(url);
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "推动事件的URL是：" + url);
                info.setHttpContent(null);
                info.setHttpHead(null);
            } else if ("_TB_OnlineParams_".equals(eventId)) {
                info.setUrl(ConfigReader.getOnlineParamEventURL(isSandboxMode) + appId + "?v=" + 2);
                if (!SPHelper.isContains(context, "Logger_" + appId,
                        "onlineParamsInited", 0)) {
                    info.setUrl(ConfigReader.getOnlineParamEventURL(isSandboxMode) + appId + "?v=" + 2
                                + "&TIMESTAMP=0");
                } else {
                    info.setHttpHead(new JSONObject().put("TIMESTAMP", ConfigReader.getTimeStamp()));
                }
                info.setHttpContent(null);
            } else {
                // For every other event, eventId, UUID, appId and channelId are each passed
                // through DESUtils.encrypt with argument 1 into the query, plus a plain timestamp;
                // any body uses argument 0.
                info.setUrl(ConfigReader.getExploreURL(isSandboxMode) + "?event="
                            + DESUtils.encrypt(eventId, 1) + "&uuid="
                            + DESUtils.encrypt(TBLogger.getUUID(context, appId, channelId, isSandboxMode), 1) + "&appId="
                            + DESUtils.encrypt(appId, 1) + "&channelId="
                            + DESUtils.encrypt(channelId, 1) + "&ts=" + ConfigReader.getTimeStamp());
                info.setHttpHead(null);
                //当事件为开启事件时，请求体直接包含版本号，版本号名称，包名，签名等信息
                if ("_TB_launch".equals(eventId)) {
                    // For _TB_launch, the caller's jsonContent is ignored and replaced by app
                    // version, package and signature data.
                    info.setHttpContent(DESUtils.encrypt(new JSONObject().put("versionCode",
                            String.valueOf(ConfigReader.getVersionCode(context)))
                            .put("versionName", ConfigReader.getVersionName(context))
                            .put("packageName", ConfigReader.getPackageName(context))
                            .put("signature", ConfigReader.getSignature(context)).toString(), 0));
                } else {
                    // With a null jsonContent there is no body, but uploadEvent still sends the
                    // event as a POST.
                    if (jsonContent != null) {
                        info.setHttpContent(DESUtils.encrypt(jsonContent.toString(), 0));
                    } else {
                        info.setHttpContent(null);
                    }
                }
                info.setHttpHead(null);
            }
            return info;
        } catch (Exception e) {
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "事件" + eventId + "参数不正确，发送事件失败！");
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, eventId + "事件参数如下：");
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "eventId：" + eventId);
            if (jsonContent != null) {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "Json格式的请求体：" + jsonContent);
            } else {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "Json格式的请求体：该事件没有请求体");
            }
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "以上两个参数没有错误请检查该事件URL和HttpHead是否正确！");
            e.printStackTrace();
            return null;
        }
    }
    
    //获取保存的在线参数
    private Map<String, String> getOnlineParams() {
        // Reads back every entry of the _TB_OLParams_<appId> store, the same name
        // saveUpdateOnlineParams writes to, so the callback sees the params just saved.
        return (Map<String, String>) SPHelper.getAllData(context, "_TB_OLParams_" + appId,
                0);
    }
    
    //保存上次统计更新的时间
    private void saveLastUpdateTime() {
        // Called on 200, 304 and 404 replies to _TB_Push; getEventInfo sends this time back as the
        // push timestamp query value.
        TBLogger.saveTime(context, appId, "_TB_LastUpdateTime");
    }
    
    //保存更新信息
    private void saveUpdateInfo(String updateInfo) {
        try {
            // A reply that is not a JSON object throws here and is only logged, so nothing is
            // written for a malformed reply.
            JSONObject result = new JSONObject(updateInfo);
            SPHelper.saveData(context, "_TB_UPDATE_INFO_" + appId, result, 0);
            LogHelper.showDebug(LogHelper.LOG_TYPE.PRODUCTION, TAG, "推送事件获取的信息是：" + result.toString());
        } catch (JSONException e) {
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "更新信息不正确导致保存更新信息动作失败，更新信息如下：");
            if (updateInfo != null) {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "更新信息：" + updateInfo);
            } else {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "更新信息：该次更新信息为空值");
            }
            e.printStackTrace();
        }
    }
    
    // 保存在线参数
    private void saveUpdateOnlineParams(JSONObject params) {
        try {
            SPHelper.saveData(context, "_TB_OLParams_" + appId, params,
                    0);
        } catch (JSONException e) {
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "在线参数信息不正确导致保存保存在线参数信息动作失败，在线参数信息如下：");
            if (params != null) {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "在线参数信息：" + params.toString());
            } else {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "在线参数信息：该次在线参数信息为空值");
            }
            e.printStackTrace();
        }
    }
    
    @Override
    public void run() {
        if (!persist) {
            // _TB_regist skips the UUID wait; every other event polls for a UUID first.
            if (!eventId.equals("_TB_regist")) {
                // Polls once per second at most 30 times, since i-- > 0 holds for i = 30 down to
                // 1. The loop ends early once getUUID returns a non-empty value; if it never does,
                // the event is still built and sent.
                int i = 30;
                while (i-- > 0
                       && (TBLogger.getUUID(context, appId, channelId, isSandboxMode) == null || ""
                               .equals(TBLogger.getUUID(context, appId, channelId, isSandboxMode)))) {
                    try {
                        Thread.sleep(1000);
                        LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "没有有效的UUID，等待uuid获取...");
                    } catch (InterruptedException e) {
                        // Interrupted, e.g. by a shutdown: the flag is kept and nothing is sent.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
                        "获取uuid完毕，uuid为:" + TBLogger.getUUID(context, appId, channelId, isSandboxMode));
            }
            // A null EventInfo from a failed build is handled at the top of uploadEvent.
            uploadEvent(getEventInfo(eventId, jsonContent, appId, channelId, isSandboxMode, context));
        }
    }

    //上传事件，无网络时非持久化的普通事件存入文件队列
    public void uploadEvent(EventInfo info) {
        // Null means getEventInfo failed; the event is dropped, not queued.
        if (info == null) {
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, eventId + "获取事件失败，该事件无法上传！");
            return;
        }
        /** 进行联网检查 */
        if (!ConnectHelper.isConnect(context)) {
            // Offline, only ordinary non-persist events are queued; _TB_Push and _TB_OnlineParams_
            // requests are simply dropped.
            if (!persist && !info.getEventID().equals("_TB_Push")
                    && !info.getEventID().equals("_TB_OnlineParams_")) {
                LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "当前网络不可用，请检查网络后重试！");
                if (fileQueue == null) {
                    LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "没找到持久化文件，可能是初始化失败，故该次事件无法保存！");
                } else {
                    fileQueue.add(info);
                }
            }
            return;
        }
        HttpURLConnection connection = null;
        try {
            // _TB_Push is sent as GET with application/json, and all other events are sent as POST
            // with text/plain and the encrypted body.
            if ("_TB_Push".equals(info.getEventID())) {
                connection = ConnectHelper.getConnect(new URL(info.getUrl()), info.getHttpHead(), info.getHttpContent(),
                        "GET", "application/json");
            } else {
                if (info.getEventID() != null && info.getUrl() != null) {
                    LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, info.getEventID() + "事件的URL是："
                            + info.getUrl());
                }
                connection = ConnectHelper.getConnect(new URL(info.getUrl()), info.getHttpHead(),
                        info.getHttpContent(), "POST", "text/plain");
            }
            // 判断HttpURLConnection的响应码
            int responseCode = connection.getResponseCode();
            // Codes other than 200, 304, 404 and 400 fall through the switch with no effect, and
            // the event is not retried or queued.
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, info.getEventID() + "事件的返回码是：" + responseCode);
            switch (responseCode) {
                case 200:
                    // A persist task's event was sent from the queue, so the queue head is
                    // removed.
                    if (persist) {
                        fileQueue.remove();
                    }
                    /**
                     * 推动信息事件则保存,如果返回码为200保存时间，更新信息
                     */
                    if ("_TB_Push".equals(info.getEventID())) {
                        // The last-update time is saved before the body is read, so a body that
                        // fails to parse still advances the timestamp sent by the next push.
                        saveLastUpdateTime();
                        String result = Converter.toString(connection.getInputStream(), "UTF-8");
                        saveUpdateInfo(result);
                        /**检查更新*/
                        TBLogger.checkUpdate(context, appId, channelId, isSandboxMode);
                    }
                    /**
                     * 获取在线参数
                     */
                    if ("_TB_OnlineParams_".equals(info.getEventID())) {
                        // A parse failure here escapes to the outer catch, so onlineParamsInited
                        // is not set and the callback is not called; after a failed first fetch,
                        // the next request again uses TIMESTAMP=0.
                        String result = Converter.toString(connection.getInputStream(), "UTF-8");
                        JSONObject object = new JSONObject(result);
                        saveUpdateOnlineParams(object);
                        // Setting this flag makes later requests send a TIMESTAMP header instead
                        // of TIMESTAMP=0 in the URL.
                        SPHelper.saveData(context, "Logger_" + appId,
                                "onlineParamsInited", "yes", 0);
                        if (callback != null) {
                            callback.requestComplete(getOnlineParams());
                        }
                    }
                    break;
                // On 304, a push still records the check time and runs checkUpdate, and an
                // online-params request reports the stored values to the callback.
                case 304:
                    if ("_TB_Push".equals(info.getEventID())) {
                        saveLastUpdateTime();
                        /**检查更新*/
                        TBLogger.checkUpdate(context, appId, channelId, isSandboxMode);
                    }
                    if ("_TB_OnlineParams_".equals(info.getEventID())) {
                        if (callback != null) {
                            callback.requestComplete(getOnlineParams());
                        }
                    }
                    break;
                case 404:
                    // On 404, a push records the time, clears stored update info and sets
                    // TBLogger.mUpdateFromOpenToClose; checkUpdate is not run on this path.
                    if ("_TB_Push".equals(info.getEventID())) {
                        saveLastUpdateTime();
                        SPHelper
                                .clearData(context, "_TB_UPDATE_INFO_" + appId, 0);
                        TBLogger.mUpdateFromOpenToClose = true;
                    }
                    break;
                case 400:
                    // On 400, a persist task still drops the event from the queue, so a rejected
                    // event is not resent from there.
                    if (persist) {
                        fileQueue.remove();
                    }
                    // A rejected _TB_runtime event resets the saved start time and clears the
                    // stored pause time.
                    if ("_TB_runtime".equals(info.getEventID())) {
                        TBLogger.saveTime(context, appId, "_TB_StartTime");
                        SPHelper.clearData(context, "_TB_Pause_Time" + appId,
                                0);
                    }
                    break;
            }
        } catch (Exception e) {
            // Failures from URL building, the connection or JSON parsing end here; the event is
            // neither queued nor retried.
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
                    eventId + "事件参数不正确导致联网失败，该次事件上传失败！");
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including errors after the connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
