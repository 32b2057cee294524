package pl.lorletix.common.network.messages;

import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

/**
 * Reply of a server that failed on a request; the sender treats it as a failed request, so its
 * body is not read.
 */
public class ExceptionResponse extends ParsableMessage {

    /**
     * Nothing is read here, because ProtoCommunication turns this reply into an IOException.
     */
    @Override
    public void parseFrom(byte[] bytes) {
    }

}
