/*
 * A MessageListener that receives an outgoing NetworkMessage through handle.
 */
package pl.lorletix.yanosik.autostop.new_network;

import pl.lorletix.yanosik.autostop.new_network.listener.MessageListener;

public interface RequestHandler extends MessageListener {
    void handle(NetworkMessage request);
}
