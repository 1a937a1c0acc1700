package control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import control.annotation.Subcriber;
import eb.eventbus.EventBusException;
import eb.eventbus.ThreadMode;

/**
 * Event bus replacement (no registry serves the app's bus). register(subscriber) finds its methods
 * annotated with {@link Subcriber}; post(event, tag) calls each registered method whose tag is the
 * given one and whose single argument takes the event, on the thread that the annotation names.
 */
public class EBEventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static final String TAG = "EBEventBus";

    private static final Map<Class<?>, List<Method>> METHOD_CACHE = new ConcurrentHashMap<>();

    private final boolean logSubscriberExceptions;

    private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private final Map<Object, Boolean> registered = new java.util.IdentityHashMap<>();

    private final ExecutorService background = Executors.newSingleThreadExecutor(daemon("EBEventBus-background"));

    private final ExecutorService async = Executors.newCachedThreadPool(daemon("EBEventBus-async"));

    private Handler mainHandler;

    /**
     * @param logSubscriberExceptions true: an exception thrown by a subscriber is logged and the other
     *                                subscribers still get the event; false: it is rethrown to the poster
     *                                (for calls made on the posting thread)
     */
    public static EBEventBus createEventBus(boolean logSubscriberExceptions) {
        return new EBEventBus(logSubscriberExceptions);
    }

    private EBEventBus(boolean logSubscriberExceptions) {
        this.logSubscriberExceptions = logSubscriberExceptions;
    }

    public void register(Object subscriber) {
        synchronized (registered) {
            if (registered.containsKey(subscriber)) {
                throw new EventBusException("Subscriber " + subscriber.getClass() + " already registered");
            }
            registered.put(subscriber, Boolean.TRUE);
        }
        for (Method m : subscriberMethods(subscriber.getClass())) {
            subscriptions.add(new Subscription(subscriber, m, m.getAnnotation(Subcriber.class)));
        }
    }

    public void unregister(Object subscriber) {
        synchronized (registered) {
            if (registered.remove(subscriber) == null) {
                return;
            }
        }
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                s.active = false;
                subscriptions.remove(s);
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        for (Subscription s : subscriptions) {
            if (s.accepts(event, tag)) {
                deliver(s, event);
            }
        }
    }

    /** No caller posts sticky events, so this bus keeps none to replay; nothing is left to drop. */
    public void removeAllStickyEvents() {
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (s.active) {
                    invoke(s, event, true);
                }
            }
        };
        switch (s.mode) {
            case MainThread:
                if (onMain) {
                    invoke(s, event, false);
                } else {
                    mainHandler().post(call);
                }
                break;
            case BackgroundThread:
                if (onMain) {
                    background.execute(call);
                } else {
                    invoke(s, event, false);
                }
                break;
            default:
                async.execute(call);
                break;
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void invoke(Subscription s, Object event, boolean queued) {
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (logSubscriberExceptions || queued) {
                Log.e(TAG, "subscriber " + s.method + " failed", cause);
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw new EventBusException("subscriber " + s.method + " failed: " + cause);
            }
        } catch (IllegalAccessException e) {
            throw new EventBusException("subscriber " + s.method + " not callable: " + e);
        }
    }

    private static List<Method> subscriberMethods(Class<?> type) {
        List<Method> cached = METHOD_CACHE.get(type);
        if (cached != null) {
            return cached;
        }
        List<Method> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && !isPlatform(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 1
                        || m.getAnnotation(Subcriber.class) == null) {
                    continue;
                }
                // an overriding method stands for the one it overrides
                String key = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                if (seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                m.setAccessible(true);
                found.add(m);
            }
        }
        METHOD_CACHE.put(type, found);
        return found;
    }

    private static boolean isPlatform(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.");
    }

    private static Class<?> boxed(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }

    private static java.util.concurrent.ThreadFactory daemon(final String name) {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final ThreadMode mode;
        final Class<?> argType;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Subcriber annotation) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = annotation.tag();
            this.mode = annotation.threadMode();
            this.argType = boxed(method.getParameterTypes()[0]);
        }

        boolean accepts(Object event, String postedTag) {
            if (!tag.equals(postedTag)) {
                return false;
            }
            return event == null ? !method.getParameterTypes()[0].isPrimitive() : argType.isInstance(event);
        }
    }
}
