/*
 * Keeps one Tape file queue for each app id, cached in a static map by file path, so every caller
 * for the same app shares one instance and one open file. Each EventInfo is stored as one UTF-8
 * JSON object with the keys id, url, head and content. getFileQueue is synchronized, so lookups
 * and inserts on the map do not interleave. When a queue cannot be opened, null is returned and
 * nothing is cached, so the next call tries again.
 */
package io.tb.tape;

import android.content.Context;

import com.squareup.tape.FileObjectQueue;

import io.tb.entity.EventInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events kept for a later upload, in order, in a Tape file queue in the app's files dir; one
 * queue per app. Each event is stored as a JSON object.
 */
public class EventFileQueue extends FileObjectQueue<EventInfo> {

    private static final Map<String, EventFileQueue> QUEUES = new HashMap<String, EventFileQueue>();

    private EventFileQueue(File file) throws IOException {
        super(file, new Converter<EventInfo>() {
            @Override
            public EventInfo from(byte[] bytes) throws IOException {
                try {
                    JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
                    EventInfo info = new EventInfo();
                    // With a null default, a key missing from the stored JSON reads back as a null
                    // field, not an empty string.
                    info.setEventID(o.optString("id", null));
                    info.setUrl(o.optString("url", null));
                    info.setHttpHead(o.optJSONObject("head"));
                    info.setHttpContent(o.optString("content", null));
                    return info;
                } catch (JSONException e) {
                    // The Converter methods may only throw IOException, so bad JSON is reported as
                    // an I/O failure of the queue.
                    throw new IOException(e.getMessage());
                }
            }

            @Override
            public void toStream(EventInfo info, OutputStream out) throws IOException {
                try {
                    // JSONObject.put with a null value removes the key, so null fields are left
                    // out here and come back as null through the optString defaults above.
                    out.write(new JSONObject().put("id", info.getEventID()).put("url", info.getUrl())
                            .put("head", info.getHttpHead()).put("content", info.getHttpContent())
                            .toString().getBytes("UTF-8"));
                } catch (JSONException e) {
                    throw new IOException(e.getMessage());
                }
            }
        });
    }

    /**
     * @return the queue of appId, or null when its file cannot be opened
     */
    public static synchronized EventFileQueue getFileQueue(String appId, Context context) {
        File file = new File(context.getFilesDir(), "_TB_events_" + appId);
        EventFileQueue queue = QUEUES.get(file.getPath());
        if (queue == null) {
            try {
                queue = new EventFileQueue(file);
                // Only a queue that opened is cached.
                QUEUES.put(file.getPath(), queue);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return queue;
    }
}
