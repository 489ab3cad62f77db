/*
 * Checks MotionPlayer under Robolectric by queuing motions that write their name to a shared log
 * on their final frame. Each test then advances the main looper one second and compares the log.
 * The log holds both listener callbacks and motion completions, so one string captures their
 * order. The first test checks that motions play one after another between the start and stop
 * callbacks. The second checks that a start() issued before any motion list exists still plays a
 * list handed over later.
 */
package com.skplanet.beanstalk.motion.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionPlayerTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** A motion that records its last frame under its name. */
    private static Motion recording(View view, final String name, final ArrayList<String> log) {
        // Both motions in a test share the same log, so the log's order is the order in which they
        // finished.
        return new Motion(view, 200) {
            @Override
            public void onMakeAMotion(View view, float interpolatedTime) {
                // The comparison is exact, so only a frame that lands exactly on 1 records; a
                // motion cut short or never reaching its end leaves no entry.
                if (interpolatedTime == 1f) {
                    log.add(name);
                }
            }
        };
    }

    @Test
    public void playsItsMotionsOneAfterAnotherAndReportsStartAndStop() {
        View view = new View(activity);
        activity.setContentView(view);
        final ArrayList<String> log = new ArrayList<String>();
        MotionPlayer player = new MotionPlayer();
        player.setMotionListener(new MotionPlayer.MotionPlayerListener() {
            public void onStart(MotionPlayer player) { log.add("start"); }
            public void onPause(MotionPlayer player) { log.add("pause"); }
            public void onResume(MotionPlayer player) { log.add("resume"); }
            public void onStop(MotionPlayer player) { log.add("stop"); }
        });
        player.addMotion(recording(view, "first", log));
        player.addMotion(recording(view, "second", log));
        player.start();
        // One second of main-looper time runs every posted frame; both motions and the stop
        // callback must fit inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The callbacks for pause and resume are registered but never triggered, so neither word
        // may appear.
        assertEquals("[start, first, second, stop]", log.toString());
        assertEquals(MotionPlayer.STATUS_STOPPED, player.getStatus());
    }

    @Test
    public void aStartBeforeTheListPlaysTheListWhenItComes() {
        View view = new View(activity);
        activity.setContentView(view);
        ArrayList<String> log = new ArrayList<String>();
        MotionPlayer player = new MotionPlayer();
        // The player is started while it has nothing to play; setMotionList below must pick that
        // request up.
        player.start();
        ArrayList<Motion> motions = new ArrayList<Motion>();
        motions.add(recording(view, "played", log));
        player.setMotionList(motions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[played]", log.toString());
    }
}
