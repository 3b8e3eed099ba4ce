/*
 * Wraps the default EventBus so that registering twice, or registering an object without handler
 * methods, neither throws nor registers again, and so that unregistering an object that is not
 * registered does nothing.
 */
package com.dorvevo.infrastructure.infrastructure.eventbus;

import com.dorvevo.infrastructure.commom.logger.CLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 事件总线的统一入口（EventBus.getDefault()）
 */
public class EventAgent {

    private static final String TAG = EventAgent.class.getSimpleName();

    /**
     * 重复注册会被忽略；没有@Subscribe方法的订阅者也允许注册（什么都不会收到）
     */
    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // EventBus.register throws for a subscriber that is already registered, so checking first
        // lets callers register on every attach.
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            CLog.i(TAG, "register " + subscriber.getClass().getName() + ": " + e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // The check makes a second unregister a no-op.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        // EventBus delivers to subscribers using its own thread modes; ThreadMode.MAIN handlers
        // are moved to the main thread when the post comes from elsewhere.
        EventBus.getDefault().post(event);
    }
}
