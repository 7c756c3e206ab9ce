/*
 * Receives each LoadResult that a LoadJob posts through MainThreadHandler.
 */
package app.loader;

public interface LoadCallback<E> {
    void onLoaded(LoadResult<E> loadResult);
}
