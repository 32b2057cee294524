/*
 * Stand-in for the app's backend (not the real server): a TCP server on loopback that speaks the
 * framing of the app's ProtoCommunication, one request frame and one reply frame per connection,
 * and keeps its data in memory. Each request type has one handler method, picked in reply().
 * Avatars go to files in a temporary folder; members.csv beside this class lists the groups.
 * On its own: main with a port (0 picks a free one); tests and the start use start(0).
 */
package standin.backend;

import com.google.protobuf.MessageLite;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import pl.lorletix.proto.autostop.messages.ProtoAccountInfoMessage;
import pl.lorletix.proto.autostop.messages.ProtoHeartbeatMessage;
import pl.lorletix.proto.autostop.messages.ProtoCounterMessage;
import pl.lorletix.proto.autostop.messages.ProtoLoginMessage;
import pl.lorletix.proto.autostop.messages.ProtoMessageListMessage;
import pl.lorletix.proto.autostop.messages.ProtoMyTrackListMessage;
import pl.lorletix.proto.autostop.messages.ProtoNamedEventMessage;
import pl.lorletix.proto.autostop.messages.ProtoRangeMessage;
import pl.lorletix.proto.autostop.messages.ProtoResultMessage;
import pl.lorletix.proto.autostop.messages.ProtoServiceMessage;
import pl.lorletix.proto.autostop.messages.ProtoStatusMessage;
import pl.lorletix.proto.autostop.messages.ProtoTimestampMessage;
import pl.lorletix.proto.autostop.messages.ProtoTokenMessage;
import pl.lorletix.proto.autostop.messages.ProtoTokenStatusMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackHistoryMessage;
import pl.lorletix.proto.autostop.messages.ProtoTrackItemMessage;
import pl.lorletix.proto.autostop.messages.ProtoUserSessionMessage;
import pl.lorletix.proto.autostop.messages.ProtoValueMessage;
import pl.lorletix.proto.messages.common.ProtoCoordinatesMessage;
import pl.lorletix.proto.messages.common.ProtoGeocodeMessage;
import pl.lorletix.proto.messages.tls.ProtoMessageMessage;
import pl.lorletix.proto.messages.tls.ProtoMyTrackMessage;
import pl.lorletix.proto.messages.tls.ProtoUserMessage;
import pl.lorletix.protocol.autostop.legacy.GeocodeResponseProto;
import pl.lorletix.protocol.autostop.legacy.TrackEditRequestProto;
import pl.lorletix.protocol.autostop.tls.CommentRequestProto;
import pl.lorletix.protocol.autostop.tls.IdRequestProto;
import pl.lorletix.protocol.autostop.tls.EmailRequestProto;
import pl.lorletix.protocol.autostop.tls.LoginRequestProto;
import pl.lorletix.protocol.autostop.tls.NicknameRequestProto;
import pl.lorletix.protocol.autostop.tls.ProfileRequestProto;
import pl.lorletix.protocol.autostop.tls.RegisterRequestProto;
import pl.lorletix.protocol.autostop.tls.RouteRequestProto;
import pl.lorletix.protocol.autostop.tls.StatusRequestProto;
import pl.lorletix.protocol.autostop.tls.TrackCreateRequestProto;
import pl.lorletix.protocol.autostop.tls.TrackRequestProto;
import pl.lorletix.protocol.autostop.tls.TrackDetailsRequestProto;
import pl.lorletix.protocol.autostop.tls.TrackIdRequestProto;
import pl.lorletix.protocol.autostop.tls.TrackUpdateRequestProto;
import pl.lorletix.yanosik.autostop.new_network.MessageType;
import pl.lorletix.yanosik.autostop.new_network.ProtoCommunication;

public class Backend {

    /** Registration status codes. */
    private static final int REGISTERED = 0;
    private static final int NICK_BUSY = 2;
    private static final int EMAIL_BUSY = 4;

    /** Log-in result codes. */
    private static final int LOGGED_IN = 0;
    private static final int LOGIN_PASSWORD_WRONG = 1;
    private static final int UPDATE_ROLE = 2;

