/*
 * One styled piece of message text, read from a JSON object: index, bold flag, color, text and
 * partContent.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

import org.json.JSONObject;

public class MessagePart {

    private boolean bold;
    private int index;
    private String partContent = "";

    private String color = "";

    private String text = "";

    public int getIndex() {
        return this.index;
    }

    public boolean isBold() {
        return this.bold;
    }

    public String getColor() {
        return this.color;
    }

    public String getText() {
        return this.text;
    }

    public String getPartContent() {
        return this.partContent;
    }

    /**
     * A null object keeps the defaults: index 0, not bold, and empty strings. Absent keys also
     * give 0, false or empty strings through the opt getters.
     */
    public MessagePart(JSONObject info) {
        if (info == null) {
            return;
        }
        this.index = info.optInt("index");
        this.bold = info.optBoolean("bold", false);
        this.color = info.optString("color");
        this.text = info.optString("text");
        this.partContent = info.optString("partContent");
    }
}
