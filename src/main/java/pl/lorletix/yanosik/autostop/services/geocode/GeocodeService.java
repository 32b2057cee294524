/*
 * Sends place-name geocode queries to NetworkService and hands the replies to registered
 * GeocodeListeners. getGeocodes builds a request from the query and the best known location. A
 * pooled background task then sends it, or parks it until the binding to NetworkService connects.
 * Replies arrive in the response handler, which replaces the shared descriptions list, adds a
 * placeholder or distances and a separator, and posts onResult to each listener. Failed geocode
 * requests become onGeocodeFailed calls. The network reference, the parked request and the
 * descriptions list are all written under the service instance's lock.
 */
package pl.lorletix.yanosik.autostop.services.geocode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import pl.lorletix.yanosik.autostop.new_network.MessageType;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkService;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.new_network.RequestHandler;
import pl.lorletix.yanosik.autostop.services.BackgroundTask;
import pl.lorletix.yanosik.autostop.services.PooledService;
import pl.lorletix.yanosik.autostop.services.network.messages.AutostopTrackEditRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.GeocodeResponse;
import pl.lorletix.yanosik.autostop.services.network.model.Coordinates;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.tracking.LocationHolder;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.Threads;

public class GeocodeService extends PooledService {
    private final IBinder binder = new GeocodeBinder();
    /**
     * True only when bindService succeeded, so onDestroy unbinds only a binding that was actually
     * made.
     */
    private boolean bound;
    /**
     * Starts empty and is replaced, not refilled, by each reply. Callers of getGeocodes receive
     * whatever list it holds at that moment.
     */
    private List<GeocodeDescription> descriptions = new ArrayList<>();
    /**
     * Created in onCreate, so addListener and clearListeners work only after onCreate has run.
     * Adding and clearing happen under this list's lock.
     */
    private List<GeocodeListener> listeners;
    private NetworkService networkService;
    /**
     * Holds at most one request. A newer query parked before the connection replaces an older one.
     */
    private AutostopTrackEditRequest pendingRequest;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Under the service's lock, which a query's task holds while it checks for the
            // service and parks its request.
            synchronized (GeocodeService.this) {
                networkService = ((NetworkService.LocalBinder) service).getService();
                networkService.addListener(responseListener);
                // Because the task checks and parks under the same lock, every parked request is
                // either sent here or sent directly by the task, and none is left behind.
                if (pendingRequest != null) {
                    networkService.send(pendingRequest, 1, 0);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private RequestHandler responseListener = new RequestHandler() {
        @Override
        public void onMessage(ParsableMessage message, NetworkMessage netMessage) {
            if (message instanceof GeocodeResponse) {
                GeocodeResponse response = (GeocodeResponse) message;
                synchronized (GeocodeService.this) {
                    // The field is replaced by the response's list under the service's lock, which
                    // stays the same whichever list the field holds.
                    descriptions = response.getDescriptions();
                    // An empty reply gets a single GeocodeDescription(3) entry, so listeners
                    // always receive a non-empty list. The entry is added to the response's own
                    // list, which must therefore allow additions.
                    if (descriptions.size() == 0) {
                        GeocodeDescription placeholder = new GeocodeDescription(3);
                        descriptions.add(placeholder);
                    } else {
                        // Distances are measured from the stored location; when that is null,
                        // updateDistances leaves the entries unchanged.
                        Location location = LocationHolder.getLocation();
                        updateDistances(descriptions, location);
                        insertSeparator();
                    }
                }
                // The lock is held only while posting. The runnable walks the listeners and reads
                // the descriptions field when it runs, so listeners get whichever list the field
                // holds at that time.
                synchronized (listeners) {

                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            for (GeocodeListener listener : listeners) {
                                Logger.logDebug("GeocodeService - " + Arrays.toString(descriptions.toArray()));
                                listener.onResult(true, descriptions);
                            }
                        }
                    });

                }
            }
        }

