/*
 * Robolectric tests of how ALiPay delivers its result. After pay(), the listener must be called
 * exactly once and on the main thread, and it must not be called at all once onClearRef has run.
 * Heard records the name and the thread of each callback; awaitAnswer runs the main looper so that
 * answers posted to it are delivered.
 */
package com.garreria.app.payment.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ALiPayTest {

    /** What the listener heard, and on which thread. */
    private static class Heard implements ALiPay.ALiPayResultListener {
        final List<String> calls = new ArrayList<>();
        /**
         * The thread of the latest callback, compared against the main looper's thread.
         */
        Thread thread;

        @Override
        public void PaySuccess() {
            calls.add("success");
            thread = Thread.currentThread();
        }

        @Override
        public void PayError(boolean isCancel) {
            calls.add("error");
            thread = Thread.currentThread();
        }
    }

    /** Runs the main looper until the payment thread's answer has been handled (or 5 s pass). */
    private static void awaitAnswer(Heard heard) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, stopping as soon as a call has been recorded.
        for (int i = 0; i < 500 && heard.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unpaidOrderIsReportedAsErrorOnMainThread() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        ALiPay aLiPay = new ALiPay(activity, heard);
        aLiPay.setPayInfo("A至B汽车票7", "A至B汽车票7乘车点C7", "20240101001", "35.00");
        aLiPay.pay();

        awaitAnswer(heard);
        // Exactly one callback, PayError, and no PaySuccess.
        assertEquals("[error]", heard.calls.toString());
        assertSame(Looper.getMainLooper().getThread(), heard.thread);
    }

    @Test
    public void noAnswerReachesAClearedScreen() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        ALiPay aLiPay = new ALiPay(activity, heard);
        aLiPay.setPayInfo("A至B汽车票7", "A至B汽车票7乘车点C7", "20240101001", "35.00");
        aLiPay.pay();
        // Cleared straight after pay(), before the main looper has run, so any answer arrives
        // after the clear.
        aLiPay.onClearRef();

        // A fixed wait instead of awaitAnswer, because the expected outcome is that nothing is
        // heard.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", heard.calls.toString());
    }
}
