/*
 * Routes instrumented method calls either to the calling class's PatchBridge or, when that is
 * null, to the registered PatchExtension list. invoke asks tryIntercept first and calls execute
 * only on a match. For extensions, the chosen one passes from tryIntercept to execute through a
 * thread-local, so both must run in that order on the same thread. Bridges get a key built from
 * the static flag and call-site number, plus the arguments with the receiver appended for instance
 * calls.
 */
package com.xiaomi.gamecenter.sdk.dispatch;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PatchRuntime {
    /**
     * Copy-on-write, so extensions can be registered while other threads iterate the list in
     * tryIntercept or logMessage without locking.
     */
    private static CopyOnWriteArrayList<PatchExtension> extensions = new CopyOnWriteArrayList<>();

    private static ThreadLocal<PatchExtension> pendingExtension = new ThreadLocal<>();

    private static boolean disabled = false;

    private static final Set<String> blockedKeys = new HashSet<>();

    /**
     * Registers an extension, which call sites without a bridge consult; the patch loader calls it.
     */
    public static void addExtension(PatchExtension extension) {
        extensions.add(extension);
    }

    // Lets a patch bridge or a registered extension replace the original method body.
    public static PatchResult invoke(Object[] args, Object target, PatchBridge bridge, boolean isStatic, int callSite, Class[] paramTypes, Class returnType) {
        PatchResult result = new PatchResult();
        if (PatchRuntime.tryIntercept(args, target, bridge, isStatic, callSite, paramTypes, returnType)) {
            result.matched = true;
            // Only reached on a match, so an unmatched result keeps matched false and value null,
            // and the caller runs its own body.
            result.value = PatchRuntime.execute(args, target, bridge, isStatic, callSite, paramTypes, returnType);
        }
        return result;
    }

    /**
     * Produces "::" + isStatic + ":" + callSite; for example, a static call at site 900 yields
     * "::true:900".
     */
    private static String buildKey(boolean isStatic, int callSite) {
        String signature = "";
        try {
            signature = isStatic + ":" + callSite;
            return "::" + signature;
        } catch (Exception ignore) {

        }
        return signature;
    }

    /**
     * Copies the arguments and, for instance methods, appends the receiver as the last element:
     * two arguments on an instance call give [a0, a1, target]. A null array stays null.
     */
    private static Object[] buildArgs(Object[] originArgs, Object target, boolean isStatic) {
        if (null == originArgs) {
            return null;
        }
        int len = originArgs.length;
        Object[] args;
        if (isStatic) {
            args = new Object[len];
        } else {
            args = new Object[len + 1];
        }
        int offset = 0;
        for (; offset < len; offset++) {
            args[offset] = originArgs[offset];
        }
        if (!isStatic) {
            args[offset] = target;
        }
        return args;
    }

    public static boolean tryIntercept(Object[] originArgs, Object target, PatchBridge bridge, boolean isStatic, int callSite, Class[] paramTypes, Class returnType) {
        if (disabled || isBlocked(String.valueOf(callSite))) {
            return false;
        }
        if (null == bridge) {
            if (null == extensions || extensions.isEmpty()) {
                return false;
            }
            // The first extension whose canHandle accepts wins, and later ones are not asked.
            for (PatchExtension extension : extensions) {
                if (extension.canHandle(new PatchParams(originArgs, target, isStatic, callSite, paramTypes, returnType))) {
                    // Kept per thread for execute, which reads and clears it, so concurrent calls
                    // cannot pick up each other's extension.
                    pendingExtension.set(extension);
                    return true;
                }
            }
        } else {
            String key = buildKey(isStatic, callSite);
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            Object[] args = buildArgs(originArgs, target, isStatic);
            try {
                // Any throwable from the bridge is swallowed and counts as no patch.
                return bridge.isPatchAvailable(key, args);
            } catch (Throwable ignore) {
            }
        }
        return false;
    }

    public static Object execute(Object[] originArgs, Object target, PatchBridge bridge, boolean isStatic, int callSite, Class[] paramTypes, Class returnType) {
        if (null == bridge) {
            PatchExtension extension = pendingExtension.get();
            // Cleared before use so an extension never carries over to a later call on this
            // thread.
            pendingExtension.remove();
            if (null != extension) {
                logMessage(extension.getName());
                return extension.handle(new PatchParams(originArgs, target, isStatic, callSite, paramTypes, returnType));
            }
        } else {
            String key = buildKey(isStatic, callSite);
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            logMessage("patch execute ,other extension will be ignore ");
            Object[] args = buildArgs(originArgs, target, isStatic);
            // Unlike isPatchAvailable in tryIntercept, exceptions from invokePatch reach the
            // caller.
            return bridge.invokePatch(key, args);
        }
        return null;
    }

    private static boolean isBlocked(String key) {
        return blockedKeys.contains(key);
    }

    private static void logMessage(String message) {
        if (null == extensions) {
            return;
        }
        for (PatchExtension extension : extensions) {
            extension.onLog(message);
        }
    }
}
