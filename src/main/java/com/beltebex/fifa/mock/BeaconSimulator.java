/*
 * Supplies the beacon library's simulator with a list that fills gradually. The constructor copies
 * the given beacons and starts a scheduled task. That task appends the next beacon on each tick
 * and shuts its executor down once all are present. getBeacons returns the live, growing list.
 */
package com.beltebex.fifa.mock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

public class BeaconSimulator implements org.altbeacon.beacon.simulator.BeaconSimulator{

    protected static final String TAG = "BeaconSimulator";

    /**
     * The field initializer runs before the constructor body, so this is true when the constructor
     * starts the timed list.
     */
    public boolean USE_SIMULATED_BEACONS = true;
    private List<Beacon> beacons;
    private List<Beacon> testBeacons;
    private ScheduledExecutorService scheduleTaskExecutor;

    public BeaconSimulator(List<Beacon> testBeacons) {
        this.testBeacons = new ArrayList<>(testBeacons);
        createTimedSimulatedBeacons();
    }

    @Override
    public List<Beacon> getBeacons() {
        return beacons;
    }

    public void createBasicSimulatedBeacons() {
        if (USE_SIMULATED_BEACONS) {
        }

    }

    public void createTimedSimulatedBeacons() {
        if (USE_SIMULATED_BEACONS) {
            // The library's scan thread reads this list while the executor adds to it.
            beacons = new CopyOnWriteArrayList<>();
            beacons.addAll(testBeacons);
            // This snapshot fixes the order of arrival. The shared list is then emptied and
            // rebuilt from it one entry at a time.
            final List<Beacon> finalBeacons = new ArrayList<>(beacons);
            beacons.clear();
            scheduleTaskExecutor= Executors.newScheduledThreadPool(5);

            // Adds one more beacon every 10 seconds until all are present
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    try {
                        // The shared list only grows from this task, so its size is the index of
                        // the next missing beacon. With three beacons they appear at 0, 10 and 20
                        // seconds, and the tick at 30 seconds shuts down. With none, the first
                        // tick shuts down and getBeacons stays empty.
                        if (finalBeacons.size() > beacons.size()) {
                            beacons.add(finalBeacons.get(beacons.size()));
                        } else {
                            scheduleTaskExecutor.shutdown();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 0, 10, TimeUnit.SECONDS);
        }
    }
}
