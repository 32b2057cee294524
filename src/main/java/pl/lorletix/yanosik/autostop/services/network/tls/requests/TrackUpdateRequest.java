/*
 * Copies a user profile into a track-update protobuf request behind a freshly built heartbeat
 * header. Compared with the create request, it adds the car model and leaves out the phone number;
 * the other fields are the same.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackUpdateRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

public class TrackUpdateRequest extends NetworkMessage {
    /**
     * Held by reference and read only during serialization, so the message reflects the profile's
     * state at the moment toProtobuf runs.
     */
    private UserProfile profile;

    @Override
    public MessageLite toProtobuf() {
        TrackUpdateRequestProto.Builder protobuf = TrackUpdateRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        // profile must be set, and every string getter used here must return non-null, or the build
        // throws.
        protobuf
                .setHeader(messages.toProtobuf())
                .setCarModel(profile.getCarModel())
                .setNickname(profile.getNickname())
                .setFirstName(profile.getFirstName())
                .setLastName(profile.getLastName())
                .setEmail(profile.getEmail())
                .setVerified(profile.isVerified())
                .setPremium(profile.isPremium())
                .setCreatedAt(profile.getCreatedAt())
                .setAvatarUrl(profile.getAvatarUrl())
                .setAge(profile.getAge())
                .setPoints(profile.getPoints())
                .setMale(profile.isMale())
                .setCountry(profile.getCountry())
                .setCity(profile.getCity());
        return protobuf.build();
    }

    /**
     * Returns the same object passed to setProfile, or null before it is set.
     */
    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
