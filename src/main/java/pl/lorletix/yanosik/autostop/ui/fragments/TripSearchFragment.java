/*
 * Runs a trip search form: the user picks a start point and a destination, sets a departure date
 * and time, and starts a search whose results replace this screen on the back stack. Start and
 * destination come back as GeocodeDescription objects from GeoSearchActivity via onActivityResult,
 * or the start is filled through setSourceLocation after a device location is passed to the
 * TripServiceFragment presenter. The date and time pickers write into one shared Calendar, which
 * buildTrack converts to a Unix timestamp in seconds. The presenter is created in onCreateView and
 * follows the fragment's resume, pause and destroy calls, and location updates registered on
 * demand are removed in onPause or once a source location is set. The TrackActionCallback methods
 * handle calling, texting and seat requests for listed trips.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.MyTrack;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.Track;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.TrackSummary;
import pl.lorletix.yanosik.autostop.services.tracking.LocationHolder;
import pl.lorletix.yanosik.autostop.ui.activities.GeoSearchActivity;
import pl.lorletix.yanosik.autostop.ui.fragments.offer.Refreshable;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.TrackActionCallback;
import pl.lorletix.yanosik.autostop.ui.notify.events.IdEvent;
import pl.lorletix.yanosik.autostop.ui.notify.events.SelectedTrackEvent;
import pl.lorletix.yanosik.autostop.ui.trip.TripServiceFragment;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.FutureDateRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.GeocodeRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ButtonValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.FocusValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.Analytics.EventAction;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

public class TripSearchFragment extends BaseFragment
    implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Refreshable, TrackActionCallback {

  public static final String TAG = "view-search-fragment";
  private TripServiceFragment presenter;
  private RelativeLayout mainView;
  private RelativeLayout blurView;
  private Button saveButton;
  private EditText destinationEdit;
  private EditText sourceEdit;
  private EditText dateText, timeText;
  /**
   * Holds the chosen departure for the whole fragment: setupListeners applies the default once,
   * onTimeSet and onDateSet overwrite single fields, and buildTrack reads the result.
   */
  private Calendar calendar = Calendar.getInstance();
  /**
   * Null until a geosearch result arrives for request 1005 or state is restored; the destination
   * GeocodeRule receives whatever this holds when validators are rebuilt.
   */
  private GeocodeDescription destinationGeocode;
  /**
   * Set from a geosearch result, from setSourceLocation or from saved state; null until one of
   * these happens.
   */
  private GeocodeDescription sourceGeocode;
  /**
   * Replaced by buildValidators on every validate call, so the list built here is never used for
   * checking.
   */
  private List<ValidationController> validators = new ArrayList<>();
  /**
   * Kept as a single instance across validator rebuilds and passed as the trigger of the date
   * rule.
   */
  private ButtonValidationTrigger timeValidatorState = new ButtonValidationTrigger();
  private TextInputLayout sourceCityLayout;
  private TextInputLayout destinationCityLayout;
  private TextInputLayout dateLayout;
  private TextInputLayout timeLayout;
  private View.OnClickListener searchClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // validate runs all three rules and shows their errors, and the search only starts when
      // every rule passes. The track is handed to showDialog together with a SelectedTrackEvent
      // after the blur progress overlay is shown.
      if (validate()) {
        showSearchProgress();
        showDialog(new SelectedTrackEvent(), buildTrack());
        ActivityNavigator.hideKeyboard(getActivity(), sourceEdit);
        ActivityNavigator.hideKeyboard(getActivity(), destinationEdit);
        Analytics.sendEvent(EventAction.CLICK, getScreenName(),
            "Kliknięto '" + getResources().getString(R.string.trip_button_search) + "' button");
      }
    }
  };
  private View.OnTouchListener destinationTouchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Reacting only to ACTION_UP opens the search once per tap, not also on DOWN and MOVE.
      // Returning false still lets the EditText handle the touch.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        Intent intent = new Intent(getActivity(), GeoSearchActivity.class);
        intent.putExtra("geosearch_input", destinationEdit.getText().toString());
        // Request code 1005 is matched in onActivityResult to fill the destination.
        startActivityForResult(intent, 1005);
      }
      return false;
    }
  };
  private View.OnClickListener currentLocationListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // A cached fix is used at once through gpsListener. Otherwise both providers are registered
      // with zero minimum time and distance, so they report every update until removed. Only the
      // GPS provider is checked; when it is off, the location settings screen opens instead.
      Location location = LocationHolder.getLocation();
      if (location == null) {
        // Stored in the field so onPause and setSourceLocation can unregister both listeners
        // later.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
          locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
          locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        } else {
          startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 890);
        }
      } else {
        gpsListener.onLocationChanged(location);
      }
    }
  };


  /**
   * Caches each fix in LocationHolder so the next tap or refresh can skip waiting, then passes it
   * to the presenter. The null check matters because this method is also called directly with the
   * cached value.
   */
  private LocationListener gpsListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      if (location != null){
        LocationHolder.setLocation(location);
        presenter.sendLocation(location);
      }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  };

  /**
   * Handles fixes the same way as gpsListener. Whichever provider reports first reaches the
   * presenter, and both keep reporting until removeUpdates is called.
   */
  private LocationListener networkListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      if (location != null){
        LocationHolder.setLocation(location);
        presenter.sendLocation(location);
      }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  };

  private View.OnTouchListener sourceTouchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        Intent intent = new Intent(getActivity(), GeoSearchActivity.class);
        intent.putExtra("geosearch_input", sourceEdit.getText().toString());
        // Request code 1006 is matched in onActivityResult, which also sets sourceChosen.
        startActivityForResult(intent, 1006);
      }
      return false;
    }
  };
  private View.OnTouchListener dateTimeTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // Both picker fields share this listener and are told apart by view identity.
        if (v == dateText) {
          showPicker("datepicker");
        } else if (v == timeText) {
          showPicker("timepicker");
        }
      }
      return false;
    }
  };
  private View.OnClickListener mainClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      hideKeyboard(v);
    }
  };
  private ImageView carImage;
  private ImageView currentLocationButton;
  /**
   * True once the user picks a start point from geosearch; refresh then stops replacing it with
   * the current location.
   */
  private boolean sourceChosen = false;
  /**
   * Guards the default departure so it is applied only once per fragment instance, even if its
   * view is rebuilt.
   */
  private boolean departureSet = false;
  private LocationManager locationManager;

  /**
   * Moves the car image horizontally. Valid only after onCreateView has bound carImage.
   */
  public void setCarTranslation(float translation) {
    this.carImage.setTranslationX(translation);
  }

  private void showPicker(String tag) {
    // Both pickers always open at the current moment, not at the departure already held in
    // calendar.
    Calendar now = Calendar.getInstance();
    if (tag.equals("timepicker")) {
      final TimePickerDialog timePicker = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true, false);
      timePicker.show(getFragmentManager(), "timepicker");
    }
    if (tag.equals("datepicker")) {
      final DatePickerDialog datePicker = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
          now.get(Calendar.DAY_OF_MONTH), false);
      datePicker.show(getFragmentManager(), "datepicker");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_search, container, false);
    // A new presenter is made each time the view is created, with this fragment as its view.
    // bindViews must run before setupListeners, because the listeners attach to the views it
    // binds.
    presenter = new TripServiceFragment(getContext(), this);
    bindViews(v);
    setupListeners();
    return v;
  }

  private void bindViews(View v) {
    this.carImage = v.findViewById(R.id.image_car);
    this.blurView = v.findViewById(R.id.blurView);
    this.mainView = v.findViewById(R.id.mainView);
    this.saveButton = v.findViewById(R.id.user_saveButton);
    this.sourceEdit = v.findViewById(R.id.source_edit_text);
    this.destinationEdit = v.findViewById(R.id.destination_edit_text);
    this.dateText = v.findViewById(R.id.dialog_date_trip);
    this.timeText = v.findViewById(R.id.dialog_time_trip);
    this.currentLocationButton = v.findViewById(R.id.autostop_btn_currentLocation);
    this.sourceCityLayout = v.findViewById(R.id.dialog_source_city_text_input_layout);
    this.destinationCityLayout = v.findViewById(R.id.dialog_destination_city_text_input_layout);
    this.dateLayout = v.findViewById(R.id.dialog_date_trip_text_input_layout);
    this.timeLayout = v.findViewById(R.id.dialog_time_trip_text_input_layout);
  }

  private void setupListeners() {
    mainView.setOnClickListener(mainClickListener);
    destinationEdit.setOnTouchListener(destinationTouchListener);
    sourceEdit.setOnTouchListener(sourceTouchListener);
    // The default departure is two hours from now, rounded down to the full hour, e.g. 14:37
    // becomes 16:00. Only the hour and minute are touched, so seconds and milliseconds stay as
    // they were at creation and reach buildTrack.
    // Set once: a view recreated on the way back from the results shows the kept values again.
    if (!departureSet) {
      departureSet = true;
      calendar.add(Calendar.HOUR_OF_DAY, 2);
      calendar.set(Calendar.MINUTE, 0);
    }
    dateText.setText(FormatUtils.formatDate(calendar.getTime()));
    timeText.setText(FormatUtils.formatTime(calendar.getTime()));
    // Removing the key listener stops keyboard input, so the date and time can only change through
    // the pickers.
    dateText.setKeyListener(null);
    dateText.setOnTouchListener(dateTimeTouchListener);
    timeText.setKeyListener(null);
    timeText.setOnTouchListener(dateTimeTouchListener);
    saveButton.setOnClickListener(searchClickListener);
    currentLocationButton.setOnClickListener(currentLocationListener);
  }

  /**
   * Follows the same path as currentLocationListener, except that a disabled GPS provider leaves
   * it idle instead of opening the settings screen. refresh calls it without any user tap.
   */
  private void requestCurrentLocation() {
    Location location = LocationHolder.getLocation();
    if (location == null) {
      locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
      }
    } else {
      gpsListener.onLocationChanged(location);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The keys here must match the ones read in onActivityCreated, including the "surceGeocode"
    // spelling. Only the two geocodes are saved here, not the field texts or the calendar.
    outState.putParcelable("surceGeocode", sourceGeocode);
    outState.putParcelable("destinationGeocode", destinationGeocode);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Null on first creation, so both geocodes keep their current values.
    if (savedInstanceState != null) {
      sourceGeocode = savedInstanceState.getParcelable("surceGeocode");
      destinationGeocode = savedInstanceState.getParcelable("destinationGeocode");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onResume();
    getActivity().setTitle(getString(R.string.trip_search_title));
  }

  @Override
  public String getTitle() {
    return getString(R.string.trip_search_title);
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.onPause();
    // Null when no location was ever requested, so there is nothing to remove.
    if (locationManager != null) {
      locationManager.removeUpdates(gpsListener);
      locationManager.removeUpdates(networkListener);
    }
  }

  private void buildValidators() {
    // Rebuilt on each call because GeocodeRule receives the geocode references when it is
    // constructed. For example, after a destination is picked, the new rule sees it instead of the
    // null captured earlier.
    validators = new ArrayList<>();

    // The source rule takes the pair as (source, destination, false) and the destination rule
    // takes it swapped with true; each shows its error on its own layout.
    validators.add(new ValidationController(new GeocodeRule(getResources(), sourceGeocode, destinationGeocode, false),
        new TextInputErrorDisplay(sourceCityLayout), new FocusValidationTrigger(sourceEdit)));
    validators.add(new ValidationController(new GeocodeRule(getResources(), destinationGeocode, sourceGeocode, true),
        new TextInputErrorDisplay(destinationCityLayout), new FocusValidationTrigger(destinationEdit)));
    // The date rule reads the displayed time and date text using the FormatUtils formats, not the
    // calendar field, and shows its error on the date layout.
    validators.add(
        new ValidationController(new FutureDateRule(getResources(), timeText, dateText, FormatUtils.DATE_FORMAT, FormatUtils.TIME_FORMAT),
            new TextInputErrorDisplay(dateLayout), timeValidatorState));
  }

  private boolean validate() {
    buildValidators();
    boolean result = true;
    for (ValidationController validator : validators)
      result &= validator.validate();
    return result;
  }

  private Track buildTrack() {
    Track track = new Track();
    track.setStartPoint(sourceGeocode);
    track.setEndPoint(destinationGeocode);
    // Integer division drops the milliseconds, so 1700000000123 ms becomes 1700000000 s.
    track.setTimestamp(calendar.getTimeInMillis() / 1000);
    return track;
  }

  public void showResults(final List<Track> result) {
    // An empty list only shows a message and leaves the form in place. Otherwise the results go to
    // the grouped view when the activation has a non-zero group id, or to FragmentStateHolder when
    // it does not. In every case the overlay is hidden afterwards.
    if (result.size() == 0) showEmptyResult();
    else {
      if (Activation.newInstance().getGroupId() != 0) {
        showCustomResults(result);
      } else
        getFragmentManager().beginTransaction()
            .replace(R.id.rootLayout, FragmentStateHolder.newInstance(result), SearchResultFragment.TAG)
            .addToBackStack(null)
            .commit();
    }

    blurView.setVisibility(View.GONE);
  }

  private void showCustomResults(List<Track> result) {
    // Tracks without a group are listed separately
    List<Track> grouped = new ArrayList<>();
    List<Track> ungrouped = new ArrayList<>();
    // A group id of 0 places a track in the ungrouped list, and any other value places it in the
    // grouped list.
    for (Track track : result)
      if (track.getGroupId() == 0) ungrouped.add(track);
      else grouped.add(track);
    getFragmentManager().beginTransaction()
        .replace(R.id.rootLayout, SearchResultFragment.newInstance(grouped, ungrouped), "custom-search-result-fragment")
        .addToBackStack(null)
        .commit();
  }

  @Override
  public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
    // The temporary calendar is used only to format the label. The shared calendar receives the
    // same hour and minute and keeps its date.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
    cal.set(Calendar.MINUTE, minute);
    timeText.setText(FormatUtils.formatTime(cal.getTime()));
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
  }

  @Override
  public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, day);
    dateText.setText(FormatUtils.formatDate(cal.getTime()));
    // Hour and minute are kept. The month is zero-based as in Calendar, matching the picker, which
    // was opened with Calendar.MONTH.
    calendar.set(year, month, day);
  }

  @Override
  public void onCallClick(final String phoneNumber) {
    final CharSequence[] items = { "Zadzwoń", "SMS" };
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Kontakt");
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {

        // The label is compared with equals, so the array entries and these checks must stay
        // identical.
        if (items[item].equals("Zadzwoń")) {
          dialNumber(phoneNumber);
        }
        if (items[item].equals("SMS")) {
          sendSms(phoneNumber);
        }
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
    // Applied after show on the same dialog instance, so a touch outside the dialog dismisses it.
    dialog.setCanceledOnTouchOutside(true);
  }

  @Override
  public void onMyTrackConfirm(MyTrack track) {

  }

  @Override
  public void onMyTrackEdit(MyTrack track) {

  }

  @Override
  public void onMyTrackPassengers(MyTrack track) {

  }

  @Override
  public void onMyTrackSelected(MyTrack track) {

  }

  @Override
  public void onUserSelected(AutoStopUser user) {

  }

  @Override
  public void onSeatRequest(final long tripId) {
    // The literal "empty_PhoneNumber" marks a missing phone number, and the user is sent to a
    // dialog that leads to UserDetailsFragment instead. Confirming logs the choice and passes the
    // trip id to showDialog with an IdEvent, while cancelling only logs the choice.
    if(Activation.newInstance().getPhoneNumber().equals("empty_PhoneNumber")) showNoPhoneDialog();
    else DialogUtils.showConfirmDialog(getContext(), R.string.trip_track_dialog_invite_message, R.string.trip_track_button_ok,
        R.string.common_cancel, new Runnable() {
          @Override
          public void run() {
            Analytics.sendEvent(EventAction.CLICK, getTitle(), "Zdecydowano się na podróż. Dialog '" + getResources().getString(
                R.string.trip_track_dialog_invite_message) + "' -> Kliknięto '" + getResources().getString(
                R.string.trip_track_button_ok) + "'");
            showDialog(new IdEvent(), tripId);
          }
        }, new Runnable() {
          @Override
          public void run() {
            Analytics.sendEvent(EventAction.CLICK, getTitle(), "Zrezygnowano z jazdy z kierowcą. Dialog '" + getResources().getString(
                R.string.trip_track_dialog_invite_message) + "' -> Kliknięto '" + getResources().getString(
                R.string.trip_cancel) + "'");
          }
        });
  }

  private void showNoPhoneDialog() {
    DialogUtils.showConfirmDialog(getContext(), R.string.trip_track_dialog_no_phone_number, R.string.trip_track_button_ok,
        R.string.common_cancel, new Runnable() {
          @Override
          public void run() {
            // Confirming swaps the root layout to the user details screen.
            FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), R.id.rootLayout, UserDetailsFragment.class);
          }
        }, new Runnable() {
          @Override
          public void run() {
          }
        });
  }

  @Override
  public void onPassengerAccept(long id) {

  }

  @Override
  public void onPassengerReject(long id) {

  }

  @Override
  public void onConfirmClick(long id) {

  }

  @Override
  public void onTripClick(Track track) {

  }

  @Override
  public void onPhoneClick(String phone) {
    dialNumber(phone);
  }

  @Override
  public void onSmsClick(String phone) {
    sendSms(phone);
  }

  /**
   * Hides the overlay and shows the owner names joined with no separator. For owners A and B, the
   * toast reads "Tracks = AB".
   */
  public void showTracks(List<TrackSummary> tracks) {
    blurView.setVisibility(View.GONE);
    String info = "";
    for (TrackSummary item : tracks)
      info += item.getOwner().getName();
    Toast.makeText(getContext(), "Tracks = " + info, Toast.LENGTH_SHORT).show();
  }

  private void dialNumber(String phone) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing the
    // call.
    intent.setData(Uri.parse("tel:" + phone));
    Analytics.sendEvent(EventAction.CLICK, getScreenName(),
        "Kliknięto przycisk '" + getResources().getString(R.string.trip_dialog_call));
    ActivityNavigator.startActivity(getActivity(), intent);
  }

  private void sendSms(String smsNumber) {
    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
    // ACTION_VIEW with an sms: URI opens a messaging app addressed to the number.
    smsIntent.setData(Uri.parse("sms:" + smsNumber));
    ActivityNavigator.startActivity(getActivity(), smsIntent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // data is null when GeoSearchActivity returns no result intent, and then the field is left
    // unchanged. The text is built from the POI, place and city names, each added only when it is
    // longer than one character and separated by spaces. For example, an empty POI with place
    // "Main" and city "Town" gives "Main Town".
    if (requestCode == 1006 && data != null) {
      sourceChosen = true;
      sourceGeocode = data.getParcelableExtra("geosearch_result");
      sourceEdit.setText("");
      if (sourceGeocode.getPoiName()
          .length() > 1) {
        sourceEdit.append(sourceGeocode.getPoiName());
        sourceEdit.append(" ");
      }
      if (sourceGeocode.getPlaceName()
          .length() > 1) {
        sourceEdit.append(sourceGeocode.getPlaceName());
        sourceEdit.append(" ");
      }
      if (sourceGeocode.getCityName()
          .length() > 1) {
        sourceEdit.append(sourceGeocode.getCityName());
      }
      sourceEdit.requestFocus();
    }
    if (requestCode == 1005 && data != null) {
      destinationGeocode = data.getParcelableExtra("geosearch_result");
      destinationEdit.setText("");
      if (destinationGeocode.getPoiName()
          .length() > 1) {
        destinationEdit.append(destinationGeocode.getPoiName());
        destinationEdit.append(" ");
      }
      if (destinationGeocode.getPlaceName()
          .length() > 1) {
        destinationEdit.append(destinationGeocode.getPlaceName());
        destinationEdit.append(" ");
      }
      if (destinationGeocode.getCityName()
          .length() > 1) {
        destinationEdit.append(destinationGeocode.getCityName());
      }
      destinationEdit.requestFocus();
      // Only the destination branch validates immediately, so choosing a destination shows errors
      // for all three fields at once.
      validate();
    }
  }

  private void showSearchProgress() {
    blurView.setVisibility(View.VISIBLE);
    // The overlay stays visible until showResults, showSearchError or showTracks hides it.
    BlurHelper.showWithMessage(blurView, R.string.alert_dialog_message_search_trip);
  }

  public void showSearchError() {
    blurView.setVisibility(View.GONE);
    DialogUtils.showMessageDialog(getActivity(), R.string.trip_message_error);
  }

  /**
   * The overlay is not hidden here; showResults hides it right after calling this method.
   */
  private void showEmptyResult() {
    DialogUtils.showMessageDialog(getActivity(), R.string.trip_search_empty_response);
  }

  /**
   * Replaces the start text with a single formatted description and stops both location listeners.
   * sourceChosen is not set here, so a later refresh can request the location again.
   */
  public void setSourceLocation(GeocodeDescription result) {
    sourceEdit.setText("");
    sourceEdit.append(FormatUtils.getDescriptionText(result));
    this.sourceGeocode = result;
    if (locationManager != null){
      locationManager.removeUpdates(gpsListener);
      locationManager.removeUpdates(networkListener);
    }
  }

  @Override
  public void refresh() {
    // The current location fills the start only while the user has not picked one from geosearch.
    if (!sourceChosen) requestCurrentLocation();
  }
}
