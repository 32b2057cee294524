/*
 * Decodes a ProtoNotificationListMessage into a reported count and a list of TrackLocation
 * objects, which getNotifications returns. The whole message is decoded first, so malformed bytes
 * throw before count or the list changes.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoNotificationListMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackLocationMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackLocation;

/**
 * Decodes a notification list, building a TrackLocation for each ProtoTrackLocationMessage in
 * order.
 */
public class NotificationListResponse extends ParsableMessage {

    private int count;

    private ArrayList<TrackLocation> notifications;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        ProtoNotificationListMessage message = ProtoNotificationListMessage.parseFrom(bytes);

        // Copied from the message and not compared with the number of notifications.
        count = message.getCount();

        notifications = new ArrayList<>(message.getNotificationsCount());

        for (ProtoTrackLocationMessage notificationMessage : message.getNotificationsList()) {
            notifications.add(new TrackLocation(notificationMessage));
        }
    }

    /**
     * Returns the live list field, which is null until a parse has succeeded.
     */
    public ArrayList<TrackLocation> getNotifications() {
        return notifications;
    }
}