        @Override
        public void handle(NetworkMessage message) {
            // A request is recognised by its class. Only failed geocode requests are passed on to
            // the listeners.
            MessageType type = MessageType.fromRequestClass(message.getClass());
            if (type == MessageType.GEOCODE_REQUEST) {
                synchronized (listeners) {
                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Iterator<GeocodeListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                                GeocodeListener next = iterator.next();
                                next.onGeocodeFailed();
                            }
                        }
                    });

                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before any listener call or reply handling, since addListener, clearListeners
        // and both handler paths lock on this list.
        listeners = new ArrayList<>();
        // bindService returns false when no binding could be made; when it returns true, the
        // connection still arrives later through the callback.
        bound = bindService(new Intent(this, NetworkService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkService != null) {
            networkService.removeListener(responseListener);
        }
        // Unbinding only a successful binding avoids the IllegalArgumentException that
        // unbindService throws for an unregistered connection.
        if (bound) {
            unbindService(connection);
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addListener(GeocodeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Returns at once with the list from the latest reply received so far, which is empty before
     * any reply. This query's results reach listeners later, through onResult, or through
     * onGeocodeFailed if the request fails.
     */
    public List<GeocodeDescription> getGeocodes(String queryString) {
        Logger.logDebug("GeocodeService - getResponse: " + queryString);
        final AutostopTrackEditRequest request = new AutostopTrackEditRequest();
        request.setName(queryString);
        request.setTimeout(4000);
        request.setRadius(5000);
        // Locations are tried in order: the shared LocationHolder value first, then the last known
        // network-provider fix. With neither available, the request carries no coordinates.
        Location location = LocationHolder.getLocation();
        if (location != null) {
            request.setCoordinates(new Coordinates(location));
        } else {
            LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation may return null. It throws SecurityException when location
            // permission has not been granted.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                request.setCoordinates(new Coordinates(location));
            }
        }
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void execute() {
                // Checking and parking take the same lock as onServiceConnected, so this request
                // is either sent now or sent once the connection arrives.
                synchronized (GeocodeService.this) {
                    if (networkService != null) {
                        networkService.send(request, 1, 0);
                    } else {
                        pendingRequest = request;
                    }
                }
            }
        };
        submitTask(task);
        return descriptions;
    }

    /**
     * Inserts one separator, GeocodeDescription(2), before the first entry with more than zero
     * mistakes. For example, mistakes 0,0,1,2 give pos 2, and the list becomes 0,0,separator,1,2.
     * If every entry has zero mistakes, pos equals the size and nothing is inserted. Zero-mistake
     * entries after that point stay where they are. Re-entering this lock inside onMessage's block
     * is allowed because Java monitors are reentrant.
     */
    private void insertSeparator() {
        synchronized (this) {
            // pos counts the leading entries with zero or fewer mistakes and stops at the first
            // one with more.
            int pos = 0;
            for (Iterator<GeocodeDescription> iterator = descriptions.iterator(); iterator.hasNext(); ) {
                GeocodeDescription next = iterator.next();
                if (next.getMistakes() > 0) {
                    break;
                } else {
                    pos++;
                }
            }
            if (pos < descriptions.size()) {
                GeocodeDescription sep = new GeocodeDescription(2);
                boolean alreadyExist = false;
                // A separator is recognised by having the same extra state as a fresh one, so a
                // list that already holds a separator never gets a second.
                for (GeocodeDescription description : descriptions) {
                    if (description.getExtraState() == sep.getExtraState()) {
                        alreadyExist = true;
                        break;
                    }
                }
                if (!alreadyExist)
                    descriptions.add(pos, sep);
            }
        }
    }

    /**
     * Updates each entry's distance and course in place from the given location. A null location
     * leaves every entry untouched.
     */
    private void updateDistances(List<GeocodeDescription> list, Location location) {
        if (location != null) {
            for (GeocodeDescription description : list) {
                description.updateDistanceAndCourse(location);
            }
        }
    }

    @Override
    protected BackgroundTask execute() {
        return null;
    }

    /**
     * Gives same-process clients that bind to this service direct access to getGeocodes and the
     * listener methods.
     */
    public class GeocodeBinder extends Binder {
        public GeocodeService getService() {
            return GeocodeService.this;
        }
    }
}
