/*
 * Caches and persists one login session per AccountType in an encrypted file under the app's files
 * directory. getCurrent and fromAccountName resolve a type and call loadForType, which returns the
 * in-memory instance when the cached type matches and otherwise reloads from disk through restore.
 * restore decrypts and checks the file, then calls parse, which fills the static cache and
 * rewrites the file through persist. The static cache holds one session at a time, so loading
 * another type replaces it. Every method except the two plain getters first tries
 * PatchRuntime.invoke with dispatchInfo and returns its result on a match.
 */
package com.xiaomi.gamecenter.sdk.config;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.utils.AccountManager;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;
import com.xiaomi.gamecenter.sdk.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public final class SessionStore {
    public static PatchBridge dispatchInfo;
    /**
     * Single-slot cache: cachedInstance and cachedAccountType are always set or cleared together,
     * by parse, clear and loadForType.
     */
    private static SessionStore cachedInstance;
    private static AccountType cachedAccountType;
    String sessionId;
    String uid;
    /**
     * Holds the login time passed to parse, not the time field inside the session JSON.
     */
    long timestamp;

    public static SessionStore getCurrent() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, dispatchInfo, true, 890, new Class[0], SessionStore.class);
        if (patchResult.matched) {
            return (SessionStore) patchResult.value;
        }
        // Resolves the type from the SDK context's current account name, then shares the cache
        // logic in loadForType with fromAccountName.
        AccountType accountType = AccountManager.getInstance().getAccountType(AppContext.SdkContext.getAccountName());
        return SessionStore.loadForType(accountType);
    }

    public static SessionStore loadForType(AccountType accountType) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{accountType}, null, dispatchInfo, true, 891, new Class[]{AccountType.class}, SessionStore.class);
        if (patchResult.matched) {
            return (SessionStore) patchResult.value;
        }
        if (SessionStore.cachedAccountType != null && cachedInstance != null) {
            // Types are compared by ordinal, the same value that names the session file.
            if (cachedAccountType.ordinal() == accountType.ordinal()) {
                return cachedInstance;
            }
        }
        // On a cache miss the file is the only source; if there is no file, the cache is emptied
        // and null is returned.
        File sessionFile = SessionStore.sessionFile(accountType);
        if (sessionFile != null && sessionFile.exists()) {
            // restore fills the emptied cache through parse as a side effect; a file that fails
            // (hash mismatch, damage) leaves it empty.
            cachedInstance = null;
            cachedAccountType = null;
            SessionStore.restore(accountType);
        } else {
            cachedInstance = null;
            cachedAccountType = null;
        }
        return cachedInstance;
    }

    public static SessionStore fromAccountName(String accountName) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{accountName}, null, dispatchInfo, true, 889, new Class[]{String.class}, SessionStore.class);
        if (patchResult.matched) {
            return (SessionStore) patchResult.value;
        }

        // An empty or null name returns null without touching the cache.
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }

        AccountType accountType = AccountManager.getInstance().getAccountType(accountName);

        return SessionStore.loadForType(accountType);
    }

    public static SessionStore parse(String sessionJson, long loginTime, AccountType accountType) {
        SessionStore sessionStore = null;
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{sessionJson, loginTime, accountType}, null, dispatchInfo, true, 892, new Class[]{String.class, long.class, AccountType.class}, SessionStore.class);
        if (patchResult.matched) {
            return (SessionStore) patchResult.value;
        }
        // Empty JSON returns null and leaves both the cache and the file unchanged.
        if (TextUtils.isEmpty(sessionJson)) {
            return null;
        }

        try {
            sessionStore = new SessionStore();
            JSONObject jsonObject = new JSONObject(sessionJson);
            sessionStore.sessionId = jsonObject.optString(SessionConstants.sessionKey);
            String key = jsonObject.optString(SessionConstants.keyField);
            sessionStore.uid = jsonObject.optString(SessionConstants.uidField);
            String akey = jsonObject.optString(SessionConstants.akeyField);
            String midField = jsonObject.optString(SessionConstants.midField);
            String nickName = null;
            if (jsonObject.has(SessionConstants.nickNameField)) {
                nickName = jsonObject.optString(SessionConstants.nickNameField);
            }

            long remoteTimeFromJson = jsonObject.optLong(SessionConstants.timeField);
            // timestamp comes from the caller's loginTime, so a session restored from disk keeps
            // its original login time.
            sessionStore.timestamp = loginTime;

            // The cache is set before persist runs, so a failing write still leaves the session
            // usable in memory. persist rewrites the file on every successful parse, including one
            // called from restore.
            SessionStore.cachedInstance = sessionStore;
            SessionStore.cachedAccountType = accountType;

            SessionStore.persist(sessionJson, loginTime, accountType);
        } catch (Exception e) {
            // If the JSON cannot be parsed, the empty instance created above is still returned and
            // the cache keeps its previous value.
            e.printStackTrace();
        }

        return sessionStore;
    }

    public static void clear(AccountType accountType) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{accountType},
                null, dispatchInfo, true, 893, new Class[]{AccountType.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        // Deletes the file and empties the cache, even when the cache held another type's session.
        File sessionFile = SessionStore.sessionFile(accountType);
        if (sessionFile != null && sessionFile.exists()) {
            sessionFile.delete();
        }

        SessionStore.cachedInstance = null;
        SessionStore.cachedAccountType = null;
    }

    // File content: context hash, session JSON and login time, each followed by the separator, encrypted with the token key.
    private static void persist(String sessionJson, long loginTime, AccountType accountType) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{sessionJson, loginTime, accountType}, null, dispatchInfo, true, 895, new Class[]{String.class, long.class, AccountType.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        File sessionFile = SessionStore.sessionFile(accountType);
        if (sessionFile == null) {
            return;
        }

        StringBuilder contentBuilder = new StringBuilder();
        // The digest of the app context goes first in the file, so restore can reject a file
        // written under a different context.
        contentBuilder.append(Md5Util.digest(AppContext.getContext()));
        contentBuilder.append(SessionConstants.fieldSeparator);
        contentBuilder.append(sessionJson);
        contentBuilder.append(SessionConstants.fieldSeparator);
        contentBuilder.append(loginTime);
        contentBuilder.append(SessionConstants.fieldSeparator);

        FileOutputStream fileOutputStream = null;
        try {
            byte[] rawBytes = contentBuilder.toString().getBytes();
            byte[] tokenKeyBytes = SessionConstants.tokenKey.getBytes();
            // The whole text, hash included, is encrypted with SessionConstants.tokenKey; restore
            // decrypts with the same key and splits on the same separator.
            byte[] encryptedBytes = CipherUtil.encryptBytes(rawBytes, tokenKeyBytes);

            fileOutputStream = new FileOutputStream(sessionFile);
            fileOutputStream.write(encryptedBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void restore(AccountType accountType) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{accountType}, null, dispatchInfo, true, 897, new Class[]{AccountType.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        File sessionFile = SessionStore.sessionFile(accountType);
        if (sessionFile == null || !sessionFile.exists()) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(sessionFile, "r");
            long fileLength = randomAccessFile.length();
            byte[] fileBytes = new byte[(int) fileLength];
            randomAccessFile.read(fileBytes);
            byte[] tokenKeyBytes = SessionConstants.tokenKey.getBytes();
            byte[] decryptedBytes = CipherUtil.decryptBytes(fileBytes, tokenKeyBytes);
            String decryptedContent = new String(decryptedBytes);
            String separator = SessionConstants.fieldSeparator;

            // persist ends the text with the separator, and split drops trailing empty strings, so
            // a valid file yields exactly three parts: hash, JSON and login time.
            String[] parts = decryptedContent.split(separator);

            String currentMd5 = Md5Util.digest(AppContext.getContext());
            String storedMd5 = parts[0];
            // A hash mismatch returns without clearing, so the file stays on disk and loadForType
            // returns null.
            if (!storedMd5.equals(currentMd5)) {
                return;
            }

            // Fewer than three parts means a damaged file, which clear deletes along with the
            // cache.
            if (parts.length > 2) {
                String storedJson = parts[1];
                String timestampStr = parts[2];
                long timestampValue = Long.parseLong(timestampStr);
                // parse refills the cache and also writes the file again.
                SessionStore.parse(storedJson, timestampValue, accountType);
            } else {
                SessionStore.clear(accountType);
            }
        } catch (Exception ex) {
            // Decryption, split or number-format errors are printed, and the cache stays as
            // loadForType emptied it.
            ex.printStackTrace();
        } finally {
            try {
                randomAccessFile.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static File sessionFile(AccountType accountType) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{accountType}, null, dispatchInfo, true, 896, new Class[]{AccountType.class}, File.class);
        if (patchResult.matched) {
            return (File) patchResult.value;
        }
        // Example: an account type with ordinal 2 maps to filePrefix followed by type_2, giving
        // .migametype_2 in getFilesDir.
        String fileName = SessionConstants.filePrefix + "type_" + accountType.ordinal();

        File filesDir = AppContext.getContext().getFilesDir();
        return new File(filesDir, fileName);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the login time boxed; unlike the other two getters, this one can be replaced through
     * PatchRuntime.invoke.
     */
    public Long getTimestamp() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, dispatchInfo, false, 898, new Class[0], Long.class);
        if (patchResult.matched) {
            return (Long) patchResult.value;
        }
        return timestamp;
    }
}
