/*
 * Lets the user edit their stored profile, an Activation record, on one screen: name, surname,
 * phone, description, sex, birthday, avatar and two yes/no preferences. On the first onResume the
 * record fills the form, and later resumes only refresh the avatar and preference icons. Picking
 * an avatar takes two activity results: a gallery pick, then a crop. The crop result is kept in
 * newAvatarBase64 and avatarChanged until loadAvatar shows it. On save, every ValidationController
 * runs; if all pass, the fields go back into the record, it is stored and the host activity is
 * told through OnEditUserInfo. updateMessageStatus is called from outside to re-enable the save
 * button and report the outcome.
 */
package pl.lorletix.yanosik.autostop.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopActivity;
import pl.lorletix.yanosik.autostop.account.fragments.RegisterFragment;
import pl.lorletix.yanosik.autostop.cropImage.CropImageActivity;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.codes.StatusCode;
import pl.lorletix.yanosik.autostop.ui.fragments.helpers.AvatarTransform;
import pl.lorletix.yanosik.autostop.ui.validation.ValidationController;
import pl.lorletix.yanosik.autostop.ui.validation.display.TextInputErrorDisplay;
import pl.lorletix.yanosik.autostop.ui.validation.rules.NotEmptyRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PastDateRule;
import pl.lorletix.yanosik.autostop.ui.validation.rules.PhoneRule;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.ButtonValidationTrigger;
import pl.lorletix.yanosik.autostop.ui.validation.trigger.EditTextFocusHandler;
import pl.lorletix.yanosik.autostop.ui.views.CircleImageView;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;
import pl.lorletix.yanosik.autostop.util.Logger;

