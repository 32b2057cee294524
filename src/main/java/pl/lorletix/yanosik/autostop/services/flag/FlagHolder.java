/*
 * Wraps a single boolean that is fixed once, at construction.
 */
package pl.lorletix.yanosik.autostop.services.flag;

public class FlagHolder {
    private final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
