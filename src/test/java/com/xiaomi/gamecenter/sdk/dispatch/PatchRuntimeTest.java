/*
 * Tests patch dispatch: a PatchBridge set on the static patchProxy fields of AppExecutors or
 * MainThreadExecutor can claim a call site by its string. When it does, invokePatch's answer
 * replaces the method result and the method body does not run. A PatchRuntime extension answers
 * for calls that no bridge claims. The call-site strings are used as they stand, and clear resets
 * both patchProxy fields after each test.
 */
package com.xiaomi.gamecenter.sdk.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.gamecenter.sdk.thread.AppExecutors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatchRuntimeTest {
    /** Takes the call sites it is given; records what each call handed it. */
    static class Bridge implements PatchBridge {
        /**
         * The only call-site string this bridge claims, compared with equals.
         */
        final String takes;
        final Object answer;
        /**
         * The params array of every claimed call, in call order.
         */
        final List<Object[]> seen = new ArrayList<>();

        Bridge(String takes, Object answer) {
            this.takes = takes;
            this.answer = answer;
        }

        @Override
        public boolean isPatchAvailable(String method, Object[] params) {
            return method.equals(takes);
        }

        @Override
        public Object invokePatch(String method, Object[] params) {
            seen.add(params);
            return answer;
        }
    }

    @After
    public void clear() {
        AppExecutors.patchProxy = null;
        AppExecutors.MainThreadExecutor.patchProxy = null;
    }

    @Test
    public void bridgeReplacesMethodWithArgumentsAndTarget() {
        AppExecutors.MainThreadExecutor executor = new AppExecutors.MainThreadExecutor();
        Bridge bridge = new Bridge("::false:940", null);
        AppExecutors.MainThreadExecutor.patchProxy = bridge;
        boolean[] ran = {false};
        Runnable command = () -> ran[0] = true;

        executor.execute(command);
        shadowOf(Looper.getMainLooper()).idle();

        // The bridge claimed execute, so the command was never posted and idling the looper runs
        // nothing.
        assertFalse("the body must not run", ran[0]);
        assertEquals(1, bridge.seen.size());
        // The params array holds the argument first and then the target executor.
        assertArrayEquals(new Object[]{command, executor}, bridge.seen.get(0));

        AppExecutors.patchProxy = new Bridge("::false:939", Boolean.FALSE);
        // The bridge's FALSE replaces isMainThread's result, even though the test thread runs the
        // main looper.
        assertFalse(new AppExecutors().isMainThread());
    }

    @Test
    public void extensionAnswersWhereNoBridgeIs() {
        AppExecutors executors = new AppExecutors();
        // The extension stays registered, but canHandle matches only this one instance, so the
        // fresh AppExecutors below still gives the real answer.
        PatchRuntime.addExtension(new PatchExtension() {
            public boolean canHandle(PatchParams params) {
                return params.target == executors;
            }

            public Object handle(PatchParams params) {
                return Boolean.FALSE;
            }

            public void onLog(String msg) {
            }

            public String getName() {
                return "test";
            }
        });
        assertFalse(executors.isMainThread());
        assertTrue(new AppExecutors().isMainThread());
    }

    @Test
    public void decliningBridgeLeavesBodyToRun() {
        // This string matches no call made here, so isPatchAvailable returns false, the body runs
        // and seen stays empty.
        Bridge bridge = new Bridge("::true:1", null);
        AppExecutors.MainThreadExecutor.patchProxy = bridge;
        boolean[] ran = {false};

        new AppExecutors.MainThreadExecutor().execute(() -> ran[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ran[0]);
        assertTrue(bridge.seen.isEmpty());
    }
}
