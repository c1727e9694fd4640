/*
 * Tests BeaconGenerator and BeaconSimulator together. Two API beacons that share a uuid are turned
 * into AltBeacons. The simulator's private executor is then read through reflection, so the test
 * can inspect and run its queued tasks directly instead of waiting on real time.
 */
package com.beltebex.fifa.mock;

import com.beltebex.fifa.data.api.response_entity.Beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** API beacons become AltBeacons; the simulator reveals them one at a time, 10 s apart. */
@RunWith(RobolectricTestRunner.class)
public class BeaconSimulatorTest {

    /**
     * One uuid is shared by both test beacons, so they differ only in major and minor.
     */
    private static final String UUID = "b9407f30-f5f8-466e-aff9-25556b57fe6d";

    @Test
    public void simulatorRevealsGeneratedBeaconsOneEveryTenSeconds() throws Exception {
        // "100_1" splits into major 100 and minor 1, and "1239_6933" into 1239 and 6933, as the
        // expected id strings show.
        List<org.altbeacon.beacon.Beacon> generated = BeaconGenerator.generateBeacons(
                Arrays.asList(beacon("100_1"), beacon("1239_6933")));
        assertEquals(Arrays.asList(UUID + " 100 1", UUID + " 1239 6933"), ids(generated));

        BeaconSimulator simulator = new BeaconSimulator(generated);
        // This name must match the simulator's private field; if the field is renamed, getField
        // fails.
        ScheduledThreadPoolExecutor executor =
                ReflectionHelpers.getField(simulator, "scheduleTaskExecutor");
        try {
            // the first beacon comes at once; the next run is then queued 10 s later
            long deadline = System.currentTimeMillis() + 5000;
            // Polls every 10 ms for up to 5 s, until the first reveal has happened and the next
            // run is queued.
            while ((simulator.getBeacons().isEmpty() || executor.getQueue().isEmpty())
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            assertEquals(Arrays.asList(UUID + " 100 1"), ids(simulator.getBeacons()));
            RunnableScheduledFuture<?> next = (RunnableScheduledFuture<?>) executor.getQueue().peek();
            long delay = next.getDelay(TimeUnit.MILLISECONDS);
            // The bounds pin the period: a delay above 5000 ms rules out a short period, and one
            // of at most 10000 ms rules out a longer one.
            assertTrue("next reveal in " + delay + " ms", delay > 5000 && delay <= 10000);

            // run that reveal now instead of waiting: the second beacon joins, in input order
            executor.remove(next);
            // The task runs on the test thread, so the assertion right after sees its effect
            // without waiting.
            next.run();
            assertEquals(Arrays.asList(UUID + " 100 1", UUID + " 1239 6933"), ids(simulator.getBeacons()));

            // with all revealed, the following run stops the simulator's timer
            next = (RunnableScheduledFuture<?>) executor.getQueue().peek();
            executor.remove(next);
            next.run();
            assertEquals(2, simulator.getBeacons().size());
            assertTrue(executor.isShutdown());
        } finally {
            // Running shutdownNow in finally stops the executor even when an assertion fails, so
            // no scheduled thread outlives the test.
            executor.shutdownNow();
        }
    }

    private static Beacon beacon(String majorMinor) {
        Beacon beacon = new Beacon();
        beacon.id = UUID;
        beacon.majorMinor = majorMinor;
        return beacon;
    }

    /**
     * Turns each beacon into a "uuid major minor" string, so lists are compared by their ids
     * alone.
     */
    private static List<String> ids(List<org.altbeacon.beacon.Beacon> beacons) {
        List<String> result = new ArrayList<>();
        for (org.altbeacon.beacon.Beacon b : beacons) {
            result.add(b.getId1() + " " + b.getId2() + " " + b.getId3());
        }
        return result;
    }
}
