/*
 * Builds the screen for creating or editing a ride offer. It prefills the start place from the
 * device position through a geocode request, lets the user pick places in GeoSearchActivity and
 * the date and time in picker dialogs, then assembles a MyTrack and hands it to the host activity.
 * The host must implement AddOfferListener, which receives addTrack or updateTrack followed by
 * notifyChanged. The pickers and search results write the shared fields sourceLocation,
 * destinationLocation and calendar, and buildTrack reads them. On submit the field validators run
 * first, then validateTrack checks for distinct cities and the distance-based price limit, and
 * only then does the blur progress overlay appear.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.offer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.new_network.ProtoCommunication;
import pl.lorletix.yanosik.autostop.new_network.ResponseHandler;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketErrorResponse;
import pl.lorletix.yanosik.autostop.services.network.codes.PlaceType;
import pl.lorletix.yanosik.autostop.services.network.messages.AutostopTrackEditRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.GeocodeResponse;
import pl.lorletix.yanosik.autostop.services.network.model.Coordinates;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.tracking.LocationHolder;
import pl.lorletix.yanosik.autostop.ui.activities.GeoSearchActivity;
import pl.lorletix.yanosik.autostop.ui.callbacks.VisibilityListener;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.MyOffersListFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.spinner.ClickToSelectEditText;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.spinner.IndexedItem;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.FutureDateRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.GeocodeRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ButtonValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.FocusValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.util.FormatUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;
import pl.lorletix.yanosik.autostop.util.GeoUtils;
import pl.lorletix.yanosik.autostop.util.Logger;
import pl.lorletix.yanosik.autostop.util.Threads;

/**
 * Implements both picker callbacks so the date and time dialogs opened by showPicker report back
 * to onDateSet and onTimeSet.
 */
