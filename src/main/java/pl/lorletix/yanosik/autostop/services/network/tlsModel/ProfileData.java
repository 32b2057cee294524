/*
 * Holds a group's id, name, unit and segment, which travel in the account-info protobuf's id,
 * first-name, last-name and email fields. The proto constructor reads those fields and toProtobuf
 * writes them back to the same ones. The no-argument constructor gives id 0 and empty strings.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import com.google.protobuf.MessageLite;

import java.io.Serializable;

import pl.lorletix.proto.autostop.messages.ProtoAccountInfoMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;

public class ProfileData extends NetworkMessage implements Serializable {

    /* LOGIKA */
    private int groupId;
    private String groupName;
    private String groupUnit;
    private String groupSegment;

    /**
     * This mapping must match toProtobuf: firstName becomes groupName, lastName becomes groupUnit
     * and email becomes groupSegment.
     */
    public ProfileData(ProtoAccountInfoMessage accountInfoMessage) {
        groupId = accountInfoMessage.getId();
        groupName = accountInfoMessage.getFirstName();
        groupUnit = accountInfoMessage.getLastName();
        groupSegment = accountInfoMessage.getEmail();
    }

    /**
     * Empty strings rather than null keep toProtobuf usable, since protobuf setters reject null
     * strings.
     */
    public ProfileData() {
        groupId = 0;
        groupName = "";
        groupUnit = "";
        groupSegment = "";
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupUnit() {
        return groupUnit;
    }

    public String getGroupSegment() {
        return groupSegment;
    }

    /* TYPY */

    @Override
    public MessageLite toProtobuf() {
        // Each field is written back unchanged, so the round trip keeps the group's id, name, unit and
        // segment.
        ProtoAccountInfoMessage.Builder builder = ProtoAccountInfoMessage.newBuilder();

        builder.setId(this.groupId);
        builder.setFirstName(this.groupName);
        builder.setLastName(this.groupUnit);
        builder.setEmail(this.groupSegment);

        return builder.build();
    }
}
