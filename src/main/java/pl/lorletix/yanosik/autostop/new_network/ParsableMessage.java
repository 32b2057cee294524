/*
 * Base for incoming messages; MessageFactory creates subclasses through a no-argument constructor,
 * then calls parseFrom.
 */
package pl.lorletix.yanosik.autostop.new_network;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.Serializable;

public abstract class ParsableMessage implements Serializable {
    public abstract void parseFrom(byte[] data) throws InvalidProtocolBufferException;
}
