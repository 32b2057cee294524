/*
 * Bound service that turns UI calls into network requests and sends each result back to a listener
 * for that feature. On creation it binds to NetworkService. Requests made before the binding
 * completes wait in pendingMessages and are sent in order once onServiceConnected registers
 * networkCallback. Replies reach networkCallback.onMessage, which picks the listener from the
 * reply's class (and in one case from the request's class) and posts the call through
 * Threads.post. handle() maps a request back to its MessageType and reports failure to that kind's
 * listener. The search, offer, edit, confirm, password and account listeners are called in some
 * branches without a null check, so they need to be set before those requests go out.
 */
package pl.lorletix.yanosik.autostop.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.new_network.MessageType;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkService;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.new_network.RequestHandler;
import pl.lorletix.yanosik.autostop.services.account.AccountCallback;
import pl.lorletix.yanosik.autostop.services.callback.CountCallback;
import pl.lorletix.yanosik.autostop.services.callback.GeocodeCallback;
import pl.lorletix.yanosik.autostop.services.callback.IndexCallback;
import pl.lorletix.yanosik.autostop.services.callback.IntegerCallback;
import pl.lorletix.yanosik.autostop.services.callback.ItemListCallback;
import pl.lorletix.yanosik.autostop.services.callback.LongBooleanCallback;
import pl.lorletix.yanosik.autostop.services.callback.ResponseCallback;
import pl.lorletix.yanosik.autostop.services.callback.SegmentCallback;
import pl.lorletix.yanosik.autostop.services.callback.TrackCallback;
import pl.lorletix.yanosik.autostop.services.callback.TrackListCallback;
import pl.lorletix.yanosik.autostop.services.callback.TrackListResultCallback;
import pl.lorletix.yanosik.autostop.services.network.codes.PlaceType;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.services.network.messages.GeocodeResponse;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.IdRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.MultiTrackRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.EmailRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.NicknameRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.ProfileRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RouteRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.StatusRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackDetailsRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackEventRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.MyTrackListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.CounterResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.NotificationListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.RangeResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ServiceResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.SimpleListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.StatusResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TimestampResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TrackHistoryResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TrackListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ValueResponse;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSegment;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.Threads;

public class UltimateCommunicationService extends PooledService {

    /**
     * Null until onServiceConnected and set back to null on destroy; while it is null, sendMessage
     * queues instead of sending.
     */
    private NetworkService networkService;
    /**
     * Result of bindService; unbindService is called only when this is true.
     */
    private boolean bound;
    /**
     * First-in, first-out queue of requests made before the network service connected. It is
     * created in onCreate and emptied and dropped in onDestroy only if it still holds messages.
     */
    private Queue<NetworkMessage> pendingMessages;

    /**
     * Each listener gets the results for one kind of request, and is called only inside runnables
     * handed to Threads.post.
     */
    private TrackListResultCallback searchListener;
    private CountCallback geoListener;
    private TrackCallback myTracksListener;
    private ResponseCallback editListener;
    private IntegerCallback offerListener;
    private LongBooleanCallback confirmListener;
    private AccountCallback accountListener;
    private TrackListCallback routeListener;
    private ItemListCallback trackListener;
    private GeocodeCallback tripPlannerListener;
    private SegmentCallback infoListener;
    private IndexCallback passwordListener;

