/*
 * Compares and validates versions of type E for LoadJob, and records when an online check
 * happened.
 */
package app.loader;

public interface VersionChecker<E> {
    void recordCheckTime(long time);

    /**
     * @return 比较两个版本间新旧, 返回0表示版本相同，大于0表示args比args2新，小于0表示args比args2旧
     */
    int compareVersions(E args, E args2);

    boolean isVersionValid(E version);
}