public class AddOfferFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener {
    public static final String TAG = "view-add-offer-fragment";
    /**
     * Bundle key under which newInstance stores the edited track and loadEditedTrack reads it
     * back.
     */
    private static String editOfferArgKey = "edit_my_offer";
    /**
     * Multiplier on the straight-line distance in kilometres used by calculatePrice, so 100 km
     * gives an estimated price of 130.
     */
    private static double priceFactor = 1.3;
    /**
     * Percentage of the estimated price allowed as the limit; it is also the flat limit itself
     * when the estimate is 100 or less.
     */
    private static int marginPercent = 30;
    private Toolbar toolbar;
    private RelativeLayout blurLayout;
    private LinearLayout rootLayout;
    private LinearLayout moneyLayout;
    /**
     * Chosen start place, written by the geocode prefill, by the search result with request code
     * 1004 or by the edited track; buildTrack and the validators read it.
     */
    private GeocodeDescription sourceLocation;
    /**
     * Chosen end place, written by the search result with request code 1003 or by the edited
     * track.
     */
    private GeocodeDescription destinationLocation;
    private EditText sourceEdit;
    private EditText destinationEdit;
    /**
     * Host activity, set only when it implements VisibilityListener; it is told it is unpaused in
     * setupToolbar and paused in onDestroy.
     */
    private VisibilityListener host;
    private EditText dateEdit;
    private EditText timeEdit;
    private EditText moneyEdit;
    private EditText phoneEdit;
    private Button addOfferButton;
    private TextInputLayout phoneLayout;
    /**
     * Single-thread executor that runs the geocode task; a new one is created on each run and the
     * latest is shut down in onPause.
     */
    private ExecutorService executor;
    private LocationManager locationManager;
    private ClickToSelectEditText peopleEdit;
    private TextInputLayout sourceCityLayout;
    private TextInputLayout destinationCityLayout;
    private TextInputLayout dateLayout;
    private TextInputLayout timeLayout;
    private AddOfferListener listener;
    /**
     * Track being edited, set by loadEditedTrack when arguments exist; the submit handler reuses
     * its id.
     */
    private MyTrack editedTrack;
    /**
     * Polish-locale formats used by fillFormFromTrack to show the edited start time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMM d yyyy", new Locale("pl"));
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("pl"));
    /**
     * Geocode request shared with tripPlannerTask, which was built with this same object, so each
     * caller sets its coordinates before executing the task.
     */
    private AutostopTrackEditRequest tripPlanRequest = new AutostopTrackEditRequest();
    /**
     * Chosen departure time: initialised in onCreateView, changed by the pickers or the edited
     * track, and read by buildTrack as the start time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Kept as a field so the date rule rebuilt in buildValidators is always attached to the same
     * trigger instance.
     */
    private ButtonValidationTrigger timeValidator = new ButtonValidationTrigger();
    /**
     * Replaced by buildValidators on each validateInputs call so the rules see the current places.
     */
    private List<ValidationController> validators = new ArrayList<>();
    private Activation activation = Activation.newInstance();
    /**
     * Opens the place search for the destination, seeded with the field's current text; request
     * code 1003 routes the result in onActivityResult.
     */
    private View.OnTouchListener destinationTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only when the finger lifts, so one tap starts one activity.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Intent intent = new Intent(getActivity(), GeoSearchActivity.class);
                intent.putExtra("geosearch_input", destinationEdit.getText().toString());
                startActivityForResult(intent, 1003);
            }
            // Returning false keeps the field's normal touch handling.
            return false;
        }
    };
    /**
     * Same as the destination listener, but request code 1004 marks the result as the start place.
     */
    private View.OnTouchListener sourceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Intent intent = new Intent(getActivity(), GeoSearchActivity.class);
                intent.putExtra("geosearch_input", sourceEdit.getText().toString());
                startActivityForResult(intent, 1004);
            }
            return false;
        }
    };
    /**
     * Builds the track from the form, runs the field validators, then the track checks; only when
     * both pass does it show the progress overlay and hand the track to the host.
     */
    private View.OnClickListener addOfferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // buildTrack parses the seat count with Integer.valueOf, so the people field must hold
            // a number before validation runs.
            MyTrack myTrack = buildTrack();

            if (validateInputs()) {
                if (validateTrack(myTrack)) {

                    showBlurProgress();
                    // In edit mode the new track takes the edited track's id so the host updates
                    // it rather than adding one; buildTrack itself always sets -1.
                    if (editedTrack != null) {
                        myTrack.setTrackId(editedTrack.getTrackId());
                        listener.updateTrack(myTrack);
                        listener.notifyChanged();
                    } else {
                        listener.addTrack(myTrack);
                        listener.notifyChanged();
                    }
                }
            }
        }
    };
    /**
     * Toolbar back arrow: swaps this fragment for the offers list in R.id.rootLayout and tells the
     * host its data may have changed.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), R.id.rootLayout, MyOffersListFragment.class);

            if (listener != null)
                listener.notifyChanged();
        }
    };
    /**
     * Shared by the date and time fields; the touched view decides which picker opens.
     */
    private View.OnTouchListener pickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v == dateEdit) {
                    showPicker("datepicker");
                } else if (v == timeEdit)
                    showPicker("timepicker");
            }
            return false;
        }
    };
    /**
     * Clears the amount on every touch event, not only on finger lift, so the user types the price
     * from empty.
     */
    private View.OnTouchListener clearMoneyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            moneyEdit.setText("");
            return false;
        }
    };
    /**
     * Geocode request for the device position; only onMessage reacts, prefilling the start place
     * from the response.
     */
    private ProtoCommunication tripPlannerTask = new ProtoCommunication(
            new ResponseHandler() {
                @Override
                public void onRequestFailed(NetworkMessage networkMessage) {

                }

                @Override
                public void onMessage(ParsableMessage message,
                                       NetworkMessage networkMessage) {

                    // Only a GeocodeResponse is handled; other message types are ignored.
                    if (message instanceof GeocodeResponse) {
                        // The loop and view updates run in a Runnable passed to Threads.post
                        // instead of on the calling thread.
                        Threads.post(new Runnable() {

                            @Override
                            public void run() {
                                final List<GeocodeDescription> descriptionList = ((GeocodeResponse) message).getDescriptions();

                                Logger.logDebug("TripPlannerDialog - descriptionList: " + descriptionList.size());
                                // Prefill the origin with the first nearby city, town or village unless an offer is being edited
                                for (GeocodeDescription item : descriptionList) {
                                    Logger.logDebug("TripPlannerDialog - " + item.toString());

                                    if (PlaceType.CITY.equals(item.getPlaceType()) ||
                                            PlaceType.TOWN.equals(item.getPlaceType()) ||
                                            PlaceType.VILLAGE.equals(item.getPlaceType())) {
                                        // Items whose extra state equals 4 are skipped and the
                                        // search moves to the next item.
                                        if (item.getExtraState() != 4) {
                                            // loadEditedTrack returns true in edit mode, so the
                                            // edited origin is kept; the call also sets
                                            // editedTrack as a side effect.
                                            if (!loadEditedTrack()) {
                                                // Clearing first and then appending leaves the
                                                // cursor at the end of the new text.
                                                sourceEdit.setText("");
                                                sourceEdit.append(FormatUtils.getDescriptionText(item));
                                                sourceLocation = item;
                                            }

                                            // Stops at the first accepted item even when edit mode
                                            // left the field untouched.
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onResponseReceived(ParsableMessage message,
                                            NetworkMessage networkMessage) {

                }

                @Override
                public void onTicketError(TicketErrorResponse communicationsError) {

                }

                @Override
                public void onRequestSent(NetworkMessage request) {

                }
            }, tripPlanRequest,
            1,
            0);
    /**
     * On the first network fix it caches the position in LocationHolder, points the shared request
     * at it, runs the geocode task and unregisters both listeners, so a later GPS fix does not run
     * the task again.
     */
    private LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LocationHolder.setLocation(location);
                // The name is the fix as "latitude,longitude" text, for example "1.5,2.5".
                tripPlanRequest.setName(location.getLatitude() + "," + location.getLongitude());
                tripPlanRequest.setCoordinates(new Coordinates(location));
                tripPlanRequest.setRadius(4000);
                tripPlanRequest.setMaxResults(5000);
                // A new executor is created for each run; onPause shuts down only the one stored
                // last.
                executor = Executors.newSingleThreadExecutor();
                executor.execute(tripPlannerTask);

                locationManager.removeUpdates(networkLocationListener);
                locationManager.removeUpdates(gpsLocationListener);
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * Same steps as the network listener, for a GPS fix; whichever provider reports first wins.
     */
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                LocationHolder.setLocation(location);
                tripPlanRequest.setName(location.getLatitude() + "," + location.getLongitude());
                tripPlanRequest.setCoordinates(new Coordinates(location));
                tripPlanRequest.setRadius(4000);
                tripPlanRequest.setMaxResults(5000);
                executor = Executors.newSingleThreadExecutor();
                executor.execute(tripPlannerTask);

                locationManager.removeUpdates(networkLocationListener);
                locationManager.removeUpdates(gpsLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; callers
     * wanting edit mode use newInstance.
     */
    public AddOfferFragment() {
    }

    /**
     * Binds the host as AddOfferListener and reports a host without it through
     * FragmentUtils.throwInvalidContainer; setHasOptionsMenu(true) lets the fragment take part in
     * the options menu.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);

        if (activity instanceof AddOfferListener)
            listener = (AddOfferListener) activity;
        else
            FragmentUtils.throwInvalidContainer(activity, this, "You must implement AddOfferInterface interface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the fragment in edit mode: the track travels as a Parcelable argument under
     * editOfferArgKey and loadEditedTrack reads it back.
     */
    public static AddOfferFragment newInstance(MyTrack myTrack) {
        AddOfferFragment f = new AddOfferFragment();
        Bundle args = new Bundle();
        args.putParcelable(editOfferArgKey, myTrack);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns true whenever an arguments bundle is present, which newInstance always sets, and
     * copies the parcelled track into editedTrack; a fragment made with the plain constructor has
     * no arguments and stays in add mode.
     */
    private boolean loadEditedTrack() {
        boolean result = false;
        if (getArguments() != null) {
            editedTrack = new MyTrack();
            editedTrack = getArguments().getParcelable(editOfferArgKey);
            result = true;
        }
        return result;
    }

    /**
     * Runs setup in a fixed order: views are bound before listeners use them, the phone is filled
     * before edit mode may overwrite it with the track owner's phone, and the location request
     * starts before edit data is loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_autostop_offer, container, false);
        // The default departure is two hours ahead on the full hour, so 14:37 becomes 16:00;
        // seconds and milliseconds keep their current values.
        calendar.add(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);

        setupToolbar();
        bindViews(view);
        setupListeners();
        setupPeopleSpinner();
        fillPhone();
        requestCurrentLocation();

        if (loadEditedTrack()) {
            fillFormFromTrack();
        }
        // A non-zero group id hides the price section; buildTrack still reads whatever the amount
        // field holds, and an empty field parses to 0.
        if (Activation.newInstance().getGroupId()!=0) {
            moneyLayout = (LinearLayout) view.findViewById(R.id.set_money_view);
            moneyLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Takes the toolbar from the activity's layout, not from the fragment view, so the activity
     * must contain R.id.actionbar.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.actionbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        if (getActivity() instanceof VisibilityListener) {
            host = (VisibilityListener) getActivity();
            host.setPaused(false);
        }
    }

    /**
     * Finds every form view in the inflated layout; all later setup methods rely on these fields.
     */
    private void bindViews(View view) {
        blurLayout = (RelativeLayout) view.findViewById(R.id.blurView);
        rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);

        addOfferButton = (Button) view.findViewById(R.id.new_offer_add_offer);

        destinationCityLayout = (TextInputLayout) view.findViewById(R.id.dialog_destination_city_text_input_layout);
        sourceCityLayout = (TextInputLayout) view.findViewById(R.id.dialog_source_city_text_input_layout);
        dateLayout = (TextInputLayout) view.findViewById(R.id.dialog_date_trip_text_input_layout);
        timeLayout = (TextInputLayout) view.findViewById(R.id.dialog_time_trip_text_input_layout);
        phoneEdit = (EditText) view.findViewById(R.id.user_phone_number);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.phoneInputLayout);
        moneyEdit = (EditText) view.findViewById(R.id.fragment_autostop_offer_money);
        dateEdit = (EditText) view.findViewById(R.id.dialog_date_trip);
        timeEdit = (EditText) view.findViewById(R.id.dialog_time_trip);
        destinationCityLayout = (TextInputLayout) view.findViewById(R.id.dialog_destination_city_text_input_layout);
        destinationEdit = (EditText) view.findViewById(R.id.destination_edit_text);
        sourceCityLayout = (TextInputLayout) view.findViewById(R.id.dialog_source_city_text_input_layout);
        sourceEdit = (EditText) view.findViewById(R.id.source_edit_text);
        peopleEdit = (ClickToSelectEditText) view.findViewById(R.id.fragment_autostop_offer_people);
    }

    private void setupListeners() {

        rootLayout.setOnTouchListener(touchListener);

        sourceEdit.setOnTouchListener(sourceTouchListener);
        destinationEdit.setOnTouchListener(destinationTouchListener);

        addOfferButton.setOnClickListener(addOfferClickListener);

        // Removing the key listener stops typing in the date and time fields, so only the pickers
        // change them.
        dateEdit.setKeyListener(null);
        dateEdit.setOnTouchListener(pickerTouchListener);
        timeEdit.setKeyListener(null);
        timeEdit.setOnTouchListener(pickerTouchListener);

        // Shows the default departure from calendar in the FormatUtils formats that FutureDateRule
        // later parses.
        dateEdit.setText(FormatUtils.formatDate(calendar.getTime()));
        timeEdit.setText(FormatUtils.formatTime(calendar.getTime()));

        // PlnTextWatcher reformats the amount as it is typed; parseAmount later strips everything
        // except digits.
        moneyEdit.addTextChangedListener(new FormatUtils.PlnTextWatcher(moneyEdit));
        moneyEdit.setOnTouchListener(clearMoneyTouchListener);
    }

    private void setupPeopleSpinner() {
        List<IndexedItem> items = new ArrayList<>();
        // Offers seat counts 1 through 8.
        for (int i = 1; i < 9; i++)
            items.add(new IndexedItem(i));

        peopleEdit.setItems(items);
    }

    /**
     * Takes the phone from the activation record: a placeholder string when it is empty, the
     * FormatUtils layout for exactly 9 characters, otherwise the raw value.
     */
    private void fillPhone() {
        if (FormatUtils.isEmpty(activation.getPhoneNumber())) {
            phoneEdit.setText(R.string.common_phone_number_null);
        } else if (activation.getPhoneNumber().length() == 9) {
            phoneEdit.setText(FormatUtils.formatPhoneNumber(activation.getPhoneNumber()));
        } else {
            phoneEdit.setText(activation.getPhoneNumber());
        }
    }

    /**
     * Uses the cached LocationHolder position, or failing that the last known network position;
     * with either it runs the geocode task at once, otherwise it waits for a provider fix through
     * the listeners.
     */
    private void requestCurrentLocation() {
        Location userLocation = LocationHolder.getLocation();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (userLocation == null) {
            userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        Logger.logDebug("TripPlannerDialog - userLocation: " + userLocation);
        if (userLocation != null) {
            tripPlanRequest.setName(userLocation.getLatitude() + "," + userLocation.getLongitude());
            tripPlanRequest.setCoordinates(new Coordinates(userLocation));
            tripPlanRequest.setRadius(4000);
            tripPlanRequest.setMaxResults(5000);
            executor = Executors.newSingleThreadExecutor();
            executor.execute(tripPlannerTask);
        } else {
            // The first fix of either provider fills the start place.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
        }
    }

    /**
     * Both pickers open at the current moment, not at the value in calendar, and report the chosen
     * value back to this fragment.
     */
    private void showPicker(String value) {
        Calendar now = Calendar.getInstance();

        if (value.equals("timepicker")) {
            com.sleepbot.datetimepicker.time.TimePickerDialog tpd = TimePickerDialog
                    .newInstance(this, now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE), true, false);
            tpd.show(getFragmentManager(), "timepicker");
        }

        if (value.equals("datepicker")) {
            DatePickerDialog dpd = DatePickerDialog
                    .newInstance(this, now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH),
                            false);
            dpd.show(getFragmentManager(), "datepicker");
        }
    }

    /**
     * In edit mode it shows the track's places and disables both fields so the endpoints cannot
     * change, copies the start time into calendar so an unchanged submit keeps it, and relabels
     * the button.
     */
    private void fillFormFromTrack() {
        sourceLocation = editedTrack.getOrigin();
        destinationLocation = editedTrack.getDestination();

        // Joins POI, place and city with spaces even when parts are empty; onActivityResult
        // instead skips parts of one character or fewer.
        sourceEdit.setText(sourceLocation.getPoiName() + " " + sourceLocation.getPlaceName() + " " + sourceLocation.getCityName());
        destinationEdit.setText(destinationLocation.getPoiName() + " " + destinationLocation.getPlaceName() + " " + destinationLocation.getCityName());

        sourceEdit.setEnabled(false);
        destinationEdit.setEnabled(false);

        Date start = new Date(editedTrack.getStartTime());
        dateEdit.setText(dateFormat.format(start));
        timeEdit.setText(timeFormat.format(start));
        calendar.setTime(new Date(editedTrack.getStartTime()));

        peopleEdit.setText(String.valueOf(editedTrack.getSeats()));
        moneyEdit.setText(String.valueOf(editedTrack.getPrice()));
        // Same rule as fillPhone: exactly 9 characters get the FormatUtils layout, anything else
        // is shown raw.
        if (editedTrack.getUser().getPhoneNumber().length() == 9) {
            phoneEdit.setText(FormatUtils.formatPhoneNumber(editedTrack.getUser().getPhoneNumber()));
        } else {
            phoneEdit.setText(editedTrack.getUser().getPhoneNumber());
        }

        addOfferButton.setText(R.string.autostop_new_offer_change_offer);
    }

    /**
     * Uses the non-short-circuit & so every validator runs and shows its error even after one has
     * failed; the result is true only if all of them pass.
     */
    private boolean validateInputs() {
        buildValidators();

        boolean valid = true;
        for (ValidationController validationController : validators)
            valid = valid & validationController.validate();

        return valid;
    }

    /**
     * Stops the geocode executor and location updates so no callbacks arrive while paused; they
     * start again only when onCreateView runs requestCurrentLocation again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (locationManager != null) {
            locationManager.removeUpdates(networkLocationListener);
            locationManager.removeUpdates(gpsLocationListener);
        }
    }

    /**
     * Mirrors setupToolbar by telling the host it is paused again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (host != null) {
            host.setPaused(true);
        }
    }

    /**
     * Changes only hour and minute in calendar, keeping the chosen date; the field shows the time
     * through a fresh Calendar.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        timeEdit.setText(FormatUtils.formatTime(time.getTime()));

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
    }

    /**
     * calendar.set(year, month, day) keeps the chosen hour and minute; month is zero-based as in
     * Calendar, so 0 means January.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        dateEdit.setText(FormatUtils.formatDate(date.getTime()));

        calendar.set(year, month, day);
    }

    /**
     * Keeps only digits, so "12,50 zł" becomes 1250, "-5" becomes 5 and text without digits
     * becomes 0; more digits than an int can hold make Integer.valueOf throw
     * NumberFormatException.
     */
    public static int parseAmount(String money) {
        money = money.replaceAll("\\D+", "");
        return Integer.valueOf(money.length() < 1 ? "0" : money);
    }

    /**
     * A missing endpoint or the same city returns false with no dialog, leaving the messages to
     * the field validators; only a valid pair goes on to the price check. City names are compared
     * with equals, so case matters.
     */
    private boolean validateTrack(MyTrack myTrack) {
        // Origin and destination must be set and lie in different cities
        if (myTrack.getDestination() != null && myTrack.getOrigin() != null) {
            if (!myTrack.getOrigin().getCityName().equals(myTrack.getDestination().getCityName())) {
                if (myTrack.getDestination() != null && !isWithinPriceLimit(myTrack)) {
                    showPriceTooBigDialog(calculatePrice(myTrack));
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the form into a new track. Id and kind start at -1, and the submit handler replaces
     * the id in edit mode. Price comes from parseAmount, seats from the people field and the group
     * from the activation record.
     */
    private MyTrack buildTrack() {
        MyTrack myTrack = new MyTrack();
        myTrack.setTrackId(-1L);
        myTrack.setKind(-1);
        myTrack.setOrigin(sourceLocation);
        myTrack.setDestination(destinationLocation);
        myTrack.setStartTime(calendar.getTimeInMillis());
        myTrack.setPrice(parseAmount(moneyEdit.getText().toString()));
        myTrack.setSeats(Integer.valueOf(peopleEdit.getText().toString()));
        myTrack.setGroupId(Activation.newInstance().getGroupId());
        return myTrack;
    }

    /**
     * Hides the overlay that showBlurProgress shows on submit.
     */
    public void hideBlurView() {
        blurLayout.setVisibility(View.GONE);
    }

    /**
     * With either endpoint missing the result keeps price 0, limit 0 and withinLimit false. For
     * places 200 km apart: 200000 × 1.3 / 1000 = 260, and the limit is 260 × 30 / 100 = 78, so 80
     * fails and 78 passes. For 50 km the estimate is 65, which is at most 100, so the limit is the
     * flat 30.
     */
    public PriceResult calculatePrice(MyTrack myTrack) {
        PriceResult priceResult = new PriceResult();

        if (myTrack.getOrigin() != null) {
            if (myTrack.getDestination() != null) {
                // Estimated price from the distance; the limit is marginPercent of it above 100, else marginPercent itself
                priceResult.setPrice((int) (GeoUtils.distanceMeters(
                        myTrack.getOrigin().getCoordinates(),
                        myTrack.getDestination().getCoordinates()) * priceFactor / 1000.0));

                // Integer division truncates, so an estimate of 101 gives 101 × 30 / 100 = 30.
                if (priceResult.getPrice() > 100) {
                    priceResult.setLimit(
                            (priceResult.getPrice() * marginPercent / 100
                            ));
                } else
                    priceResult.setLimit(marginPercent);

                // Compares against the amount in the field now, not the price stored in the track.
                priceResult.setWithinLimit(priceResult.getLimit()
                        >= parseAmount(moneyEdit.getText().toString()));
            }
        }
        return priceResult;
    }

    /**
     * Computes a fresh PriceResult on each call; validateTrack calls calculatePrice again to build
     * the dialog.
     */
    private boolean isWithinPriceLimit(MyTrack myTrack) {
        return calculatePrice(myTrack).isWithinLimit();
    }

    /**
     * Rebuilt each time because each rule captures the current place objects when it is
     * constructed; the two GeocodeRule instances take the places in opposite order and differ in
     * the final flag.
     */
    private void buildValidators() {
        validators = new ArrayList<>();

        validators.add(new ValidationController(
                new GeocodeRule(getResources(), sourceLocation, destinationLocation, false),
                new TextInputErrorDisplay(sourceCityLayout),
                new FocusValidationTrigger(sourceEdit)));

        validators.add(new ValidationController(
                new GeocodeRule(getResources(), destinationLocation, sourceLocation, true),
                new TextInputErrorDisplay(destinationCityLayout),
                new FocusValidationTrigger(destinationEdit)));

        // The date rule reads the date and time field text in the FormatUtils formats, reports on
        // dateLayout and uses the shared button trigger.
        validators.add(new ValidationController(
                new FutureDateRule(
                        getResources(),
                        timeEdit,
                        dateEdit,
                        FormatUtils.DATE_FORMAT,
                        FormatUtils.TIME_FORMAT
                ),
                new TextInputErrorDisplay(dateLayout),
                timeValidator));
    }

    /**
     * The message is HTML with the limit filled in. The movement method is set after show because
     * the dialog's views exist only once it is shown, and it makes links in the message clickable.
     */
    private void showPriceTooBigDialog(PriceResult priceResult) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(Html.fromHtml(
                        getString(
                                R.string.autostop_new_offer_too_big_price_message,
                                priceResult.getLimit()))).create();

        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Covers the form with the blur layout and a progress message until hideBlurView runs.
     */
    private void showBlurProgress() {
        blurLayout.setVisibility(View.VISIBLE);
        BlurHelper.showWithMessage(blurLayout, R.string.alert_dialog_message_adding_new_trip);
    }

    /**
     * Results are routed by request code; resultCode is not checked, and a null data intent leaves
     * the fields unchanged. Each part is appended only when longer than one character, so an empty
     * POI name adds neither text nor a leading space.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && data != null) {
            sourceLocation = data.getParcelableExtra("geosearch_result");

            sourceEdit.setText("");
            if (sourceLocation.getPoiName().length() > 1) {
                sourceEdit.append(sourceLocation.getPoiName());
                sourceEdit.append(" ");
            }
            if (sourceLocation.getPlaceName().length() > 1) {
                sourceEdit.append(sourceLocation.getPlaceName());
                sourceEdit.append(" ");
            }
            if (sourceLocation.getCityName().length() > 1) {
                sourceEdit.append(sourceLocation.getCityName());
            }

            sourceEdit.requestFocus();
        }
        if (requestCode == 1003 && data != null) {
            destinationLocation = data.getParcelableExtra("geosearch_result");
            destinationEdit.setText("");
            if (destinationLocation.getPoiName().length() > 1) {
                destinationEdit.append(destinationLocation.getPoiName());
                destinationEdit.append(" ");
            }
            if (destinationLocation.getPlaceName().length() > 1) {
                destinationEdit.append(destinationLocation.getPlaceName());
                destinationEdit.append(" ");
            }
            if (destinationLocation.getCityName().length() > 1) {
                destinationEdit.append(destinationLocation.getCityName());
            }

            destinationEdit.requestFocus();

            // Only the destination result runs validateInputs, which refreshes every field error;
            // the source result just takes focus.
            validateInputs();
        }
    }

    /**
     * Contract the host activity must meet: addTrack for a new offer, updateTrack for an edited
     * one carrying its original id, and notifyChanged after either and on back navigation.
     */
    public interface AddOfferListener {
        void addTrack(MyTrack myTrack);

        void updateTrack(MyTrack myTrack);

        void notifyChanged();
    }
}
