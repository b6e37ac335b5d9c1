/*
 * A single-method callback that receives one boolean result.
 */
package lib.platform;

public interface BoolCallback {
    void call(boolean value);
}
