/*
 * Reply type whose parseFrom ignores the given bytes, so an instance carries no data.
 */
package pl.lorletix.yanosik.autostop.new_network.ticket;

import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class TicketAck extends ParsableMessage {

    @Override
    public void parseFrom(byte[] bytes) {
    }

}
