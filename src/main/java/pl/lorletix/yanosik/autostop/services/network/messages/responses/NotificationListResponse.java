package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.c.n;

import java.util.ArrayList;

import pl.lorletix.proto.autostop.messages.ProtoNotificationListMessage;
import pl.lorletix.proto.autostop.messages.ProtoNotificationMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackLocation;

/**
 * Decodes a notification list, building a TrackLocation for each ProtoNotificationMessage in
 * order.
 */
public class NotificationListResponse extends ParsableMessage {

    private int count;

    private ArrayList<TrackLocation> notifications;


    @Override
    public void parseFrom(byte[] bytes) throws n {
        ProtoNotificationListMessage message = ProtoNotificationListMessage.parseFrom(bytes);

        // count is independent of how many notifications are present.
        count = message.getCount();

        notifications = new ArrayList<>(message.getNotificationsCount());

        for (ProtoNotificationMessage notificationMessage : message.getNotificationsList()) {
            notifications.add(new TrackLocation(notificationMessage));
        }
    }

    /**
     * Returns the internal ArrayList directly, or null before parsing.
     */
    public ArrayList<TrackLocation> getNotifications() {
        return notifications;
    }
}