    /**
     * Registered with NetworkService on connection and removed in onDestroy; it is the one entry
     * point for replies and failed requests.
     */
    private RequestHandler networkCallback = new RequestHandler() {


        @Override
        public void handle(NetworkMessage message) {
            // MessageType constants are distinct, so at most one of the independent if-blocks
            // below matches a given request.
            MessageType messageType = MessageType.fromRequestClass(message.getClass());

            if (messageType == MessageType.SEARCH_TRACK_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        searchListener.onFailure();
                    }
                });
            }
            if (messageType == MessageType.OFFER_TRACK_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        offerListener.onFailure();
                    }
                });
            }

            if (messageType == MessageType.EDIT_TRACK_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        editListener.onFailure();
                    }
                });
            }

            if (messageType == MessageType.OFFER_CONFIRM_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmListener.onFailure();
                    }
                });
            }
            if (messageType == MessageType.SAVE_PASSWORD_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        passwordListener.onFailure();
                    }
                });
            }




            // A failed track listing is reported as having no tracks, not as an error.
            if (messageType == MessageType.GET_MY_TRACKS_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myTracksListener != null) {
                            myTracksListener.onNoTracks();
                        }
                    }
                });
            }

            // A failed profile update is reported as StatusCode.FAILURE through the same onResult
            // that a successful ServiceResponse uses.
            if (messageType == MessageType.UPDATE_USER_REQUEST) {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountListener != null) {
                            accountListener.onResult(StatusCode.FAILURE);
                        }
                    }
                });
            }
        }

        @Override
        public void onMessage(final ParsableMessage response, final NetworkMessage request) {
            Logger.logDebug("#### UltimateCommunicationService wyniki");

            if (response instanceof RangeResponse) {
                final RangeResponse rangeResponse = (RangeResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // The end field of the range reply holds the RouteRequest type it answers.
                        // ADD goes to onSuccess, MODIFY to onTimeout and DELETE to onCancel, and
                        // any other value goes to onFailure. For example, an end equal to
                        // TYPE_MODIFY reaches onTimeout.
                        if (rangeResponse.getEnd() == RouteRequest.TYPE_ADD){
                            accountListener.onSuccess();
                        }else if (rangeResponse.getEnd() == RouteRequest.TYPE_MODIFY){
                            accountListener.onTimeout();
                        }else if (rangeResponse.getEnd() == RouteRequest.TYPE_DELETE){
                            accountListener.onCancel();
                        }else {
                            accountListener.onFailure();
                        }
                        Logger.logDebug("edit result" + rangeResponse.getStart());
                        Logger.logDebug("edit type"+ rangeResponse.getEnd());
                    }
                });
            }

            if (response instanceof StatusResponse) {
                final StatusResponse statusResponse = (StatusResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // The status reply's value is passed on unchanged as a code.
                        accountListener.onCode(statusResponse.getValue());
                    }
                });
            }

            if (response != null && response instanceof TrackHistoryResponse) {
                final TrackHistoryResponse trackHistoryResponse = (TrackHistoryResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchListener != null) {
                            searchListener.onResult(trackHistoryResponse.getTracks());
                        }
                    }
                });
            }

            if (response instanceof MyTrackListResponse) {
                final MyTrackListResponse myTrackListResponse = (MyTrackListResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myTracksListener != null) {
                            myTracksListener.onTracks(myTrackListResponse.getTracks());
                        }
                    }
                });
            }

            if (response != null && response instanceof TimestampResponse) {
                final TimestampResponse timestampResponse = (TimestampResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (offerListener != null) {
                            // The timestamp value becomes the offer listener's integer result.
                            offerListener.onResult(timestampResponse.getValue());
                        }
                    }
                });
            }

            // This branch tests the request, not the reply: the confirm listener gets back the
            // message id and accept flag that were sent, and nothing read from the reply.
            if (request instanceof ProfileRequest) {
                final ProfileRequest profileRequest = (ProfileRequest) request;
                final ValueResponse valueResponseResult = (ValueResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (confirmListener != null) {
                            confirmListener.onResult(profileRequest.getUserId(), profileRequest.isActive());
                        }
                    }
                });
            }

            if (response != null && response instanceof GeocodeResponse) {
                final List<GeocodeDescription> descriptions = ((GeocodeResponse) response).getDescriptions();

                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // Descriptions are walked in reply order, and each one is logged until the
                        // loop breaks.
                        for (GeocodeDescription description : descriptions) {
                            Logger.logDebug("TripPlannerDialog - " + description.toString());

                            // Only the first city, town or village whose extra state is not 4 is
                            // delivered; the other entries are logged and skipped.
                            if (PlaceType.CITY.equals(description.getPlaceType()) ||
                                    PlaceType.TOWN.equals(description.getPlaceType()) ||
                                    PlaceType.VILLAGE.equals(description.getPlaceType())) {
                                // For example, with a village of extra state 4 followed by a town
                                // of extra state 1, the village is skipped and the town is
                                // delivered. The loop breaks at the first qualifying entry even
                                // when no trip planner listener is set.
                                if (description.getExtraState() == 4) {
                                    // ignore
                                } else {
                                    if (tripPlannerListener != null) {
                                        tripPlannerListener.onGeocodeResult(description);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            if (response != null && response instanceof CounterResponse) {
                final CounterResponse counterResponse = (CounterResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (passwordListener != null) {
                            // The reply's counter is the password listener's result.
                            passwordListener.onResult(counterResponse.getCounter());
                        }
                    }
                });
            }

            // The reply to a profile update (UPDATE_USER_REQUEST).
            if (response instanceof ServiceResponse) {
                final ServiceResponse serviceResponse = (ServiceResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountListener != null) {
                            accountListener.onResult(serviceResponse.getServiceType());
                        }
                    }
                });
            }


            if (response != null && response instanceof NotificationListResponse) {
                final NotificationListResponse notificationListResponse = (NotificationListResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackListener != null) {
                            // Notification lists go to the track listener as loaded items.
                            trackListener.onItemsLoaded(notificationListResponse.getNotifications());
                        }
                    }
                });
            }


            if (response != null && response instanceof TrackListResponse) {
                final TrackListResponse trackListResponse = (TrackListResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (routeListener != null) {
                            // Track lists go to the route listener.
                            routeListener.onTracksLoaded(trackListResponse.getTracks());
                        }
                    }
                });
            }

            if (response != null && response instanceof SimpleListResponse) {
                final SimpleListResponse simpleListResponse = (SimpleListResponse) response;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoListener != null) {
                            // Simple item lists go to the info listener as segments.
                            infoListener.onSegmentsLoaded(simpleListResponse.getItems());
                        }
                    }
                });
            }

        }
    };

    /**
     * Listeners are plain unsynchronised fields. Each setter replaces the earlier listener, and
     * null silences only the branches that check for it.
     */
    public void setSearchListener(TrackListResultCallback searchListener) {
        this.searchListener = searchListener;
    }

    public void setGeoListener(CountCallback geoListener) {
        this.geoListener = geoListener;
    }

    public void setMyTracksListener(TrackCallback myTracksListener) {
        this.myTracksListener = myTracksListener;
    }

    public void setEditListener(ResponseCallback editListener) {
        this.editListener = editListener;
    }

    public void setOfferListener(IntegerCallback offerListener) {
        this.offerListener = offerListener;
    }

    public void setConfirmListener(LongBooleanCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setAccountListener(AccountCallback accountListener) {
        this.accountListener = accountListener;
    }

    public void setRouteListener(TrackListCallback routeListener) {
        this.routeListener = routeListener;
    }

    public void setTrackListener(ItemListCallback trackListener) {
        this.trackListener = trackListener;
    }

    public void setTripPlannerListener(GeocodeCallback tripPlannerListener) {
        this.tripPlannerListener = tripPlannerListener;
    }

    public void setInfoListener(SegmentCallback infoListener) {
        this.infoListener = infoListener;
    }

    public void setPasswordListener(IndexCallback passwordListener) {
        this.passwordListener = passwordListener;
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // The callback is registered before the queue is flushed, so replies to queued requests
        // reach networkCallback. Because networkService is set by then, each polled message is
        // sent rather than queued again.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            networkService = ((NetworkService.LocalBinder) service).getService();
            networkService.addListener(networkCallback);

            if (pendingMessages != null && pendingMessages.size() > 0) {
                NetworkMessage message;
                while ((message = pendingMessages.poll()) != null) {
                    sendMessage(message);
                }
            }
        }
    };
    /**
     * Returned to every binding client; its getService returns this instance.
     */
    private IBinder binder = new LocalBinder();


    @Override
    protected BackgroundTask execute() {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // BIND_AUTO_CREATE creates NetworkService if needed. The connection arrives
        // asynchronously, so the queue set up here holds requests made before it.
        bound = bindService(new Intent(this, NetworkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        pendingMessages = new LinkedList<NetworkMessage>();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed before unbinding so that NetworkService no longer calls back
        // into this instance.
        if (bound) {
            if (networkService != null) {
                networkService.removeListener(networkCallback);
            }
            unbindService(serviceConnection);
            networkService = null;
        }

        // Messages still queued at this point are discarded without being sent.
        if (pendingMessages != null && pendingMessages.size() > 0) {
            pendingMessages.clear();
            pendingMessages = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void sendMessage(NetworkMessage message) {
        // Retry number 2 and request type 0 are used for every request sent by this service.
        sendMessage(message, 2, 0);
    }

    /**
     * A queued message keeps no retry number or request type. The flush in onServiceConnected goes
     * through the one-argument overload, so queued messages go out with retry 2 and type 0.
     */
    private void sendMessage(NetworkMessage message, int retryNumber, int requestType) {
        if (networkService != null) {
            networkService.send(message, retryNumber, requestType);
        } else {
            pendingMessages.offer(message);
        }
    }

    public void resetState() {
    }

    /**
     * Like every public request method below, this returns at once; any result arrives later
     * through the listener fields.
     */
    public void remindPassword(String nickname) {
        NicknameRequest nicknameRequest = new NicknameRequest();
        nicknameRequest.setNickname(nickname);

        sendMessage(nicknameRequest);
    }

    public void sendUserInfo() {

        // Profile values are read from a new Activation instance and passed to the setters as they
        // are.
        Activation activation = Activation.newInstance();
        TrackDetailsRequest profileRequest = new TrackDetailsRequest();

        // Height and weight are overwritten by the setters below.
        profileRequest.setBirthDate(activation.getBirthday());
        profileRequest.setCity(activation.getDescription());
        profileRequest.setHeight(0);
        profileRequest.setWeight(0);

        profileRequest.setFirstName(activation.getName());
        profileRequest.setLastName(activation.getSurname());
        profileRequest.setGender(activation.getSex());
        profileRequest.setPhone(activation.getPhoneNumber());
        profileRequest.setWeight(activation.getAnimals());
        profileRequest.setHeight(activation.getCigarettes());
        // The e-mail travels as the vehicle model, which goes out only when it differs from the account's.
        profileRequest.setVehicleModel(activation.getEmail());

        // The Base64 text itself is sent as its UTF-8 bytes; it is not decoded into image bytes.
        if (activation.getAvatarBase64() != null) {
            try {
                profileRequest.setAvatar(ByteString.copyFrom(activation.getAvatarBase64(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        sendMessage(profileRequest);

    }

    /**
     * Wysyła zgłoszenie w celu znalezienia drogi.
     */

    public void searchTracks(Track track) {
        Logger.logDebug(getServiceName() + " -> searchTracks(" + track + ")");

        TrackRequest trackRequest = new TrackRequest();
        trackRequest.setTrack(track);

        sendMessage(trackRequest);
    }

    public void requestMyTracks() {
        Logger.logDebug(getServiceName() + " -> requestMyTracks");

        // The request is sent with no fields set.
        StatusRequest statusRequest = new StatusRequest();

        sendMessage(statusRequest);
    }

    public void offerTrack(long id) {
        Logger.logDebug(getServiceName() + " -> offerTrack(" + id + ")");

        IdRequest idRequest = new IdRequest();
        idRequest.setId(id);

        sendMessage(idRequest);
    }

    public void cancelTrack(long trackId) {
        RouteRequest routeRequest = new RouteRequest();
        routeRequest.setRouteId(trackId);
        // The route type selects the operation on the same request class: ADD, MODIFY, DELETE or
        // CANCEL.
        routeRequest.setRouteType(RouteRequest.TYPE_CANCEL);

        sendMessage(routeRequest);
    }

    /**
     * Deletion sends the whole track, while cancelTrack sends only the route id.
     */
    public void deleteTrack(MyTrack track) {
        RouteRequest request = new RouteRequest();
        request.setTrack(track);
        request.setRouteType(RouteRequest.TYPE_DELETE);

        sendMessage(request);
    }

    /**
     * The message id travels in the user id field and the decision in the active flag; the reply
     * handler reads both back from this request object.
     */
    public void confirmTrackOffer(long messageId, boolean accepted) {
        Logger.logDebug(getServiceName() + " -> confirmTrackOffer(" + messageId + ", " + accepted + ")");

        ProfileRequest profileRequest = new ProfileRequest();
        profileRequest.setUserId(messageId);
        profileRequest.setActive(accepted);

        sendMessage(profileRequest);
    }

    /**
     * Add and modify build the same request with the full track and differ only in route type,
     * which the range reply's end value reports back.
     */
    public void addTrack(MyTrack myTrack) {
        RouteRequest routeRequest = new RouteRequest();
        routeRequest.setRouteType(RouteRequest.TYPE_ADD);
        routeRequest.setTrack(myTrack);

        sendMessage(routeRequest);
    }

    public void modifyTrack(MyTrack myTrack) {
        RouteRequest routeRequest = new RouteRequest();
        routeRequest.setRouteType(RouteRequest.TYPE_MODIFY);
        routeRequest.setTrack(myTrack);

        sendMessage(routeRequest);
    }

    public void sendWaypoint(TrackSegment waypoint) {
        TrackEventRequest trackEventRequest = new TrackEventRequest();
        trackEventRequest.setTrackElement(waypoint);

        sendMessage(trackEventRequest);
    }

    /**
     * A batch of waypoints goes out as one MultiTrackRequest, so a list needs one send instead of
     * one per waypoint.
     */
    public void sendWaypoints(ArrayList<TrackSegment> segments) {
        MultiTrackRequest multiTrackRequest = new MultiTrackRequest();
        multiTrackRequest.setTrackElements(segments);

        sendMessage(multiTrackRequest);
    }

    public void savePassword(String password) {
        // The password is carried in the request's reason field.
        EmailRequest passwordRequest = new EmailRequest();
        passwordRequest.setReason(password);

        sendMessage(passwordRequest);
    }


    /**
     * getService hands out the service object itself, so this binder serves clients in the same
     * process only.
     */
    public class LocalBinder extends Binder {

        public UltimateCommunicationService getService() {
            return UltimateCommunicationService.this;
        }
    }
}
