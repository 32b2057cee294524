/*
 * Builds an add, modify, delete or cancel request for a route. setTrack converts the caller's
 * MyTrack into the Track that toProtobuf later serializes, and the route type decides whether that
 * track is included at all. Every branch attaches a fresh heartbeat header and the route id.
 */
package pl.lorletix.yanosik.autostop.services.network.tls.requests;

import com.google.protobuf.MessageLite;

import pl.lorletix.protocol.autostop.tls.RouteRequestProto;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.HeartbeatMessage;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;

public class RouteRequest extends NetworkMessage {

    /**
     * toProtobuf compares routeType against these four fields. routeType starts at 0, which
     * matches none of them, so a request whose type was never set takes the branch without the
     * track.
     */
    public static int TYPE_ADD = 1;
    public static int TYPE_MODIFY = 2;
    public static int TYPE_DELETE = 3;
    public static int TYPE_CANCEL = 4;

    private int routeType;
    private Track track;
    /**
     * 0 is sent when setRouteId is not called.
     */
    private long routeId = 0L;

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    @Override
    public MessageLite toProtobuf() {
        // Types ADD, MODIFY and DELETE carry the track; CANCEL and any unknown value send only the
        // type and id.
        if (routeType == TYPE_MODIFY || routeType == TYPE_ADD || routeType == TYPE_DELETE) {
            RouteRequestProto.Builder protobuf = RouteRequestProto.newBuilder();
            HeartbeatMessage messages = new HeartbeatMessage();
            // The track serializes itself and is passed this request, so setTrack must have been
            // called first; otherwise this line throws NullPointerException. Example: routeType 2
            // sends header, type 2, route id and track, while routeType 4 sends the same fields
            // without the track.
            protobuf.setHeader(messages.toProtobuf()).setRouteType(routeType).setRouteId(routeId).setTrack(track.buildMessage(this));
            return protobuf.build();
        } else {
            RouteRequestProto.Builder protobuf = RouteRequestProto.newBuilder();
            HeartbeatMessage messages = new HeartbeatMessage();
            protobuf.setHeader(messages.toProtobuf()).setRouteType(routeType).setRouteId(routeId);
            return protobuf.build();
        }
    }

    /**
     * Copies MyTrack into a Track field by field; kind goes to accuracy.
     */
    public void setTrack(MyTrack myTrack) {
        // A new Track is built on each call and only reads myTrack here, so assigning new values
        // to myTrack's fields afterwards does not change this request unless setTrack is called
        // again.
        Track track = new Track();
        track.setTrackId(myTrack.getTrackId());
        track.setStartPoint(myTrack.getOrigin());
        track.setEndPoint(myTrack.getDestination());
        track.setTimestamp(myTrack.getStartTime());
        track.setPrice(myTrack.getPrice());
        track.setAccuracy(myTrack.getKind());
        track.setSeats(myTrack.getSeats());
        track.setGroupId(myTrack.getGroupId());
        this.track = track;
    }
}
