/*
 * Copies a user profile, field by field, into a track-create protobuf request behind a freshly
 * built heartbeat header. Unlike the update request, it sends the phone number and no car model.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.TrackCreateRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

public class TrackCreateRequest extends NetworkMessage {

    /**
     * The request keeps the caller's UserProfile object itself and reads its getters only inside
     * toProtobuf. Changes made to the profile after setProfile and before serialization therefore
     * show up in the message.
     */
    private UserProfile profile;

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public MessageLite toProtobuf() {
        TrackCreateRequestProto.Builder protobuf = TrackCreateRequestProto.newBuilder();
        HeartbeatMessage messages = new HeartbeatMessage();
        // profile must be set, and every string getter used here must return non-null, or the build
        // throws.
        protobuf
                .setHeader(messages.toProtobuf())
                .setNickname(profile.getNickname())
                .setFirstName(profile.getFirstName())
                .setLastName(profile.getLastName())
                .setEmail(profile.getEmail())
                .setPhone(profile.getPhone())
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
}
