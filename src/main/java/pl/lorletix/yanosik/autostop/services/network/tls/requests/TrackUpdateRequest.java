package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackUpdateRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

/**
 * Pushes a profile update built from a UserProfile; unlike TrackCreateRequest it sends the car
 * model and no phone.
 */
public class TrackUpdateRequest extends NetworkMessage {
    private UserProfile track;

    @Override
    public MessageLite toProtobuf() {
        TrackUpdateRequestProto.Builder protobuf = TrackUpdateRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        // track must be set, and every string getter used here must return non-null, or the build
        // throws.
        protobuf
                .setHeader(messages.toProtobuf())
                .setCarModel(track.getCarModel())
                .setNickname(track.getNickname())
                .setFirstName(track.getFirstName())
                .setLastName(track.getLastName())
                .setEmail(track.getEmail())
                .setVerified(track.isVerified())
                .setPremium(track.isPremium())
                .setCreatedAt(track.getCreatedAt())
                .setAvatarUrl(track.getAvatarUrl())
                .setAge(track.getAge())
                .setPoints(track.getPoints())
                .setMale(track.isMale())
                .setCountry(track.getCountry())
                .setCity(track.getCity());
        return protobuf.build();
    }

    public UserProfile getTrack() {
        return track;
    }

    public void setTrack(UserProfile track) {
        this.track = track;
    }
}
