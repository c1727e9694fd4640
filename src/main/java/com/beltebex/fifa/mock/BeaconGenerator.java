/*
 * Converts API beacon records into AltBeacon library beacons, one output per input and in the same
 * order, logging each record's id and its split parts along the way. A record's majorMinor string
 * is split at its last underscore into the second and third identifiers. Every built beacon gets
 * the same fixed signal values.
 */
package com.beltebex.fifa.mock;

import com.beltebex.fifa.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.AltBeacon;
import org.altbeacon.beacon.Beacon;

public class BeaconGenerator {

    private static final String TAG = BeaconGenerator.class.getSimpleName();

    public static List<Beacon> generateBeacons(
            List<com.beltebex.fifa.data.api.response_entity.Beacon> beacons){
        List<Beacon> result = new ArrayList<>();
        for (com.beltebex.fifa.data.api.response_entity.Beacon beacon : beacons){
            LogManager.printLog(TAG, "beaconId -> " + beacon.id, true);
            // Splitting at the last underscore means "a_b_c" gives major "a_b" and minor "c". A
            // string with no underscore makes lastIndexOf return -1, so substring(0, -1) throws
            // StringIndexOutOfBoundsException before any beacon is built for that record.
            LogManager.printLog(TAG, "beaconMajor -> " + beacon.majorMinor
                    .substring(0, beacon.majorMinor.lastIndexOf
                            ("_")), true);
            LogManager.printLog(TAG, "beaconMinor -> " + beacon.majorMinor
                    .substring(beacon.majorMinor.lastIndexOf
                            ("_")+1), true);

            Beacon altBeacon = new AltBeacon.Builder()
                    .setId1(beacon.id)
                    .setId2(beacon.majorMinor
                            .substring(0, beacon.majorMinor.lastIndexOf
                                    ("_")))
                    .setId3(beacon.majorMinor.substring(beacon.majorMinor.lastIndexOf
                            ("_")+1, beacon.majorMinor.length()))
                    .setRssi(-55)
                    .setTxPower(-55)
                    .build();
            result.add(altBeacon);
        }
        return result;
    }
}
