/*
 * A pair of calls that attaches and detaches a receiver with its host.
 */
package pl.lorletix.yanosik.autostop.ui.messages;

public interface ReceiverLifecycle {

    void register();

    void unregister();
}
