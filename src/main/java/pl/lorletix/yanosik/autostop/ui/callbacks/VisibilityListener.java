/*
 * Callback through which a fragment tells its host whether it is paused.
 */
package pl.lorletix.yanosik.autostop.ui.callbacks;

public interface VisibilityListener {
    void setPaused(boolean isPaused);
}
