/*
 * Contract by which a parsed reply is handed over together with the request that produced it.
 */
package pl.lorletix.yanosik.autostop.new_network.listener;

import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public interface MessageListener {
    void onMessage(ParsableMessage response, NetworkMessage originalMessage);
}
