package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackCreateRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

/**
 * Creates a profile from a UserProfile; unlike TrackUpdateRequest it sends the phone and no car
 * model.
 */
public class TrackCreateRequest extends NetworkMessage {

    private UserProfile track;

    public UserProfile getTrack() {
        return track;
    }

    public void setTrack(UserProfile track) {
        this.track = track;
    }

    @Override
    public MessageLite toProtobuf() {
        TrackCreateRequestProto.Builder protobuf = TrackCreateRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        // track must be set, and every string getter used here must return non-null, or the build
        // throws.
        protobuf
                .setHeader(messages.toProtobuf())
                .setNickname(track.getNickname())
                .setFirstName(track.getFirstName())
                .setLastName(track.getLastName())
                .setEmail(track.getEmail())
                .setPhone(track.getPhone())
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
}