    /** Facebook log-in result codes (besides LOGGED_IN and UPDATE_ROLE). */
    private static final int FACEBOOK_UNKNOWN = 1;
    private static final int NOT_FACEBOOK_USER = 3;

    /** Profile update and password reminder codes. */
    private static final int SAVED = 0;
    private static final int USER_NOT_FOUND = 2;
    private static final int REMINDER_SENT = 0;
    private static final int NO_SUCH_USER = 1;

    /** Seat request replies (AutostopStatus). */
    private static final int SEAT_OK = 0;
    private static final int SEAT_USED = 1;
    private static final int SEAT_FULL = 2;

    /** Changes of a seat request, the types of its messages (AutostopActionType). */
    private static final int ASKED = 1;
    private static final int ACCEPTED = 2;
    private static final int REJECTED = 3;
    private static final int CANCELLED = 4;
    /** The driver deleted the offer. */
    private static final int DELETED = 5;

    /** Push token replies (ResultCode). */
    private static final int TOKEN_SAVED = 0;
    private static final int TOKEN_USER_WRONG = 1;

    /** Edit types (TrackChangeType); the reply's end repeats the type. */
    private static final int ADD = 1;
    private static final int MODIFY = 2;
    private static final int DELETE = 3;
    private static final int CANCEL = 4;

    /** Password change codes. */
    private static final int PASSWORD_CHANGED = 0;
    private static final int PASSWORD_NOT_CHANGED = -1;

