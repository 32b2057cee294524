/*
 * Collects a phone number and passes it in a Bundle to the hosting activity's onPhoneVerified.
 * Unless the nick is hidden, it also needs a nick and acceptance of the rules. The
 * "extra-phone-number-hide-nick" argument read in onCreate decides both the layout and which
 * branch of onValidateClicked runs. PhoneNumberWatcher formats input as it is typed into "+48 XXX
 * XXX XXX", the 15-character form that the LengthFilter caps and isValidPhone requires. The Bundle
 * received as arguments is reused for the result, so any keys it already carries travel along to
 * the listener.
 */
package pl.lorletix.yanosik.autostop.account.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.ui.fragments.BaseFragment;
import pl.lorletix.yanosik.autostop.ui.views.adapters.StringListAdapter;
import pl.lorletix.yanosik.autostop.util.ActivityNavigator;
import pl.lorletix.yanosik.autostop.util.DialogUtils;
import pl.lorletix.yanosik.autostop.util.FormatUtils;
import pl.lorletix.yanosik.autostop.util.FragmentUtils;

public class PhoneVerificationFragment extends BaseFragment {

    public static final String TAG = "view-phone-verification-fragment";

    private OnPhoneVerificationListener listener;
    private EditText phoneField;
    private CheckBox acceptRulesCheckBox;
    private TextView rulesLink, infoText;
    private Button validateButton;
    private AutoCompleteTextView nickField;
    private ArrayAdapter<String> nickAdapter;
    private boolean hideNick = false;
    /**
     * Never null after onCreate: an empty Bundle replaces missing arguments, so onValidateClicked
     * can always put values into it.
     */
    private Bundle arguments;


