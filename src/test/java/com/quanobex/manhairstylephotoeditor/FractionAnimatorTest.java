package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.FractionAnimator;
import unnamed.FractionListener;
import unnamed.TimerFractionAnimator;
import unnamed.ValueFractionAnimator;

/**
 * Both animators time themselves on the Robolectric clock, which moves only when the main looper
 * is idled for a while; TimerFractionAnimator's frames also need real time on its own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FractionAnimatorTest {

    /** Records "start", each fraction and "end", from any thread. */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private FractionAnimator animator(FractionAnimator animator) {
        animator.setListener(new FractionListener() {
            public void onStart() {
                events.add("start");
            }

            public void onUpdate(float value) {
                events.add(value);
            }

            public void onEnd() {
                events.add("end");
            }
        });
        return animator;
    }

    @Before
    public void framesFollowTheClock() {
        // Otherwise Robolectric runs every animation frame, moving the clock, on any idle.
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock on in 5 ms steps (a frame is due every 15 ms), then gives the timer thread real time for a few frames. */
    private void advance(long millis, boolean realTime) throws InterruptedException {
        for (long t = 0; t < millis; t += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        if (realTime) {
            Thread.sleep(120);
        }
    }

    private float lastFraction() {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) instanceof Float) {
                return (Float) events.get(i);
            }
        }
        throw new AssertionError("no fraction in " + events);
    }

    /** start(300) reports start, rising fractions (about half at 150 ms) up to 1 and one end after 300 ms; start(0) ends at 1 with no NaN; start(-1) lasts 150 ms. */
    private void runsForDurationOrFallback(FractionAnimator animator, boolean realTime) throws Exception {
        animator.start(300);
        assertEquals("start", events.get(0));
        advance(150, realTime);
        assertEquals(events.toString(), 0.5f, lastFraction(), 0.15f);
        advance(140, realTime);
        assertTrue(events.toString(), lastFraction() > 0.8f);
        assertFalse(events.contains("end"));
        advance(30, realTime);
        endsOnceAtOne();
        List<Object> updates = events.subList(1, events.size() - 1);
        for (int i = 1; i < updates.size(); i++) {
            assertTrue("rising: " + events, (Float) updates.get(i) >= (Float) updates.get(i - 1));
        }

        events.clear();
        animator.start(0);
        advance(30, realTime);
        assertFalse(events.toString(), events.contains(Float.NaN));
        endsOnceAtOne();

        events.clear();
        animator.start(-1);
        advance(135, realTime);
        assertFalse("ended before the 150 ms fallback", events.contains("end"));
        advance(30, realTime);
        assertTrue("not ended after the 150 ms fallback", events.contains("end"));
    }

    /** The run ended with one end, just after a last fraction of 1. */
    private void endsOnceAtOne() {
        assertEquals(events.toString(), events.size() - 1, events.indexOf("end"));
        assertEquals(events.toString(), 1f, (Float) events.get(events.size() - 2), 0f);
    }

    /** Cancel half way through ends the run once, and nothing follows; a restart before the end ends once; cancel before a start or after the end does nothing. */
    private void cancelEnds(FractionAnimator animator, boolean realTime) throws Exception {
        animator.cancel();
        assertTrue(events.toString(), events.isEmpty());
        animator.start(1000);
        advance(500, realTime);
        animator.cancel();
        assertEquals(events.toString(), events.size() - 1, events.indexOf("end"));
        int count = events.size();
        advance(600, realTime);
        assertEquals(count, events.size());

        events.clear();
        animator.start(1000);
        advance(100, realTime);
        animator.start(100);
        advance(150, realTime);
        endsOnceAtOne();
        count = events.size();
        animator.cancel();
        advance(100, realTime);
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void valueAnimator() throws Exception {
        runsForDurationOrFallback(animator(new ValueFractionAnimator(new LinearInterpolator())), false);
        events.clear();
        cancelEnds(animator(new ValueFractionAnimator(new LinearInterpolator())), false);
    }

    @Test
    public void timerAnimator() throws Exception {
        runsForDurationOrFallback(animator(new TimerFractionAnimator(new LinearInterpolator())), true);
        events.clear();
        cancelEnds(animator(new TimerFractionAnimator(new LinearInterpolator())), true);
    }
}
