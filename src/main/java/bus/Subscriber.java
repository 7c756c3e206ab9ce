package bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One subscriber method of a registered object. It stops receiving events once valid is cleared.
 */
public final class Subscriber {
    public final Object target;
    public final Method method;
    public boolean valid = true;

    public Subscriber(Object target, Method method) {
        this.target = target;
        this.method = method;
        method.setAccessible(true);
    }

    public final void handle(Object event) throws InvocationTargetException {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
