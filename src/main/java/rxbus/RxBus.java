package rxbus;

import com.hwangjr.rxbus.Bus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's event bus: hwangjr's RxBus with a record of who is registered, so screens can ask
 * before they unregister. Registering an object twice keeps one registration.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Bus bus = com.hwangjr.rxbus.RxBus.get();

    private final Set<Object> registered = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void register(Object object) {
        if (registered.add(object)) {
            bus.register(object);
        }
    }

    public void unregister(Object object) {
        if (registered.remove(object)) {
            bus.unregister(object);
        }
    }

    public boolean isRegistered(Object object) {
        return registered.contains(object);
    }
}
