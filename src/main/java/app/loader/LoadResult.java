/*
 * LoadJob sets status to 1 on success and to 0 on failure.
 */
package app.loader;

public final class LoadResult<E> {
    public int status;
    public E data;
}
