package n2;

/**
 * A type of the coroutine library's internals that the shrinker kept under this name; the block
 * wrapper only holds and prints values of it, and asks nothing of it.
 */
public interface b_2 {
}
