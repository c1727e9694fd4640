/*
 * Receives FCM messages and turns two kinds of data message into sticky EventBus events: type
 * register becomes RegisterPushEvent and type take_coupon becomes CouponPushEvent. Topic messages
 * are only logged, and any other type, including a missing one, produces no event. Sticky posting
 * keeps the latest event of each class, so a subscriber that registers later still receives it.
 */
package com.beltebex.fifa.device.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beltebex.fifa.utils.LogManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.printLog(LOG_TAG, "FCM SERVICE CREATED", true);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(LOG_TAG, "Received: " + message.toString());
        Log.e(LOG_TAG, "From: " + message.getFrom());

        String from = message.getFrom();
        Map<String, String> data = message.getData();

        // A sender starting with /topics/ marks a topic message, which skips the type handling
        // entirely.
        if (from != null && from.startsWith("/topics/")) {
            // message received from some topic.
            LogManager.printLog(LOG_TAG, from, true);
        } else {
            // normal downstream message.
            if (!data.isEmpty()) {
                // data message; only the keys are logged, values may hold confirmation codes
                LogManager.printLog(LOG_TAG, data.keySet().toString(), true);
            }

            // A missing type gives null, which matches neither constant below.
            String type = data.get("type");

            if (PushEventTypes.REGISTER.equals(type)) {
                String code = data.get("code");
                String confirm = data.get("confirm");

                RegisterPushEvent servicePushEvent = new RegisterPushEvent();
                // code must be a decimal integer string; a missing or non-numeric value makes
                // parseInt throw before any event is posted.
                servicePushEvent.code = Integer.parseInt(code);
                servicePushEvent.type = type;
                servicePushEvent.confirmationCode = confirm;

                EventBus.getDefault().postSticky(servicePushEvent);
            } else if (PushEventTypes.TAKE_COUPON.equals(type)) {
                String date = data.get("date");
                String shiftId = data.get("shift_id");
                String shiftVolunteerId = data.get("shift_volunteer_id");

                CouponPushEvent couponPushEvent = new CouponPushEvent();
                couponPushEvent.shiftId = shiftId;
                couponPushEvent.type = type;
                couponPushEvent.date = date;
                couponPushEvent.shiftVolunteerId = shiftVolunteerId;

                EventBus.getDefault().postSticky(couponPushEvent);
            }

        }
    }
}