    private final ServerSocket serverSocket;
    private final Thread thread;
    private final List<User> users = new ArrayList<>();
    private final List<ProtoGeocodeMessage> places = loadPlaces();
    /** The group of each listed e-mail, in lower case, as the app reads it (id, name, unit, segment). */
    private final Map<String, ProtoAccountInfoMessage> groups = loadGroups();
    private final List<ProtoTrackItemMessage> offers = new ArrayList<>();
    /** The ids of the offers their drivers deleted; they stay for the passengers' trips. */
    private final Set<Long> deleted = new HashSet<>();
    /**
     * One message for each change of a seat request (asked, accepted, rejected, cancelled), oldest
     * first: its track is the offer with the passenger as owner and the driver as reporter. A
     * request's state is the type of its newest message.
     */
    private final List<ProtoMessageMessage> messages = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[backend] listening on " + backend.getHost() + ":" + backend.getPort());
        backend.thread.join();
    }

    /**
     * Starts the stand-in on the given loopback port; 0 picks a free one.
     */
    public static Backend start(int port) throws IOException {
        return new Backend(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    private Backend(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "backend-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /**
     * Answers one connection after another until stopped.
     */
    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] payload = new byte[in.readInt()];
                MessageType type = ProtoCommunication.readType(in);
                in.readFully(payload);
                MessageLite reply = reply(type, payload);
                // A request without a handler gets no reply: closing the connection fails it.
                if (reply != null) {
                    byte[] bytes = reply.toByteArray();
                    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    // each request type is followed by its reply type in MessageType
                    ProtoCommunication.writeHeader(out, MessageType.values()[type.ordinal() + 1], bytes.length);
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                // stopped, or the client went away
            }
        }
    }

    private MessageLite reply(MessageType type, byte[] payload) throws IOException {
        switch (type) {
            case REGISTER_AUTOSTOP_USER_REQUEST:
                return register(TrackCreateRequestProto.parseFrom(payload));
            case LOGIN_AUTOSTOP_USER_REQUEST:
                return login(RegisterRequestProto.parseFrom(payload));
            case LOGIN_FACEBOOK_USER_REQUEST:
                return facebookLogin(LoginRequestProto.parseFrom(payload));
            case REGISTER_FACEBOOK_USER_REQUEST:
                return facebookRegister(TrackUpdateRequestProto.parseFrom(payload));
            case UPDATE_USER_REQUEST:
                return updateUser(TrackDetailsRequestProto.parseFrom(payload));
            case PASSWORD_REMINDER_REQUEST:
                return remindPassword(NicknameRequestProto.parseFrom(payload));
            case SAVE_PASSWORD_REQUEST:
                return savePassword(EmailRequestProto.parseFrom(payload));
            case GEOCODE_REQUEST:
                return geocode(TrackEditRequestProto.parseFrom(payload));
            case SEARCH_TRACK_REQUEST:
                return search(TrackRequestProto.parseFrom(payload));
            case OFFER_TRACK_REQUEST:
                return askForSeat(IdRequestProto.parseFrom(payload));
            case GET_MY_TRACKS_REQUEST:
                return myTracks(StatusRequestProto.parseFrom(payload));
            case EDIT_TRACK_REQUEST:
                return editTrack(RouteRequestProto.parseFrom(payload));
            case GET_MESSAGES_REQUEST:
                return messages(TrackIdRequestProto.parseFrom(payload));
            case SAVE_GCM_REQUEST:
                return saveToken(CommentRequestProto.parseFrom(payload));
            case OFFER_CONFIRM_REQUEST:
                return confirm(ProfileRequestProto.parseFrom(payload));
            default:
                return null;
        }
    }

    /**
     * The form travels crosswise: nickname is the first name, first_name the surname, last_name
     * the nick, phone the password, city the phone and created_at the birth date.
     */
    private ProtoTokenStatusMessage register(TrackCreateRequestProto request) {
        ProtoTokenStatusMessage.Builder reply = ProtoTokenStatusMessage.newBuilder();
        if (find(request.getEmail()) != null) {
            return reply.setStatus(EMAIL_BUSY).build();
        }
        if (find(request.getLastName()) != null) {
            return reply.setStatus(NICK_BUSY).build();
        }
        User user = addUser(request.getEmail(), request.getLastName(), request.getNickname(), request.getFirstName(),
                request.getCity(), request.getCreatedAt(), request.getMale());
        user.password = request.getPhone();
        return reply.setStatus(REGISTERED).setUserId(user.id).build();
    }

    /**
     * The login (e-mail or nick) travels as email, the password as nickname.
     */
    private ProtoUserSessionMessage login(RegisterRequestProto request) {
        User user = find(request.getEmail());
        if (user == null || !request.getNickname().equals(user.password)) {
            return ProtoUserSessionMessage.newBuilder().setResult(LOGIN_PASSWORD_WRONG).build();
        }
        return ProtoUserSessionMessage.newBuilder().setResult(user.needsUpdate ? UPDATE_ROLE : LOGGED_IN)
                .setUser(user.toProto()).build();
    }

    /**
     * The Facebook id travels as login, the Facebook e-mail as password.
     */
    private ProtoLoginMessage facebookLogin(LoginRequestProto request) {
        ProtoLoginMessage.Builder reply = ProtoLoginMessage.newBuilder();
        for (User user : users) {
            if (user.facebookId.equals(request.getLogin())) {
                return reply.setResult(user.needsUpdate ? UPDATE_ROLE : LOGGED_IN).setUser(user.toProto()).build();
            }
        }
        // the e-mail of an account made with a password
        return reply.setResult(find(request.getPassword()) != null ? NOT_FACEBOOK_USER : FACEBOOK_UNKNOWN).build();
    }

    /**
     * Crosswise like register, with the Facebook id as car_model and no password; the account's
     * profile is still to be completed.
     */
    private ProtoTokenMessage facebookRegister(TrackUpdateRequestProto request) {
        if (find(request.getLastName()) != null) {
            return ProtoTokenMessage.newBuilder().setStatus(NICK_BUSY).build();
        }
        User user = addUser(request.getEmail(), request.getLastName(), request.getNickname(), request.getFirstName(),
                request.getCity(), request.getCreatedAt(), request.getMale());
        user.facebookId = request.getCarModel();
        user.needsUpdate = true;
        return ProtoTokenMessage.newBuilder().setStatus(REGISTERED).setUserId(user.id).build();
    }

    /**
     * The profile of the header's user: the phone travels as vehicle_name, the e-mail as
     * vehicle_model (only when changed), the description as city, cigarettes and animals as
     * height and weight, the avatar (when any) as serializer: the text of a Base64 JPEG, kept in a
     * file of its own whose address goes out with the profile.
     */
    private ProtoServiceMessage updateUser(TrackDetailsRequestProto request) throws IOException {
        User user = user(request.getHeader().getUserId());
        if (user == null) {
            return ProtoServiceMessage.newBuilder().setServiceType(USER_NOT_FOUND).build();
        }
        user.name = request.getFirstName();
        user.surname = request.getLastName();
        user.birth = request.getBirthDate();
        user.male = request.getMan();
        user.phone = request.getVehicleName();
        if (request.hasVehicleModel()) {
            user.email = request.getVehicleModel();
        }
        user.description = request.getCity();
        user.cigarettes = request.getHeight();
        user.animals = request.getWeight();
        user.needsUpdate = false;
        if (!request.getSerializer().isEmpty()) {
            Path avatar = Files.createTempFile("avatar-" + user.id + "-", ".jpg");
            avatar.toFile().deleteOnExit();
            Files.write(avatar, Base64.getMimeDecoder().decode(request.getSerializer().toByteArray()));
            user.avatar = avatar.toUri().toString();
        }
        return ProtoServiceMessage.newBuilder().setServiceType(SAVED).build();
    }

    /**
     * The reminder goes to the account of the e-mail or nick, when there is one.
     */
    private ProtoStatusMessage remindPassword(NicknameRequestProto request) {
        return ProtoStatusMessage.newBuilder().setValue(find(request.getNickname()) != null ? REMINDER_SENT : NO_SUCH_USER).build();
    }

    /**
     * The header's user gets the new password, which travels as reason.
     */
    private ProtoCounterMessage savePassword(EmailRequestProto request) {
        User user = user(request.getHeader().getUserId());
        if (user == null) {
            return ProtoCounterMessage.newBuilder().setCounter(PASSWORD_NOT_CHANGED).build();
        }
        user.password = request.getReason();
        return ProtoCounterMessage.newBuilder().setCounter(PASSWORD_CHANGED).build();
    }

    /**
     * For a "lat,lon" query all places, nearest first; else the places whose name starts with the
     * typed name, in any letter case, in list order.
     */
    private GeocodeResponseProto geocode(TrackEditRequestProto request) {
        GeocodeResponseProto.Builder reply = GeocodeResponseProto.newBuilder();
        String name = request.getName().trim().toLowerCase(new Locale("pl"));
        if (name.matches("-?[0-9.]+,-?[0-9.]+")) {
            final float latitude = Float.parseFloat(name.split(",")[0]);
            final float longitude = Float.parseFloat(name.split(",")[1]);
            List<ProtoGeocodeMessage> nearest = new ArrayList<>(places);
            Collections.sort(nearest, new Comparator<ProtoGeocodeMessage>() {
                @Override
                public int compare(ProtoGeocodeMessage a, ProtoGeocodeMessage b) {
                    return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
                }
            });
            return reply.addAllDescriptions(nearest).build();
        }
        for (ProtoGeocodeMessage place : places) {
            if (!name.isEmpty() && place.getCityName().toLowerCase(new Locale("pl")).startsWith(name)) {
                reply.addDescriptions(place);
            }
        }
        return reply.build();
    }

    /**
     * A measure of the distance from a point to a place, good for ordering: degrees, with a degree
     * of longitude shortened by the latitude.
     */
    private static double distance(ProtoGeocodeMessage place, float latitude, float longitude) {
        double east = (place.getCoordinates().getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
        double north = place.getCoordinates().getLatitude() - latitude;
        return Math.hypot(east, north);
    }

    /**
     * Stores a driver's offer (the driver as its owner) under a new track id, which it returns.
     */
    public synchronized long addOffer(ProtoTrackItemMessage offer) {
        long trackId = offers.size() + 1;
        offers.add(offer.toBuilder().setTrackId(trackId).build());
        return trackId;
    }

    /**
     * The offers (not deleted) from the searched start to the searched end (by place name) on the
     * searched day, the driver as the reporter. The search is in seconds, offers in milliseconds.
     */
    private synchronized ProtoTrackHistoryMessage search(TrackRequestProto request) {
        ProtoTrackItemMessage query = request.getTrack();
        ProtoTrackHistoryMessage.Builder reply = ProtoTrackHistoryMessage.newBuilder();
        for (ProtoTrackItemMessage offer : offers) {
            if (!deleted.contains(offer.getTrackId())
                    && offer.getStartPoint().getCityName().equals(query.getStartPoint().getCityName())
                    && offer.getEndPoint().getCityName().equals(query.getEndPoint().getCityName())
                    && day(offer.getTimestamp()) == day(query.getTimestamp() * 1000)) {
                reply.addTracks(offer.toBuilder().setReporter(profile(offer.getOwner())));
            }
        }
        return reply.setCount(reply.getTracksCount()).build();
    }

    /**
     * The header's user asks for a seat on the offer: refused when they already asked (whatever
     * came of it, until they cancel) or when the waiting and accepted passengers fill its seats.
     */
    private synchronized ProtoTimestampMessage askForSeat(IdRequestProto request) {
        ProtoTrackItemMessage offer = offer(request.getId());
        if (offer == null) {
            return null;
        }
        int status = SEAT_OK;
        int taken = 0;
        for (ProtoMessageMessage message : requests(offer.getTrackId(), 0)) {
            if (message.getType() <= ACCEPTED) {
                taken++;
            }
        }
        if (!requests(offer.getTrackId(), request.getHeader().getUserId()).isEmpty()) {
            status = SEAT_USED;
        } else if (taken >= offer.getAltitude()) {
            status = SEAT_FULL;
        } else {
            addMessage(offer, user(request.getHeader()), ASKED);
        }
        return ProtoTimestampMessage.newBuilder().setValue(status).setTimestamp(System.currentTimeMillis()).build();
    }

    /**
     * The header user's tracks: as a driver their offers (not deleted) with each passenger's
     * request, as a passenger the offers they asked for with their own request (the newest message
     * of each).
     */
    private synchronized ProtoMyTrackListMessage myTracks(StatusRequestProto request) {
        long userId = request.getHeader().getUserId();
        ProtoMyTrackListMessage.Builder reply = ProtoMyTrackListMessage.newBuilder();
        for (ProtoTrackItemMessage offer : offers) {
            List<ProtoMessageMessage> own = requests(offer.getTrackId(), userId);
            if (offer.getOwner().getUserId() == userId) {
                if (!deleted.contains(offer.getTrackId())) {
                    reply.addTracks(myTrack(offer, requests(offer.getTrackId(), 0)));
                }
            } else if (!own.isEmpty()) {
                reply.addTracks(myTrack(offer, own));
            }
        }
        return reply.setCount(reply.getTracksCount()).build();
    }

    /**
     * By route_type: ADD stores the track as the header user's offer; MODIFY replaces and DELETE
     * deletes the header user's offer track (its id), telling each passenger; CANCEL takes the
     * header user's seat request off the offer route_id.
     */
    private synchronized ProtoRangeMessage editTrack(RouteRequestProto request) {
        long userId = request.getHeader().getUserId();
        ProtoTrackItemMessage offer = offer(request.getRouteType() == CANCEL ? request.getRouteId() : request.getTrack().getTrackId());
        if ((request.getRouteType() == MODIFY || request.getRouteType() == DELETE)
                && (offer == null || offer.getOwner().getUserId() != userId || deleted.contains(offer.getTrackId()))) {
            return null;
        }
        switch (request.getRouteType()) {
            case ADD:
                addOffer(request.getTrack().toBuilder().setOwner(user(request.getHeader())).build());
                break;
            case MODIFY:
                offers.set(offers.indexOf(offer), request.getTrack().toBuilder().setOwner(offer.getOwner()).build());
                break;
            case DELETE:
                deleted.add(offer.getTrackId());
                for (ProtoMessageMessage message : requests(offer.getTrackId(), 0)) {
                    addMessage(offer, message.getTrack().getOwner(), DELETED);
                }
                break;
            case CANCEL:
                if (offer != null) {
                    for (ProtoMessageMessage message : requests(offer.getTrackId(), request.getHeader().getUserId())) {
                        addMessage(offer, message.getTrack().getOwner(), CANCELLED);
                    }
                }
                break;
            default:
                return null;
        }
        return ProtoRangeMessage.newBuilder().setEnd(request.getRouteType()).build();
    }

    /**
     * The messages sent to the header's user after the time (ms) that travels as track_id: the
     * driver's changes of their seat requests, the passengers' changes of requests on their offers.
     */
    private synchronized ProtoMessageListMessage messages(TrackIdRequestProto request) {
        ProtoMessageListMessage.Builder reply = ProtoMessageListMessage.newBuilder();
        for (ProtoMessageMessage message : messages) {
            boolean byPassenger = message.getType() == ASKED || message.getType() == CANCELLED;
            ProtoUserMessage to = byPassenger ? message.getTrack().getReporter() : message.getTrack().getOwner();
            if (message.getSentAt() > request.getTrackId() && to.getUserId() == request.getHeader().getUserId()) {
                reply.addMessages(message);
            }
        }
        return reply.setCount(reply.getMessagesCount()).build();
    }

    /**
     * Keeps the push token (the comment) of the header's user.
     */
    private synchronized ProtoResultMessage saveToken(CommentRequestProto request) {
        User user = user(request.getHeader().getUserId());
        if (user == null) {
            return ProtoResultMessage.newBuilder().setResultCode(TOKEN_USER_WRONG).build();
        }
        user.token = request.getComment();
        return ProtoResultMessage.newBuilder().setResultCode(TOKEN_SAVED).build();
    }

    /**
     * The push token the user sent last, or null.
     */
    public synchronized String token(long userId) {
        User user = user(userId);
        return user == null ? null : user.token;
    }

    /**
     * The driver of the offer accepts (active) or rejects the seat request whose newest message
     * is user_id; the value is the request's new state.
     */
    private synchronized ProtoValueMessage confirm(ProfileRequestProto request) {
        for (ProtoMessageMessage message : messages) {
            ProtoTrackItemMessage offer = offer(message.getTrack().getTrackId());
            if (message.getMessageId() == request.getUserId() && offer.getOwner().getUserId() == request.getHeader().getUserId()
                    && requests(offer.getTrackId(), message.getTrack().getOwner().getUserId()).contains(message)) {
                int change = request.getActive() ? ACCEPTED : REJECTED;
                addMessage(offer, message.getTrack().getOwner(), change);
                return ProtoValueMessage.newBuilder().setValue(change).build();
            }
        }
        return null;
    }

    /**
     * The newest message of each seat request on the offer that is not cancelled, newest first;
     * only the passenger's own when passengerId is not 0.
     */
    private List<ProtoMessageMessage> requests(long trackId, long passengerId) {
        List<ProtoMessageMessage> newest = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            ProtoMessageMessage message = messages.get(i);
            long passenger = message.getTrack().getOwner().getUserId();
            if (message.getTrack().getTrackId() == trackId && (passengerId == 0 || passenger == passengerId)
                    && seen.add(passenger) && message.getType() != CANCELLED) {
                newest.add(message);
            }
        }
        return newest;
    }

    /**
     * Records a change of the passenger's seat request on the offer.
     */
    public synchronized void addMessage(ProtoTrackItemMessage offer, ProtoUserMessage passenger, int change) {
        messages.add(ProtoMessageMessage.newBuilder().setMessageId(messages.size() + 1).setType(change)
                .setTrack(offer.toBuilder().setOwner(passenger).setReporter(offer.getOwner()))
                .setSentAt(System.currentTimeMillis()).build());
    }

    /**
     * An offer as the app's MyTrack reads it: the price as status, the seats as rating, the group
     * as revision, the driver as user; the driver and the passengers with the profiles they hold now.
     */
    private ProtoMyTrackMessage myTrack(ProtoTrackItemMessage offer, List<ProtoMessageMessage> requests) {
        ProtoMyTrackMessage.Builder track = ProtoMyTrackMessage.newBuilder().setTrackId(offer.getTrackId()).setOrigin(offer.getStartPoint())
                .setDestination(offer.getEndPoint()).setStartTime(offer.getTimestamp()).setStatus(offer.getHeading())
                .setKind(offer.getAccuracy()).setRating(offer.getAltitude()).setRevision(offer.getRating())
                .setUser(profile(offer.getOwner())).setCompleted(true);
        for (ProtoMessageMessage request : requests) {
            ProtoMessageMessage.Builder message = request.toBuilder();
            message.getTrackBuilder().setOwner(profile(request.getTrack().getOwner()));
            track.addMessages(message);
        }
        return track.build();
    }

    private ProtoTrackItemMessage offer(long trackId) {
        for (ProtoTrackItemMessage offer : offers) {
            if (offer.getTrackId() == trackId) {
                return offer;
            }
        }
        return null;
    }

    /**
     * The account of the header's user; one the stand-in does not hold is known by id and nick.
     */
    private ProtoUserMessage user(ProtoHeartbeatMessage header) {
        User user = user(header.getUserId());
        if (user != null) {
            return user.toProto();
        }
        return ProtoUserMessage.newBuilder().setUserId(header.getUserId()).setNickname(header.getNickname()).build();
    }

    private static long day(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads places.csv, shipped beside this class.
     */
    private static List<ProtoGeocodeMessage> loadPlaces() {
        List<ProtoGeocodeMessage> places = new ArrayList<>();
        for (String[] fields : read("places.csv")) {
            places.add(ProtoGeocodeMessage.newBuilder().setCityName(fields[0])
                    .setPlaceType(Integer.parseInt(fields[1])).setRegion(fields[2])
                    .setCoordinates(ProtoCoordinatesMessage.newBuilder()
                            .setLatitude(Float.parseFloat(fields[3])).setLongitude(Float.parseFloat(fields[4])))
                    .build());
        }
        return places;
    }

    /**
     * Reads members.csv, shipped beside this class.
     */
    private static Map<String, ProtoAccountInfoMessage> loadGroups() {
        Map<String, ProtoAccountInfoMessage> groups = new HashMap<>();
        for (String[] fields : read("members.csv")) {
            groups.put(fields[0].toLowerCase(Locale.ROOT), ProtoAccountInfoMessage.newBuilder().setId(Integer.parseInt(fields[1]))
                    .setFirstName(fields[2]).setLastName(fields[3]).setEmail(fields[4]).build());
        }
        return groups;
    }

    /**
     * The lines of a data file beside this class, but for # comments, split at semicolons.
     */
    private static List<String[]> read(String name) {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Backend.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#")) {
                    lines.add(line.split(";"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }

    private User addUser(String email, String nick, String name, String surname, String phone, long birth, boolean male) {
        User user = new User();
        user.id = users.size() + 1;
        user.email = email;
        user.nick = nick;
        user.name = name;
        user.surname = surname;
        user.phone = phone;
        user.birth = birth;
        user.male = male;
        user.group = groups.getOrDefault(email.toLowerCase(Locale.ROOT), user.group);
        users.add(user);
        return user;
    }

    /**
     * An offer's owner with the profile its user holds now (a later profile update included).
     */
    private ProtoUserMessage profile(ProtoUserMessage owner) {
        User user = user(owner.getUserId());
        return user == null ? owner : owner.toBuilder().mergeFrom(user.toProto()).build();
    }

    private User user(long id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user with this e-mail or nick, in any letter case.
     */
    private User find(String login) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(login) || user.nick.equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    private static class User {
        long id;
        String email;
        String nick;
        String password;
        String name;
        String surname;
        String phone;
        long birth;
        boolean male;
        String facebookId = "";
        String token;
        String description = "";
        int cigarettes;
        int animals;
        boolean needsUpdate;
        /** The address of the avatar's file, or empty. */
        String avatar = "";
        ProtoAccountInfoMessage group = ProtoAccountInfoMessage.getDefaultInstance();

        /** The profile as the app reads it: the avatar's address as the stats' name, the group as preferences. */
        ProtoUserMessage toProto() {
            return ProtoUserMessage.newBuilder().setUserId(id).setEmail(email).setNickname(nick).setName(name)
                    .setLastName(surname).setPhoneNumber(phone).setTimestamp(birth).setSex(male)
                    .setFacebookId(facebookId).setDescription(description).setLevel(cigarettes).setPoints(animals)
                    .setStats(ProtoNamedEventMessage.newBuilder().setName(avatar)).setPreferences(group).build();
        }
    }
}
