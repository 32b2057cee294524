/*
 * Decodes the legacy track-edit reply from raw bytes, keeping its numeric status and mapping the
 * edit-type code to a TrackChangeType. Both fields are filled only by parseFrom, so getEditType
 * returns null before a successful parse.
 */
package pl.lorletix.yanosik.autostop.services.network.messages;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.protocol.autostop.legacy.TrackEditResponseProto;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.TrackChangeType;

public class AutostopTrackEditResponse extends ParsableMessage {

    /**
     * status is read only by toString.
     */
    private int status;
    private TrackChangeType editType;


    public AutostopTrackEditResponse() {
        super();
    }

    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException here, before status or editType is
        // touched.
        TrackEditResponseProto protoMessage = TrackEditResponseProto.parseFrom(bytes);
        status = protoMessage.getStatus();
        editType = TrackChangeType.fromCode(protoMessage.getEditType());
    }

    public TrackChangeType getEditType() {
        return editType;
    }

    @Override
    public String toString() {
        return "AutostopTrackEditResponseMessage [status=" + status + ", editType=" + editType + "]";
    }
}
