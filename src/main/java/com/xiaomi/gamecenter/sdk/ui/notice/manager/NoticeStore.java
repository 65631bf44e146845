/*
 * Keeps an on/off flag per package name and notice key, loaded from and written back to a file in
 * the app's files directory. init creates the single instance once, and its constructor reads the
 * file into the static entries list; getInstance returns null until then. setNoticeState updates
 * or appends an entry and rewrites the whole file. isNoticeEnabled reads only the in-memory list
 * and treats unknown pairs as enabled. Each method first offers its call to PatchRuntime with
 * redirectTarget and returns early when the result is matched.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 公告开关状态的本地存储
 */
public class NoticeStore {
    public static NoticeStore instance;
    public static PatchBridge redirectTarget;

    /**
     * Shared by all reads and writes; its order is the order in which entries are written to the
     * file.
     */
    private static ArrayList<NoticeEntry> entries = new ArrayList<>();
    private Context context;

    /**
     * One record of the file: package name, notice key and enabled flag, stored in that order.
     */
    public class NoticeEntry {
        public static PatchBridge redirectTarget;

        boolean enabled;
        String noticeKey;
        String packageName;

        NoticeEntry() {
        }

        /**
         * The read order must match writeTo exactly, since the file holds no field names or
         * per-entry lengths.
         */
        void readFrom(DataInputStream dis) throws IOException {
            if (PatchRuntime.invoke(new Object[]{dis}, this, redirectTarget, false, 1471, new Class[]{DataInputStream.class}, Void.TYPE).matched) {
                return;
            }
            this.packageName = dis.readUTF();
            this.noticeKey = dis.readUTF();
            this.enabled = dis.readBoolean();
        }

        void writeTo(DataOutputStream dos) throws IOException {
            if (PatchRuntime.invoke(new Object[]{dos}, this, redirectTarget, false, 1470, new Class[]{DataOutputStream.class}, Void.TYPE).matched) {
                return;
            }
            // writeUTF throws if a string encodes to more than 65535 bytes, which ends the whole
            // save.
            dos.writeUTF(this.packageName);
            dos.writeUTF(this.noticeKey);
            dos.writeBoolean(this.enabled);
        }
    }

    public static NoticeStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // A second init is ignored, so the first Context stays in use.
        if (PatchRuntime.invoke(new Object[]{context}, null, redirectTarget, true, 1465, new Class[]{Context.class}, Void.TYPE).matched || instance != null) {
            return;
        }
        instance = new NoticeStore(context);
    }

    private NoticeStore(Context context) {
        this.context = context;
        // The file is read only here; later calls work on the in-memory list and never reread it.
        loadEntries();
    }

    private void loadEntries() {
        if (PatchRuntime.invoke(new Object[0], this, redirectTarget, false, 1468, new Class[0], Void.TYPE).matched) {
            return;
        }
        ArrayList<NoticeEntry> _entries = new ArrayList<>();
        try {
            // File layout is an int count followed by that many entries. For example, count 1 with
            // ("p", "k", false) makes isNoticeEnabled("p", "k") return false.
            File file = new File(this.context.getFilesDir(), "noticetaskfile");
            try (FileInputStream fis = new FileInputStream(file);
                 DataInputStream dis = new DataInputStream(fis)) {
                int count = dis.readInt();
                for (int i = 0; i < count; i++) {
                    NoticeEntry entry = new NoticeEntry();
                    entry.readFrom(dis);
                    _entries.add(entry);
                }
            }
            // The list is replaced only after every entry was read, so a missing or short file
            // leaves no partial data; the catch then empties the current list instead.
            entries = _entries;
        } catch (Exception e) {
            entries.clear();
        }
    }

    private void saveEntries() {
        if (PatchRuntime.invoke(new Object[0], this, redirectTarget, false, 1469, new Class[0], Void.TYPE).matched) {
            return;
        }
        try {
            File file = new File(this.context.getFilesDir(), "noticetaskfile");
            // FileOutputStream truncates the file, so each save rewrites every entry from scratch.
            try (FileOutputStream fos = new FileOutputStream(file);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                dos.writeInt(entries.size());
                Iterator<NoticeEntry> it = entries.iterator();
                while (it.hasNext()) {
                    it.next().writeTo(dos);
                }
            }
        } catch (Exception e) {
            // A failed save only prints; the change stays in memory, so the file may lag behind
            // the list.
            e.printStackTrace();
        }
    }

    public void setNoticeState(String packageName, String noticeKey, boolean enabled) {
        if (PatchRuntime.invoke(new Object[]{packageName, noticeKey, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, redirectTarget, false, 1466, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).matched) {
            return;
        }
        // A null or empty package name or key is ignored, with nothing stored or saved.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(noticeKey)) {
            Iterator<NoticeEntry> it = entries.iterator();
            while (it.hasNext()) {
                NoticeEntry entry = it.next();
                // The first match is updated in place. New pairs are appended only when none
                // matches, so this method never adds a duplicate.
                if (entry.packageName.equals(packageName) && entry.noticeKey.equals(noticeKey)) {
                    entry.enabled = enabled;
                    saveEntries();
                    return;
                }
            }
            NoticeEntry newEntry = new NoticeEntry();
            newEntry.packageName = packageName;
            newEntry.noticeKey = noticeKey;
            newEntry.enabled = enabled;
            entries.add(newEntry);
            try {
                saveEntries();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isNoticeEnabled(String packageName, String noticeKey) {
        PatchResult result = PatchRuntime.invoke(new Object[]{packageName, noticeKey}, this, redirectTarget, false, 1467, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.matched) {
            return ((Boolean) result.value).booleanValue();
        }
        if (entries.size() > 0) {
            Iterator<NoticeEntry> it = entries.iterator();
            while (it.hasNext()) {
                NoticeEntry entry = it.next();
                if (entry.packageName.equals(packageName) && entry.noticeKey.equals(noticeKey)) {
                    return entry.enabled;
                }
            }
        }
        // A pair with no entry means enabled, and this includes an empty list or a null argument,
        // since equals(null) is false.
        return true;
    }
}