    public interface OnPhoneVerificationListener {
        void onPhoneVerified(Bundle data);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnPhoneVerificationListener)
            listener = (OnPhoneVerificationListener) activity;
        else
            FragmentUtils.throwInvalidContainer(activity, this,
                    "You must implement OnPhoneVerificationListener interface");
        // Required for onCreateOptionsMenu to be called, where the menu is cleared so this screen
        // shows no menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            hideNick = arguments.getBoolean("extra-phone-number-hide-nick", false);
        } else {
            arguments = new Bundle();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_number, container, false);
        phoneField = (EditText) rootView.findViewById(R.id.phone_number);
        acceptRulesCheckBox = (CheckBox) rootView.findViewById(R.id.register_accept_rules);
        rulesLink = (TextView) rootView.findViewById(R.id.register_accept_rules_link);
        infoText = (TextView) rootView.findViewById(R.id.phone_information);
        validateButton = (Button) rootView.findViewById(R.id.phone_validation);
        nickField = (AutoCompleteTextView) rootView.findViewById(R.id.phone_nick);
        nickAdapter = new StringListAdapter(getActivity(), R.layout.list_nick_item, R.id.list_nickItem, R.id.list_nickHeader);
        if (hideNick) {
            nickField.setVisibility(View.GONE);
            acceptRulesCheckBox.setVisibility(View.GONE);
            rulesLink.setVisibility(View.GONE);
            // The rules checkbox is hidden in this mode, so the button is enabled up front instead
            // of following the checkbox.
            validateButton.setEnabled(true);
        } else {
            nickField.setAdapter(nickAdapter);
            nickField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the suggestion list on a tap, not only after typing.
                    nickField.showDropDown();
                }
            });
            nickField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String nick = (String) parent.getItemAtPosition(position);
                    nickField.setText(nick);
                }
            });
        }
        rulesLink.setText(Html.fromHtml(getString(R.string.register_button_rules)));
        rulesLink.setMovementMethod(LinkMovementMethod.getInstance());
        phoneField.setOnEditorActionListener(editorListener);
        phoneField.setSelection(phoneField.getText().length());
        phoneField.addTextChangedListener(new PhoneNumberWatcher());
        // 15 characters fit exactly "+48 " plus nine digits in three groups, the only length
        // isValidPhone accepts.
        phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        Activation activation = Activation.newInstance();
        // A stored number is prefilled through setText. The watcher sees this as one bulk change,
        // so a number longer than one character gets no prefix.
        if (!FormatUtils.isEmpty(activation.getPhoneNumber()))
            phoneField.setText(activation.getPhoneNumber());
        infoText.setText(Html.fromHtml(getString(R.string.phone_validation_info)));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the listeners are attached again each time the screen returns. The
        // checkbox keeps the button enabled only while the rules are accepted.
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onValidateClicked();
            }
        });
        acceptRulesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                validateButton.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityNavigator.hideKeyboard(getActivity(), phoneField);
    }

    @Override
    public String getTitle() {
        return getString(R.string.phone_validation_title);
    }

    public void enableValidateButton() {
        validateButton.setEnabled(true);
    }

    public void disableValidateButton() {
        validateButton.setEnabled(false);
    }

    /**
     * Returns true only for text that starts with "+48 " and is exactly 15 characters long, e.g.
     * "+48 501 234 567". Input that FormatUtils.isEmpty treats as empty returns false.
     */
    public final boolean isValidPhone(String phone) {
        if (!FormatUtils.isEmpty(phone)) {
            phone.replaceAll("\\s+", "");
            if (phone.startsWith("+48 ")) {
                if (phone.length() == 15) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both branches disable the button while checking and re-enable it only when the phone is
     * rejected; after a successful hand-off it stays disabled. In the nick branch the nick needs
     * at least two characters, and both values go into arguments before the phone is checked.
     */
    private void onValidateClicked() {
        ActivityNavigator.hideKeyboard(getActivity(), phoneField);
        if (hideNick && !FormatUtils.isEmpty(phoneField)) {
            disableValidateButton();
            arguments.putString("extra_phone_number", phoneField.getText().toString());
            if (isValidPhone(phoneField.getText().toString())) {
                listener.onPhoneVerified(arguments);
            } else {
                DialogUtils.showMessageDialog(getActivity(), R.string.phone_verification_phone_incorrect);
                enableValidateButton();
            }
        } else if (!hideNick && !FormatUtils.isEmpty(nickField) && !FormatUtils.isEmpty(phoneField)) {
            if (nickField.getText().toString().length() >= 2) {
                disableValidateButton();
                arguments.putString("extra_phone_number", phoneField.getText().toString());
                arguments.putString("fb-nick", nickField.getText().toString());
                if (isValidPhone(phoneField.getText().toString())) {
                    listener.onPhoneVerified(arguments);
                } else {
                    DialogUtils.showMessageDialog(getActivity(), R.string.phone_verification_phone_incorrect);
                    enableValidateButton();
                }
            } else {
                DialogUtils.showMessageDialog(getActivity(), R.string.phone_verification_nick_too_short);
            }
        } else {
            // Reached when a required field is empty: the phone in hide-nick mode, or the nick or
            // the phone otherwise.
            DialogUtils.showMessageDialog(getActivity(), R.string.register_fill_form);
        }
    }

    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done starts validation only while the button is enabled, so the keyboard follows the
            // same checkbox rule. Returning false lets the editor's default Done handling run as
            // well.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateButton.isEnabled()) {
                    onValidateClicked();
                }
            }
            return false;
        }
    };

    /**
     * Keeps phone input in the "+48 XXX XXX XXX" shape. beforeTextChanged records what kind of
     * edit is coming and afterTextChanged rewrites the text. The updating flag blocks re-entry,
     * since the watcher's own edits to s fire these callbacks again.
     */
    private class PhoneNumberWatcher implements TextWatcher {

        private boolean updating;
        private boolean deletingSpace;
        private int spacePosition;
        private boolean cursorAfterSpace;
        private boolean prefixAdded;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!updating) {
                int selectionStart = Selection.getSelectionStart(s);
                int selectionEnd = Selection.getSelectionEnd(s);
                // The first character typed into an empty field marks the prefix for insertion,
                // e.g. typing 5 gives "5", which becomes "+48 5".
                if (s.length() == 0 && after == 1) {
                    prefixAdded = true;
                } else {
                    prefixAdded = false;
                }
                // Matches a single-character deletion of a space with no selection, i.e. backspace
                // or delete over a separator. The cursor position tells which side of the space it
                // was on.
                if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ' ' && selectionStart == selectionEnd) {
                    deletingSpace = true;
                    spacePosition = start;
                    if (selectionStart == start + 1) {
                        cursorAfterSpace = true;
                    } else {
                        cursorAfterSpace = false;
                    }
                } else {
                    deletingSpace = false;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!updating) {
                updating = true;
                // Deleting a separator also deletes the digit beside it. With "+48 501 2" and the
                // cursor after the space, backspace leaves "+48 5012". Index 6 is then removed,
                // giving "+48 502", which at length 7 gets a new trailing space.
                if (deletingSpace && spacePosition > 0) {
                    if (cursorAfterSpace) {
                        if (spacePosition - 1 < s.length()) {
                            s.delete(spacePosition - 1, spacePosition);
                        }
                    } else {
                        if (spacePosition < s.length()) {
                            s.delete(spacePosition, spacePosition + 1);
                        }
                    }
                }
                if (prefixAdded) {
                    s.insert(0, "+48 ");
                }
                // Separators are appended when these lengths are reached: "+48" (3), "+48 501" (7)
                // and "+48 501 234" (11), so "+48 501 234 567" builds up digit by digit.
                if (s.length() == 3 || s.length() == 7 || s.length() == 11) {
                    s.append(' ');
                }
                updating = false;
            }
        }
    }
}
