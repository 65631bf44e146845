/*
 * Parses a JSON message into a title, an ordered list of content parts and an optional button,
 * each held as a MessagePart. parse returns null unless a title object and a non-empty content
 * array are both present, and it sorts the parts by their index field.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiMessage {

    public static PatchBridge changeQuickRedirect;
    private MessagePart button;
    private MessagePart title;
    private List<MessagePart> content;

    public static AntiMessage parse(String content) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{content}, null, changeQuickRedirect, true, 380, new Class[]{String.class}, AntiMessage.class);
        if (patchResult.matched) {
            return (AntiMessage) patchResult.value;
        }
        // Malformed JSON, or a content entry that is not an object, raises JSONException, which is
        // logged and leads to the null return.
        try {
            JSONObject json = new JSONObject(content);
            JSONObject title = json.optJSONObject("title");
            JSONObject button = json.optJSONObject("button");
            JSONArray contentArray = json.optJSONArray("content");
            // A missing title, or missing or empty content, skips to the null return; a missing
            // button is allowed.
            if (title != null && contentArray != null && contentArray.length() > 0) {
                MessagePart titleObj = new MessagePart(title);
                MessagePart buttonObj = button == null ? null : new MessagePart(button);
                int capacity = contentArray.length();
                List parts = new ArrayList();
                for (int i = 0; i < capacity; i++) {
                    parts.add(new MessagePart(contentArray.getJSONObject(i)));
                }
                // Sorts in place by ascending index; Collections.sort is stable, so parts with
                // equal indexes keep their array order. Example: indexes 2, 0, 1 end up as 0, 1,
                // 2.
                Collections.sort(parts, new PartIndexComparator());
                return new AntiMessage(titleObj, parts, buttonObj);
            }
        } catch (JSONException e) {
            Logger.error("AntiMsgInfo", Log.getStackTraceString(e));
        }
        return null;
    }

    public AntiMessage(MessagePart title, List<MessagePart> parts, MessagePart button) {
        this.title = title;
        this.button = button;
        this.content = parts;
    }

    public MessagePart getTitle() {
        return this.title;
    }

    public List<MessagePart> getContent() {
        return this.content;
    }

    public MessagePart getButton() {
        return this.button;
    }
}
