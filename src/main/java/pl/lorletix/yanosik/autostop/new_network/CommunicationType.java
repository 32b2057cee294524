/*
 * Names the transports that decide how a network message is sent.
 */
package pl.lorletix.yanosik.autostop.new_network;

/**
 * Rodzaj komunikacji.
 */
public enum CommunicationType {
    SOCKET,
    SOCKET_KAFKA,
    HTTP,
    TICKET
}
