/*
 * Callback that takes one value, used to hand scanned text to callers.
 */
package alnevex.learning.call;

public interface Action1<T> {
    void invoke(T value);
}