public class UserDetailsFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "view-user-details-fragment";
    /**
     * Indexes into both preferences and the dialog's item list; being constant final ints, they
     * can serve as switch case labels in showPreferencesDialog.
     */
    private final int animalsIndex = 0;
    private final int smokeIndex = 1;
    /**
     * Null until a crop result arrives; save copies it into the record only when non-null, so the
     * stored avatar is otherwise left as it is.
     */
    private String newAvatarBase64;
    /**
     * Working copy of the two flags; loadPreferences overwrites these defaults from the record on
     * the first resume, and savePreferences writes them back as 1 or 0.
     */
    private boolean[] preferences = {true, false}; // animals, smoking
    private ImageView editAvatarIcon;
    private CircleImageView avatarView;
    private LinearLayout rootLayout;
    private TextView userNameView;
    private TextView sexView;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText descriptionEditText;
    private EditText phoneEditText;
    private EditText birthdayEditText;
    private EditText nameEditText;
    private EditText surnameEditText;
    private TextInputLayout phoneInputLayout;
    private TextInputLayout birthInputLayout;
    private TextInputLayout nameInputLayout;
    private TextInputLayout surnameInputLayout;
    private LinearLayout prefsView;
    private ImageView smokeImage;
    private ImageView animalsImage;
    private Button saveButton;
    private DatePickerDialog datePickerDialog;
    private OnEditUserInfo listener;
    private List<ValidationController> validators = new ArrayList<>();
    /**
     * One pattern is shared by display, PastDateRule and the parse in save, so text written by
     * format can be read back by parse; names follow the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMM d yyyy");
    /**
     * Given as the birthday controller's trigger in addValidators; onDateSet calls validate on it,
     * since the birthday field is not focusable and gets no focus handler.
     */
    private ButtonValidationTrigger dateValidator = new ButtonValidationTrigger();
    /**
     * The same record instance is read in onResume and written on save.
     */
    private Activation userData = Activation.newInstance();
    /**
     * Set by the crop result and cleared only when Picasso reports success, so a failed load is
     * tried again on the next resume.
     */
    private boolean avatarChanged = false;
    private boolean fieldsFilled = false;
    private Animation zoomAnimation, slideAnimation;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed for onCreateOptionsMenu to be called, which then clears the menu.
        setHasOptionsMenu(true);

        // The save path calls listener.onUserInfoSaved(), so the host activity has to implement
        // OnEditUserInfo.
        if (activity instanceof OnEditUserInfo) {
            listener = (OnEditUserInfo) activity;
        } else {
            FragmentUtils.throwInvalidContainer(activity, this, "You must implement OnEditUserInfo interface");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The calendar starts at the current moment, so only the date fields change; monthOfYear
        // goes straight into Calendar.MONTH, matching the zero-based month given to newInstance.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        birthdayEditText.setText(dateFormat.format(calendar.getTime()));
        dateValidator.validate();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        getActivity().setTitle(getString(R.string.user_profile));

        final Calendar calendar = Calendar.getInstance();
        // The picker opens on today's month and day, MIN_AGE years back.
        int year = calendar.get(Calendar.YEAR) - RegisterFragment.MIN_AGE; //default at current year - MIN_AGE
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Created once per view; updateDatePickerRange sets its year range again before each show.
        datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
        // bindViews must run first, because setupViews and addValidators use the fields it fills.
        bindViews(view);
        setupViews(view);
        addValidators();

        // A non-zero group id hides the birthday input and the sex and age line.
        if (Activation.newInstance().getGroupId() != 0) {
            hideBirthFields();
        }

        return view;
    }

    private void bindViews(final View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        descriptionEditText = (EditText) view.findViewById(R.id.user_description);
        avatarView = (CircleImageView) view.findViewById(R.id.user_avatar);
        saveButton = (Button) view.findViewById(R.id.user_saveButton);
        phoneEditText = (EditText) view.findViewById(R.id.user_phone_number);
        phoneInputLayout = (TextInputLayout) view.findViewById(R.id.phoneInputLayout);
        birthInputLayout = (TextInputLayout) view.findViewById(R.id.birthInputLayout);
        nameInputLayout = (TextInputLayout) view.findViewById(R.id.edit_name_input_layout);
        surnameInputLayout = (TextInputLayout) view.findViewById(R.id.edit_surnname_input_layout);
        birthdayEditText = (EditText) view.findViewById(R.id.birthday);
        animalsImage = (ImageView) view.findViewById(R.id.image_animals);
        smokeImage = (ImageView) view.findViewById(R.id.image_smoke);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        sexView = (TextView) view.findViewById(R.id.user_sex);
        maleRadio = (RadioButton) view.findViewById(R.id.register_sex_male);
        nameEditText = (EditText) view.findViewById(R.id.edit_name);
        surnameEditText = (EditText) view.findViewById(R.id.edit_surname);
        femaleRadio = (RadioButton) view.findViewById(R.id.register_sex_female);
        editAvatarIcon = (ImageView) view.findViewById(R.id.edit_avatar_icon);
        smokeImage = (ImageView) view.findViewById(R.id.image_smoke);
        animalsImage = (ImageView) view.findViewById(R.id.image_animals);
        prefsView = (LinearLayout) view.findViewById(R.id.prefs_view);
    }

    private void setupViews(final View view) {
        // Not focusable, so a tap does not open the keyboard; taps go to birthdayClickListener,
        // which onResume attaches.
        birthdayEditText.setFocusable(false);
        birthdayEditText.setClickable(true);
        editAvatarIcon.setOnClickListener(pickAvatarListener);
        avatarView.setOnClickListener(pickAvatarListener);
        saveButton.setOnClickListener(saveClickListener);
        animalsImage.setOnClickListener(preferencesClickListener);
        smokeImage.setOnClickListener(preferencesClickListener);
        // Formats the phone number as it is typed.
        phoneEditText.addTextChangedListener(new FormatUtils.PhoneNumberTextWatcher());
        zoomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        avatarView.setAnimation(zoomAnimation);
        slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left);
        prefsView.setAnimation(slideAnimation);
        rootLayout.setOnTouchListener(touchListener);
    }

    /**
     * Each controller combines a rule, an error shown on the matching TextInputLayout, and a
     * trigger; list order is the order the save button checks them in.
     */
    private void addValidators() {
        validators.add(new ValidationController(
                new NotEmptyRule(getResources(), nameEditText, R.string.register_name_empty),
                new TextInputErrorDisplay(nameInputLayout),
                new EditTextFocusHandler(nameEditText)));
        validators.add(new ValidationController(
                new NotEmptyRule(getResources(), surnameEditText, R.string.register_surname_empty),
                new TextInputErrorDisplay(surnameInputLayout),
                new EditTextFocusHandler(surnameEditText)));
        validators.add(new ValidationController(
                new PhoneRule(getResources(), phoneEditText),
                new TextInputErrorDisplay(phoneInputLayout),
                new EditTextFocusHandler(phoneEditText)));
        // The birthday uses dateValidator in place of a focus handler, because its field never
        // takes focus.
        validators.add(new ValidationController(
                new PastDateRule(getResources(), birthdayEditText, dateFormat),
                new TextInputErrorDisplay(birthInputLayout),
                dateValidator));
    }

    private final View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skips a second show while the picker is already on screen, for example after a quick
            // double tap.
            if (!datePickerDialog.isVisible()) {
                showDatePicker();
            }
        }
    };

    /**
     * Allows birth years from current year minus MAX_AGE to current year minus MIN_AGE; it is
     * worked out at each show, so it follows the current year.
     */
    private void updateDatePickerRange() {
        int startYear = Calendar.getInstance().get(Calendar.YEAR) - RegisterFragment.MAX_AGE;
        int endYear = Calendar.getInstance().get(Calendar.YEAR) - RegisterFragment.MIN_AGE;
        datePickerDialog.setYearRange(startYear, endYear);
    }

    private final View.OnClickListener pickAvatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The result comes back to onActivityResult under request code 7919, which starts the
            // crop step.
            startActivityForResult(intent, 7919);
        }
    };

    private final View.OnClickListener preferencesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPreferencesDialog();
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled first so repeated taps cannot submit twice; it is turned back on below when
            // input is invalid, or later by updateMessageStatus.
            disableSaveButton();
            boolean isValid = true;
            for (ValidationController validator : validators) {
                // The non-short-circuit & makes every validator run: with an empty name and a bad
                // phone, both fields show an error, not just the first.
                isValid = validator.validate() & isValid;
            }
            if (isValid) {
                userData.setPhoneNumber(phoneEditText.getText().toString());
                userData.setDescription(descriptionEditText.getText().toString());
                userData.setSex(SexType.fromMaleFlag(maleRadio.isChecked()));
                userData.setName(nameEditText.getText().toString());
                userData.setSurname(surnameEditText.getText().toString());
                // savePreferences also calls userData.store() itself, so a valid submit saves
                // twice.
                savePreferences();
                try {
                    // If parsing fails, the exception is logged and the record keeps its earlier
                    // birthday.
                    userData.setBirthday(dateFormat.parse(birthdayEditText.getText().toString()).getTime());
                } catch (ParseException e) {
                    Logger.logException(e);
                }
                // Without a new crop, the record's existing avatar is kept.
                if (newAvatarBase64 != null) {
                    userData.setAvatarBase64(newAvatarBase64);
                }

                userData.store();
                // The host is told only after the record has been stored.
                listener.onUserInfoSaved();
                Analytics.sendEvent(Analytics.EventAction.CLICK, getTitle(), "Kliknięto '" + getResources().getString(R.string.common_save));
            } else {
                enableSaveButton();
            }
        }
    };

    public void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    public void disableSaveButton() {
        saveButton.setEnabled(false);
    }

    /**
     * Any status other than SUCCESS shows the generic error message; either way the save button
     * becomes usable again.
     */
    public void updateMessageStatus(StatusCode statusCode) {
        enableSaveButton();
        Logger.logDebug(getScreenName() + " -> updateMessageStatus");
        int messageResId = statusCode == StatusCode.SUCCESS ? R.string.user_profile_success : R.string.trip_message_error;
        DialogUtils.showMessageDialog(getContext(), messageResId);
    }

    private void hideBirthFields() {
        birthInputLayout.setVisibility(View.GONE);
        sexView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored profile fills the form once: coming back from the avatar pick keeps the
        // unsaved edits.
        if (!fieldsFilled) {
            loadPreferences();
        }
        // Runs on every resume, so choices made in the dialog stay visible even though
        // loadPreferences runs only once.
        updatePreferenceIcons();

        // Placed before the early return so that a crop result delivered while the form is already
        // filled is still shown.
        loadAvatar();
        if (fieldsFilled) {
            return;
        }
        fieldsFilled = true;

        // The header shows the nickname when the surname is empty, otherwise "name surname".
        if (userData.getSurname().equals("")) {
            userNameView.setText(userData.getNickname());
        } else {
            userNameView.setText(userData.getName() + " " + userData.getSurname());
        }

        if (!FormatUtils.isEmpty(userData.getDescription())) {
            descriptionEditText.setText(userData.getDescription());
        }
        nameEditText.setText(userData.getName());
        surnameEditText.setText(userData.getSurname());
        birthdayEditText.setText(dateFormat.format(userData.getBirthday()));
        birthdayEditText.setOnClickListener(birthdayClickListener);

        Calendar now = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTimeInMillis(userData.getBirthday());
        // Example: with a calendar-year difference of 30 and the birthday still ahead this year,
        // moving birthDate into the current year puts it after now, so age becomes 29.
        int age = now.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // Before this year's birthday the year difference is one too many.
        birthDate.set(Calendar.YEAR, now.get(Calendar.YEAR));
        if (now.before(birthDate)) {
            age--;
        }
        // age is both the quantity that picks the plural form and the value put into the text.
        String ageText = getResources().getQuantityString(R.plurals
                .age, age, age);

        // Any sex other than MEN is shown and checked as female.
        if (userData.getSex() == SexType.MEN) {
            sexView.setText(getString(R.string.common_male) + ", " + ageText);
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else {
            sexView.setText(getString(R.string.common_female) + ", " + ageText);
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        }
        // Only a stored number of exactly 9 characters goes through formatPhoneNumber; other
        // lengths are shown as stored.
        if(userData.getPhoneNumber().length()==9) {
            phoneEditText.setText(FormatUtils.formatPhoneNumber(userData.getPhoneNumber()));
        } else {
            phoneEditText.setText(userData.getPhoneNumber());
        }
    }

    /**
     * Three cases in order: a freshly cropped avatar, then the record's avatar URL if it is
     * non-empty, then the default drawable for the user's sex.
     */
    private void loadAvatar() {
        if (avatarChanged) {
            try {
                // The Base64 image data from the crop result must be written to a file before
                // Picasso can load it.
                File avatar = saveBase64Avatar(newAvatarBase64);
                // Each crop overwrites the same cache file, avatar.jpeg, so memory caching is
                // turned off to keep Picasso from showing an older image for that path.
                Picasso.with(getContext())
                        .load(avatar)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(avatarView, new Callback() {
                            @Override
                            public void onSuccess() {
                                avatarChanged = false;
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } catch (IOException e) {
                // Only printed; the avatar view keeps its previous image and avatarChanged stays
                // true.
                e.printStackTrace();
            }
        } else if (userData.getAvatarUrl() != null && userData.getAvatarUrl().length() > 0) {
            loadAvatarUrl(userData);
        } else {
            avatarView.setImageDrawable(YanosikAutoStopActivity.avatarFor(userData.getSex(), getActivity()));
        }
    }

    /**
     * activation is final so the error callback can reuse it for the retry.
     */
    private void loadAvatarUrl(final Activation activation) {
        Picasso.with(getContext())
                .load(activation.getAvatarUrl())
                .transform(new AvatarTransform())
                .into(avatarView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // retry from the offline cache
                        Picasso.with(getContext())
                                .load(activation.getAvatarUrl())
                                .transform(new AvatarTransform())
                                .networkPolicy(NetworkPolicy.OFFLINE)
                                .into(avatarView);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items that the activity or other fragments added while this screen is shown.
        menu.clear();
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_profile);
    }

    private void showDatePicker() {
        updateDatePickerRange();
        datePickerDialog.show(getFragmentManager(), "datepicker");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Step one: the picked image's URI is passed to CropImageActivity, whose result returns
        // under request code 8889.
        if (requestCode == 7919 && resultCode == Activity.RESULT_OK) {
            startActivityForResult(new Intent(getContext(), CropImageActivity.class)
                    .putExtra(CropImageActivity.EXTRA_IMAGE_URI, data.getData()), 8889);
        }

        // Step two: the cropped image arrives as a Base64 string; the onResume that follows the
        // result shows it via loadAvatar.
        if (requestCode == 8889 && resultCode == Activity.RESULT_OK) {
            newAvatarBase64 = data.getStringExtra(CropImageActivity.EXTRA_CROP_BITMAP);
            avatarChanged = true;
        }
    }

    private void showPreferencesDialog() {
        final CharSequence[] items;
        final boolean[] temp;

        // Ticking items changes the copy temp; only OK makes it the preferences.
        temp = preferences.clone();
        items = new CharSequence[]{getString(R.string.edit_preferences_animals), getString(R.string.edit_preferences_cigarettes)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.edit_preferences_my_preferences))
                .setMultiChoiceItems(items, temp, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                        if (isChecked) {
                            switch (i) {
                                // Each switch sets the temp entry for the item tapped, so temp
                                // follows what is ticked on screen.
                                case animalsIndex:
                                    temp[0] = true;
                                    break;
                                case smokeIndex:
                                    temp[1] = true;
                                    break;
                            }
                        } else {
                            switch (i) {
                                case animalsIndex:
                                    temp[0] = false;
                                    break;
                                case smokeIndex:
                                    temp[1] = false;
                                    break;
                            }
                        }
                    }
                });

        builder.setPositiveButton(getString(R.string.ok_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // temp is a fresh clone on every opening, so taking it over as preferences shares
                // it with no earlier dialog.
                preferences = temp;
                updatePreferenceIcons();
            }
        });

        // Cancel leaves preferences as they were, dropping whatever was ticked.
        builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void loadPreferences() {
        // Any non-zero stored value counts as true.
        preferences[animalsIndex] = userData.getAnimals() != 0;
        preferences[smokeIndex] = userData.getCigarettes() != 0;
    }

    /**
     * Writes each flag as 1 or 0 into the record, then stores it.
     */
    private void savePreferences() {
        if (preferences[animalsIndex]) {
            userData.setAnimals(1);
        } else {
            userData.setAnimals(0);
        }
        if (preferences[smokeIndex]) {
            userData.setCigarettes(1);
        } else {
            userData.setCigarettes(0);
        }

        userData.store();
    }

    private void updatePreferenceIcons() {
        if (preferences[animalsIndex]) {
            animalsImage.setImageResource(R.drawable.ic_ok_animals);
        } else {
            animalsImage.setImageResource(R.drawable.ic_no_animals);
        }

        if (preferences[smokeIndex]) {
            smokeImage.setImageResource(R.drawable.ic_ok_smoke);
        } else {
            smokeImage.setImageResource(R.drawable.ic_no_smoke);
        }
    }

    /**
     * Decodes the Base64 text into a Bitmap, re-encodes it as JPEG at quality 100 and writes it to
     * avatar.jpeg in the cache directory, replacing the previous file.
     */
    private File saveBase64Avatar(String avatarBase64) throws IOException {
        byte[] binaryAvatar = Base64.decode(avatarBase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryAvatar, 0, binaryAvatar.length);
        File avatarFile = new File(getContext().getCacheDir(), "avatar.jpeg");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        FileOutputStream fos = new FileOutputStream(avatarFile);
        fos.write(byteArray);
        fos.flush();
        fos.close();
        return avatarFile;
    }

    /**
     * The host activity implements this; onUserInfoSaved is called once per valid save, after the
     * record is stored.
     */
    public interface OnEditUserInfo {
        void onUserInfoSaved();
    }
}
