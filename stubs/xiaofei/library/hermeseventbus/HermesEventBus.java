// Stand-in for HermesEventBus (xiaofei.library.hermeseventbus), which is not served.
// Events are handed on to greenrobot's EventBus in this process; cross-process delivery is not offered.
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HermesEventBus {

    private static final HermesEventBus DEFAULT = new HermesEventBus();

    private final List<Object> subscribers = new ArrayList<>();

    private HermesEventBus() {
    }

    public static HermesEventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Closes this process's bus: every subscriber registered through it is unregistered. */
    public synchronized void destroy() {
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : subscribers) {
            if (bus.isRegistered(subscriber)) {
                bus.unregister(subscriber);
            }
        }
        subscribers.clear();
    }
}
