/*
 * Turns a message type and its raw bytes into a parsed message. decode asks newInstance for an
 * empty object of the type's request class, made by reflection, then fills it with parseFrom.
 */
package pl.lorletix.yanosik.autostop.new_network;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.yanosik.autostop.util.Logger;

public class MessageFactory {
    public static ParsableMessage decode(MessageType type, byte[] data) throws InvalidProtocolBufferException {
        ParsableMessage res = null;
        if (type != MessageType.UNKNOWN && data != null) {
            res = newInstance(type);
            // A null data array or the UNKNOWN type gives null, and so does a failed reflective
            // creation, which is logged. Empty data gives a fresh instance that was never parsed.
            if (res != null && data.length > 0) {
                res.parseFrom(data);
            }
        }
        return res;
    }

    public static ParsableMessage newInstance(MessageType type) {
        ParsableMessage res = null;
        try {
            res = (ParsableMessage) type.getRequestClass().newInstance();
        } catch (InstantiationException e) {
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        }
        return res;
    }
}
