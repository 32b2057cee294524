/*
 * Runs a sign-up or profile form in one of three modes, chosen by the registration type in the
 * fragment arguments. onCreateView binds the widgets, prefills them for the mode, and then builds
 * a mode-specific list of validators in initViews. On submit every validator runs; if all pass,
 * the form is copied into the Activation session and the presenter is asked to register, validate
 * or update. The presenter reports back through the LoadingView and ErrorDisplay callbacks: errors
 * show a dialog, and success finishes the activity with RESULT_OK.
 */
package pl.lorletix.yanosik.autostop.account.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.account.presenter.RegistrationPresenterImpl;
import pl.lorletix.yanosik.autostop.account.presenter.RegistrationPresenter;
import pl.lorletix.yanosik.autostop.account.remote.RegistrationRequester;
import pl.lorletix.yanosik.autostop.account.view.LoadingView;
import pl.lorletix.yanosik.autostop.util.Threads;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.AutoStopUser;
import pl.lorletix.yanosik.autostop.ui.activities.AboutActivity;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.RegistrationType;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.ErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.AlphanumericRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.CheckBoxRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.EmailRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.NotEmptyRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PasswordMatchRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PastDateRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PhoneRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ButtonValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.EditTextFocusHandler;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ManualValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.views.BlurHelper;
import pl.lorletix.yanosik.autostop.ui.views.adapters.StringListAdapter;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;

public class RegisterFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, LoadingView, ErrorDisplay {
    public static final String TAG = "view-register-fragment";
    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static String KEY_REGISTRATION_TYPE = "registration_type";
    private static String KEY_REGISTRATION_USER = "registration_user";


    /**
     * Age limits in years. They set the picker's starting date and its allowed year range.
     */
    public static int MIN_AGE = 18;
    public static int MAX_AGE = 75;

    private ProgressBar progressBar;
    private LinearLayout passwordLayout, sexContainer;
    private RelativeLayout mainView;
    private TextView titleView, sexTitle;
    private RelativeLayout rootLayout;

    private ArrayAdapter<String> nickAdapter;
    private DatePickerDialog datePicker;
    private AutoStopUser user;
    private RegistrationPresenter presenter;

    private AutoCompleteTextView nickInput;
    private EditText emailInput, passwordInput, passwordRepeatInput,
            birthInput, phoneInput, nameInput, surnameInput;
    private RadioGroup sexGroup;
    private Button createButton;
    private TextInputLayout nickInputLayout, passwordInputLayout, birthInputLayout, phoneInputLayout,
            emailInputLayout, nameInputLayout, surnameInputLayout;
    private CheckBox rulesCheckBox;
    private TextView rulesLink;

    /**
     * Stored value of the mode, later used as an index into RegistrationType.values(). It must
     * therefore equal the constant's position.
     */
    private int registrationType = 0;
    /**
     * One pattern with no time part serves for display, parsing (getBirthMillis) and PastDateRule.
     * Text written by onDateSet or the fill methods therefore parses back to midnight of that day
     * in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMM d yyyy");
    private List<ValidationController> validators = new ArrayList<>();
    /**
     * Trigger for the birth-date rule in NORMAL and UPDATE_ROLE. The birth field cannot be typed
     * into, so it gets this trigger instead of an EditTextFocusHandler.
     */
    private ButtonValidationTrigger birthValidator = new ButtonValidationTrigger();

    private RegistrationType registrationMode = RegistrationType.NORMAL;
    /**
     * Read only by emailFocusListener, through isUpdateProfile, to decide whether focusing the
     * e-mail field shows the info dialog.
     */
    private Activation userSession = Activation.newInstance();

