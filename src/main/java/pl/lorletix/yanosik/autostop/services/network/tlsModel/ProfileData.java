package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import com.google.protobuf.MessageLite;

import java.io.Serializable;

import pl.lorletix.proto.autostop.messages.ProtoAccountInfoMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;

/**
 * ProfileData mirrors ProtoAccountInfoMessage in both directions: the constructor reads it and
 * toProtobuf rebuilds it.
 */
public class ProfileData extends NetworkMessage implements Serializable {

    /* LOGIKA */
    private int id;
    private String firstName;
    private String lastName;
    private String email;

    public ProfileData(ProtoAccountInfoMessage accountInfoMessage) {
        id = accountInfoMessage.getId();
        firstName = accountInfoMessage.getFirstName();
        lastName = accountInfoMessage.getLastName();
        email = accountInfoMessage.getEmail();
    }

    /**
     * The empty-string defaults let toProtobuf run on a default instance, because protobuf builder
     * setters reject null strings.
     */
    public ProfileData() {
        id = 0;
        firstName = "";
        lastName = "";
        email = "";
    }

    public int getGroupId() {
        return id;
    }

    public String getGroupName() {
        return firstName;
    }

    public String getGroupUnit() {
        return lastName;
    }

    public String getGroupSegment() {
        return email;
    }

    /* TYPY */

    @Override
    public MessageLite toProtobuf() {
        // Each field is written back unchanged, so the round trip keeps id, names and email.
        ProtoAccountInfoMessage.Builder builder = ProtoAccountInfoMessage.newBuilder();

        builder.setId(this.id);
        builder.setFirstName(this.firstName);
        builder.setLastName(this.lastName);
        builder.setEmail(this.email);

        return builder.build();
    }
}
