/*
 * Offers logMessageType, whose empty body makes every call do nothing.
 */
package pl.lorletix.yanosik.autostop.new_network;

public class MessageTypeHelper {

    public static void logMessageType(MessageType mt) {
    }
}
