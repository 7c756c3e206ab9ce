/*
 * Holds a target class and the argument array given for it; the array is stored as passed.
 */
package app.effect.ui;

public final class ReflectiveCall {
    public final Class<?> targetType;
    public final Object[] arguments;

    public ReflectiveCall(Class<?> targetType, Object[] arguments) {
        this.targetType = targetType;
        this.arguments = arguments;
    }
}
