/*
 * Sends a user id and an active flag in a protobuf request behind a freshly built heartbeat
 * header, and logs the request at debug level each time it is serialized.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.ProfileRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.util.Logger;

public class ProfileRequest extends NetworkMessage {
    private long userId;
    /**
     * Set to false explicitly, which matches the primitive default, so a request without setActive
     * sends false.
     */
    private boolean active = false;

    public ProfileRequest() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TO PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MessageLite toProtobuf() {
        ProfileRequestProto.Builder protobuf = ProfileRequestProto.newBuilder();
        HeartbeatMessage message = new HeartbeatMessage();
        protobuf.setHeader(message.toProtobuf()).setUserId(userId).setActive(active);
        // Logging happens on every serialization, so calling toProtobuf repeatedly writes one
        // debug line per call.
        Logger.logDebug(this.toString());
        return protobuf.build();
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isActive() {
        return active;
    }

}