    //region Touch listeners
    private View.OnClickListener rulesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The rules are shown by AboutActivity, which receives the page to open as the
            // intent's data URI.
            Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
            aboutIntent.setData(Uri.parse("yanosik.autostop://rules"));
            ActivityNavigator.startActivity(getActivity(), aboutIntent);
        }
    };
    private View.OnFocusChangeListener birthFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focus first explains the field through a dialog whose OK opens the picker. The
            // isVisible check keeps a second picker from stacking on one already shown.
            if (hasFocus && !datePicker.isVisible()) {
                showBirthdayDialog();
            }
        }
    };
    private View.OnClickListener birthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A direct tap skips the info dialog and opens the picker, unless it is already
            // showing.
            if (!datePicker.isVisible()) {
                showDatePicker();
            }
        }
    };
    private View.OnClickListener nickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the suggestion list on tap, so the user can pick a nick without typing first.
            nickInput.showDropDown();
        }
    };
    private AdapterView.OnItemClickListener nickItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String selectedNick = (String) adapterView.getItemAtPosition(position);
            nickInput.setText(selectedNick);
        }
    };
    private View.OnFocusChangeListener nickFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Trims on both gaining and losing focus, so stray spaces are gone before the nick
            // rule checks the text.
            nickInput.setText(nickInput.getText().toString().trim());
        }
    };
    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // In a profile-update session, entering the e-mail field shows an informational dialog
            // first. Editing is still allowed afterwards.
            if(userSession.isUpdateProfile() && hasFocus){
                showEmailDialog();
            }

            emailInput.setText(emailInput.getText().toString().trim());
        }
    };
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The progress bar is shown before validation so the user sees a response at once. The
            // failure branch hides it again.
            progressBar.setVisibility(View.VISIBLE);
            boolean validationResult = true;
            for (ValidationController v : validators) {
                // &= evaluates the right side every time, so each controller runs even after one
                // fails, and every invalid field can show its own error.
                validationResult &= v.isValid();
            }
            if (validationResult) {
                showProgress();
                // The session is written before any request is made. The presenter call that
                // follows can therefore rely on stored values such as the nick and birthday.
                saveToSession();
                switch (registrationMode) {
                    case NORMAL:
                        presenter.register(emailInput.getText().toString(), passwordInput.getText().toString(),
                                nameInput.getText().toString(), surnameInput.getText().toString(),
                                nickInput.getText().toString(), getBirthMillis(), getSelectedSex(),
                                phoneInput.getText().toString());

                        break;

                    case FACEBOOK_REGISTRATION:
                        // This mode sends no form fields here. The presenter validates the form,
                        // and validation can come back through validateForm below.
                        presenter.validateForm();
                        break;
                    case UPDATE_ROLE:
                        // Updating a role sends no nick or password. Those inputs are hidden by
                        // fillFromUser and have no validators in this mode.
                        presenter.registerFacebook(emailInput.getText().toString(), nameInput.getText().toString(), surnameInput.getText().toString(),
                                getBirthMillis(), getSelectedSex(), phoneInput.getText().toString());
                        break;
                }
            } else {
                progressBar.setVisibility(View.GONE);
                // mainView is the overlay that showProgress reveals, so hiding it returns control
                // to the form.
                mainView.setVisibility(View.GONE);
            }
        }
    };
    //endregion

    public RegisterFragment() {
    }

    /**
     * Builds the fragment with its mode and an optional user to prefill. Both travel in the
     * arguments bundle, so they survive the fragment being recreated.
     */
    public static RegisterFragment newInstance(RegistrationType registrationType, AutoStopUser user) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_REGISTRATION_TYPE, registrationType.getValue());
        args.putParcelable(KEY_REGISTRATION_USER, user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view and a requester bound to the app-wide event
        // bus. It is started and stopped together with the fragment.
        presenter = new RegistrationPresenterImpl(this, new RegistrationRequester(YanosikAutoStopApp.getEventBus()));

        Calendar max = Calendar.getInstance();
        // The picker opens on today's month and day, MIN_AGE years back. A user of exactly the
        // minimum age is therefore one tap away.
        datePicker = DatePickerDialog.newInstance(this, max.get(Calendar.YEAR) - MIN_AGE, max.get(Calendar.MONTH), max.get(Calendar.DAY_OF_MONTH), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_2, container, false);
        // Views must be bound before the fill methods run, because they write straight into the
        // inputs.
        bindViews(view);
        if (getArguments() != null) {
            registrationType = getArguments().getInt(KEY_REGISTRATION_TYPE);
            // The parcelled user may be null. fillFromUser checks for null before reading it.
            user = getArguments().getParcelable(KEY_REGISTRATION_USER);
            // Without arguments the mode stays NORMAL. A stored value outside the range of
            // values() throws ArrayIndexOutOfBoundsException.
            registrationMode = RegistrationType.values()[registrationType];

            // NORMAL has no case here, so the form starts empty.
            switch (registrationMode) {

                case FACEBOOK_REGISTRATION:
                    fillFromSession();
                    break;
                case UPDATE_ROLE:
                    fillFromUser();
                    break;
            }
        }
        // Runs after the mode is known, because the set of validators depends on registrationMode.
        initViews();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    /**
     * Bind views to handler fields using R.id. Needs layout.xml to be inflated first.
     */
    private void bindViews(View inflatedView) {
        // Each cast assumes the widget type used in the layout. A type mismatch throws
        // ClassCastException, and an id missing from the layout leaves the field null.
        titleView = (TextView) inflatedView.findViewById(R.id.textView);
        nickInput = (AutoCompleteTextView) inflatedView.findViewById(R.id.register_nick);
        emailInput = (EditText) inflatedView.findViewById(R.id.register_email);
        passwordInput = (EditText) inflatedView.findViewById(R.id.register_password);
        passwordRepeatInput = (EditText) inflatedView.findViewById(R.id.register_password_repeat);
        birthInput = (EditText) inflatedView.findViewById(R.id.register_birth);
        phoneInput = (EditText) inflatedView.findViewById(R.id.register_phone);
        createButton = (Button) inflatedView.findViewById(R.id.register_create);
        sexGroup = (RadioGroup) inflatedView.findViewById(R.id.register_sex_radio_group);
        rulesCheckBox = (CheckBox) inflatedView.findViewById(R.id.register_rules);
        rulesLink = (TextView) inflatedView.findViewById(R.id.read_rules);
        nameInput = (EditText) inflatedView.findViewById(R.id.register_name);
        surnameInput = (EditText) inflatedView.findViewById(R.id.register_surname);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.register_progress_bar);
        mainView = (RelativeLayout) inflatedView.findViewById(R.id.main_view);
        passwordLayout = (LinearLayout) inflatedView.findViewById(R.id.pasword_layout);
        sexTitle = (TextView) inflatedView.findViewById(R.id.sex_group_title);
        rootLayout = (RelativeLayout) inflatedView.findViewById(R.id.rootLayout);
        sexContainer = (LinearLayout) inflatedView.findViewById(R.id.register_sex_container);
        nickInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_nick_input_layout);
        passwordInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_password_input_layout);
        birthInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_birth_input_layout);
        phoneInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_phone_input_layout);
        emailInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_email_input_layout);
        nameInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_name_input_layout);
        surnameInputLayout = (TextInputLayout) inflatedView.findViewById(R.id.register_surnname_input_layout);
    }

    private void initViews() {

        nickAdapter = new StringListAdapter(getActivity(), R.layout.list_nick_item, R.id.list_nickItem, R.id.list_nickHeader);
        nickInput.setOnFocusChangeListener(nickFocusListener);
        emailInput.setOnFocusChangeListener(emailFocusListener);
        // Both password fields mask their input, including the repeat field that PasswordMatchRule
        // compares.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordRepeatInput.setTransformationMethod(new PasswordTransformationMethod());

        // The sex label takes the nick field's hint colours, so it matches the floating hints of
        // the other inputs.
        sexTitle.setTextColor(nickInput.getHintTextColors());

        // the date is picked from the dialog, not typed with the keyboard
        birthInput.setKeyListener(null);
        // Click and focus both lead to the date picker, which is the only way to fill this field.
        birthInput.setOnClickListener(birthClickListener);
        birthInput.setOnFocusChangeListener(birthFocusListener);

        rulesLink.setOnClickListener(rulesClickListener);
        createButton.setOnClickListener(submitClickListener);
        nickInput.setAdapter(nickAdapter);
        // The watcher reformats the phone number as it is typed. PhoneRule later checks that text.
        phoneInput.addTextChangedListener(new FormatUtils.PhoneNumberTextWatcher());
        nickInput.setOnClickListener(nickClickListener);
        nickInput.setOnItemClickListener(nickItemClickListener);
        // touchListener is not declared in this class. It comes from the superclass.
        rootLayout.setOnTouchListener(touchListener);

        //validation
        switch (registrationMode) {

            case NORMAL:
                // The rules checkbox has no TextInputLayout, so the fragment itself is its
                // ErrorDisplay. The check runs only when the controller is asked, through isValid
                // or validate, on submit.
                validators.add(new ValidationController(new CheckBoxRule(getResources(), rulesCheckBox), this, new ManualValidationTrigger()));
                validators.add(new ValidationController(new PhoneRule(getResources(), phoneInput), new TextInputErrorDisplay(phoneInputLayout), new EditTextFocusHandler(phoneInput)));
                validators.add(new ValidationController(new EmailRule(getResources(), emailInput), new TextInputErrorDisplay(emailInputLayout), new EditTextFocusHandler(emailInput)));
                validators.add(new ValidationController(new PastDateRule(getResources(), birthInput, dateFormat), new TextInputErrorDisplay(birthInputLayout), birthValidator));
                validators.add(new ValidationController(new NotEmptyRule(getResources(), nameInput, R.string.register_name_empty), new TextInputErrorDisplay(nameInputLayout), new EditTextFocusHandler(nameInput)));
                validators.add(new ValidationController(new NotEmptyRule(getResources(), surnameInput, R.string.register_surname_empty), new TextInputErrorDisplay(surnameInputLayout), new EditTextFocusHandler(surnameInput)));
                validators.add(new ValidationController(new AlphanumericRule(getResources(), nickInput, R.string.register_nick_empty, R.string.register_incorrect_nick), new TextInputErrorDisplay(nickInputLayout), new EditTextFocusHandler(nickInput)));
                // The mismatch error is shown on the first password's layout, while focus changes
                // on the repeat field trigger the check.
                validators.add(new ValidationController(new PasswordMatchRule(getResources(), passwordInput, passwordRepeatInput), new TextInputErrorDisplay(passwordInputLayout), new EditTextFocusHandler(passwordRepeatInput)));

                break;

            case FACEBOOK_REGISTRATION:
                // Three checks only, matching the inputs fillFromSession leaves visible: rules,
                // phone and nick.
                validators.add(new ValidationController(new CheckBoxRule(getResources(), rulesCheckBox), this, new ManualValidationTrigger()));
                validators.add(new ValidationController(new PhoneRule(getResources(), phoneInput), new TextInputErrorDisplay(phoneInputLayout), new EditTextFocusHandler(phoneInput)));
                validators.add(new ValidationController(new AlphanumericRule(getResources(), nickInput, R.string.register_nick_empty, R.string.register_incorrect_nick), new TextInputErrorDisplay(nickInputLayout), new EditTextFocusHandler(nickInput)));
                break;

            case UPDATE_ROLE:
                // Same as NORMAL but without the nick and password rules, because fillFromUser
                // hides those inputs.
                validators.add(new ValidationController(new CheckBoxRule(getResources(), rulesCheckBox), this, new ManualValidationTrigger()));
                validators.add(new ValidationController(new PhoneRule(getResources(), phoneInput), new TextInputErrorDisplay(phoneInputLayout), new EditTextFocusHandler(phoneInput)));
                validators.add(new ValidationController(new EmailRule(getResources(), emailInput), new TextInputErrorDisplay(emailInputLayout), new EditTextFocusHandler(emailInput)));
                validators.add(new ValidationController(new PastDateRule(getResources(), birthInput, dateFormat), new TextInputErrorDisplay(birthInputLayout), birthValidator));
                validators.add(new ValidationController(new NotEmptyRule(getResources(), nameInput, R.string.register_name_empty), new TextInputErrorDisplay(nameInputLayout), new EditTextFocusHandler(nameInput)));
                validators.add(new ValidationController(new NotEmptyRule(getResources(), surnameInput, R.string.register_surname_empty), new TextInputErrorDisplay(surnameInputLayout), new EditTextFocusHandler(surnameInput)));

                break;
        }
    }

    /**
     * @return currently selected sex type.
     */
    private SexType getSelectedSex() {
        // Anything other than the male button counts as WOMAN, including no selection at all,
        // where the id is -1.
        return sexGroup.getCheckedRadioButtonId() == R.id.register_sex_male ? SexType.MEN : SexType.WOMAN;
    }

    private void setSexChecked(boolean value) {

        // true checks the male button and false the female one. Both are looked up from the root
        // view and selected through the group.
        if (value) {

            ((RadioButton) sexGroup.getRootView().findViewById(R.id.register_sex_male)).setChecked(true);
        } else {

            ((RadioButton) sexGroup.getRootView().findViewById(R.id.register_sex_female)).setChecked(true);
        }

    }

    /**
     * @return long value of date. Uses given dateFormat.
     */
    private long getBirthMillis() {
        // Returns 0 when the text does not parse. An empty field, which SimpleDateFormat rejects
        // with ParseException, therefore yields the epoch.
        long millis = 0;
        try {
            // The pattern carries no time, so the result is local midnight of the chosen day.
            millis = (dateFormat.parse(birthInput.getText().toString()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void showError(String e) {
        // Runs on the caller's thread. It removes the progress bar and overlay before showing the
        // message dialog.
        progressBar.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
        DialogUtils.showMessageDialog(getContext(), e);
    }

    @Override
    public void showErrorResource(final int messageResId) {
        // Unlike showError, the UI changes here are handed to Threads.post rather than run
        // directly.
        Threads.post(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                DialogUtils.showMessageDialog(getContext(), messageResId);
            }
        });
    }

    /**
     * Intentionally empty. The fragment shows errors only through dialogs, so there is no inline
     * error state to toggle.
     */
    @Override
    public void setErrorEnabled(boolean value) {

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The calendar starts as now, so the hour and minute stay set. They are dropped when the
        // date is formatted with the date-only pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Writing the text is the only way the birth field gets a value. The text must match
        // dateFormat for getBirthMillis and PastDateRule to read it.
        birthInput.setText(dateFormat.format(calendar.getTime()));

    }

    private void updateDatePickerRange() {
        // Limits apply to whole years only. With a current year of N, the picker offers N-75 to
        // N-18, and month and day are not restricted.
        int minYear = Calendar.getInstance().get(Calendar.YEAR) - MAX_AGE;
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) - MIN_AGE;
        datePicker.setYearRange(minYear, maxYear);
    }

    private void showDatePicker() {
        // The range is recomputed before each display, so it follows the current year rather than
        // the year the fragment was created.
        updateDatePickerRange();
        datePicker.show(getFragmentManager(), "datepicker");
    }

    private void fillFromSession() {

        // A fresh Activation is read here, separate from the userSession field. It holds values
        // stored by an earlier session, such as a Facebook sign-in.
        Activation userActivation = Activation.newInstance();
        nameInput.setText(userActivation.getName());
        surnameInput.setText(userActivation.getSurname());
        emailInput.setText(userActivation.getEmail());
        birthInput.setText(dateFormat.format(userActivation.getBirthday()));
        setSexChecked(userActivation.getSex().isMale());


        if (emailInput.getText().toString().equals("")) {
            nameInputLayout.setVisibility(View.VISIBLE);

        } else {
            nameInputLayout.setVisibility(View.GONE);

        }

        // Every field already taken from the session is hidden afterwards. Of the inputs, only the
        // nick, phone and rules checkbox stay shown, which matches the three validators this mode
        // gets in initViews.
        nameInputLayout.setVisibility(View.GONE);
        surnameInputLayout.setVisibility(View.GONE);
        passwordInputLayout.setVisibility(View.GONE);
        passwordRepeatInput.setVisibility(View.GONE);
        emailInputLayout.setVisibility(View.GONE);
        birthInputLayout.setVisibility(View.GONE);
        sexContainer.setVisibility(View.GONE);


    }

    private void fillFromUser() {
        // With a null user the inputs stay empty, but the title, button text and hidden fields
        // below are still applied.
        if (user != null) {
            nickInput.setText(user.getNickname());
            nameInput.setText(user.getName());
            surnameInput.setText(user.getLastName());
            emailInput.setText(user.getEmail());
            birthInput.setText(dateFormat.format(user.getBirthDate()));
            setSexChecked(user.getSex().isMale());
            phoneInput.setText(user.getPhoneNumber());
        }
        titleView.setText(R.string.complete_registration_form);
        createButton.setText(R.string.common_save);
        // The password fields and nick are hidden because UPDATE_ROLE neither sends nor validates
        // them.
        passwordLayout.setVisibility(View.GONE);
        nickInput.setVisibility(View.GONE);
    }

    private void saveToSession() {
        // Copies the current form into a new Activation and persists it with store(). The birthday
        // is stored as getBirthMillis returns it, so unparseable text is saved as 0.
        Activation activation = Activation.newInstance();
        activation.setName(nameInput.getText().toString());
        activation.setNickname(nickInput.getText().toString());
        // In UPDATE_ROLE the e-mail is stored on success only: the request leaves it out when it
        // equals the stored one.
        if (registrationMode != RegistrationType.UPDATE_ROLE) {
            activation.setEmail(emailInput.getText().toString());
        }
        activation.setSex(getSelectedSex());
        activation.setPhoneNumber(phoneInput.getText().toString());
        activation.setBirthday(getBirthMillis());
        activation.store();
    }

    private void showProgress() {
        // The overlay is made clickable so it takes touches while the request is running, which
        // keeps taps from reaching the form below.
        mainView.setClickable(true);
        mainView.setVisibility(View.VISIBLE);
        BlurHelper.showWithMessage(mainView, R.string.register_progress_info);
    }


    /**
     * Intentionally empty. Loading is shown by showProgress and cleared by the error callbacks
     * instead.
     */
    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public boolean validateForm() {
        // Calls validate() on each controller, not the isValid() used on submit. The &= keeps
        // every controller running, and an empty list returns true.
        boolean validationResult = true;
        for (ValidationController v : validators) {
            validationResult &= v.validate();
        }
        return validationResult;

    }

    @Override
    public void dismissDialog() {

        // The activity reports RESULT_OK to its caller before finishing. Both calls need the
        // fragment to be attached, since getActivity() is null otherwise.
        getActivity().setResult(Activity.RESULT_OK);
        ActivityNavigator.finish(getActivity());


    }

    private void showBirthdayDialog() {
        // Only the OK button opens the picker. Closing the dialog any other way leaves the birth
        // field empty.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage(R.string.registraiton_info_message_set_birthday)
                .setTitle(R.string.registraiton_info_title_set_birthday);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDatePicker();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void showEmailDialog() {
        // Purely informational. OK just closes the dialog, and the e-mail field stays editable.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage(R.string.registraiton_info_message_set_email)
                .setTitle(R.string.registraiton_info_title_set_email);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
