/*
 * Builds the legacy track-edit protobuf from optional fields that callers fill through setters
 * before calling toProtobuf. Each optional field is copied into the builder only when it is
 * non-null, so anything never set stays absent from the message instead of being sent as a
 * default. A newly built Header is attached on every call.
 */
package pl.lorletix.yanosik.autostop.services.network.messages;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.legacy.TrackEditRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.model.Coordinates;
import pl.lorletix.yanosik.autostop.services.network.model.Header;

public class AutostopTrackEditRequest extends NetworkMessage{

    private String name;
    private String description;
    private Coordinates coordinates;
    /**
     * radius, timeout and maxResults are boxed so that null can mean "not set". The int setters
     * auto-box, so once a field is set it cannot go back to null through this class.
     */
    private Integer radius;
    private Integer timeout;
    private Integer maxResults;

    public AutostopTrackEditRequest() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        TrackEditRequestProto.Builder protobuf = TrackEditRequestProto.newBuilder();

        // Example: with only setRadius(500) called, the message holds the header and radius 500,
        // while name, description, coordinates, timeout and maxResults stay unset.
        Header header = new Header();
        protobuf.setHeader(header.toProtobuf());

        if (name != null) {
            protobuf.setName(name);
        }
        if (description != null) {
            protobuf.setDescription(description);
        }
        if (coordinates != null) {
            protobuf.setCoordinates(coordinates.toProtobuf());
        }
        if (radius != null) {
            protobuf.setRadius(radius);
        }
        if (timeout != null) {
            protobuf.setTimeout(timeout);
        }
        if (maxResults != null) {
            protobuf.setMaxResults(maxResults);
        }

        return protobuf.build();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }
}
