/*
 * Shows the user-info step of verification: first name, last name, region and city fields plus a
 * send button, all driven by InfoPresenter. bindView looks up the widgets, applies region and city
 * hint overrides supplied by the presenter, and sends both a button click and the keyboard Done
 * action on the last-name field to the presenter with the raw field texts. The presenter calls
 * back through the setters to show fields, fill them, enable the city field or show messages.
 * Region and city taps open dropdown screens only after setRegionData is called.
 */
package com.elberex.authorization.screens.info;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.elberex.authorization.R;
import com.elberex.authorization.screens.verification.VerificationAndroidView;
import com.elberex.core.services.Notifier;
import com.elberex.core.utils.StringUtils;

public class InfoAndroidView extends VerificationAndroidView<InfoPresenter> {

    private TextView lastNameEditText;
    private TextView firstNameEditText;
    private AppCompatEditText cityEditText;
    private AppCompatEditText regionEditText;
    private View sendInfoButton;
    private TextView textView;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        firstNameEditText = view.findViewById(R.id.firstName);
        lastNameEditText = view.findViewById(R.id.lastName);
        regionEditText = view.findViewById(R.id.region);
        cityEditText = view.findViewById(R.id.city);
        sendInfoButton = view.findViewById(R.id.verification_info);


        // The layout's hint is replaced only when the configured text is neither null nor empty;
        // otherwise the hint from the layout stays.
        String regionCustomDesignation = getPresenter().getRegionCustomText();
        if (!StringUtils.isEmpty(regionCustomDesignation))
            regionEditText.setHint(regionCustomDesignation);

        String cityCustomDesignation = getPresenter().getCityCustomText();
        if (!StringUtils.isEmpty(cityCustomDesignation))
            cityEditText.setHint(cityCustomDesignation);

        // The send button and the last-name Done action share one path, so both hide the keyboard
        // and then submit.
        sendInfoButton.setOnClickListener(sendInfoClickListener);
        lastNameEditText.setOnEditorActionListener(doneActionListener);
        selectTab(0);

    }

    /**
     * Returning true consumes the Done action. Any other action returns false so the field handles
     * it in the default way.
     */
    private TextView.OnEditorActionListener doneActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendInfoButton.performClick();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener sendInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // Texts go through untouched, with no trimming. Validation and name-to-id matching
            // happen in the presenter.
            getPresenter().sendInfo(firstNameEditText.getText().toString(), lastNameEditText.getText().toString(), regionEditText.getText().toString(), cityEditText.getText().toString());
        }
    };

    @Override
    public String getTitle() {
        // An empty title.
        return "";
    }

    @Override
    protected int getVerificationLayoutId() {
        return R.layout.screen_info;
    }

    public void showToast(String toast) {
        Notifier.notify(getRoot(), toast, Notifier.Length.LONG);
    }

    /**
     * The presenter calls this once the region list has arrived, so taps on region or city open
     * the dropdown screens only after that point. Nothing is attached while the view has no
     * context.
     */
    public void setRegionData() {
        if (getContext() != null) {
            cityEditText.setOnClickListener(v -> getPresenter().onCityDropDownClick());
            regionEditText.setOnClickListener(v -> getPresenter().onRegionDropDownClick());
        }
    }

    public void setVisibleFirstName() {
        firstNameEditText.setVisibility(View.VISIBLE);
    }

    public void setTextFirstName(String firstName) {
        firstNameEditText.setText(firstName);
    }

    public void setVisibleLastName() {
        lastNameEditText.setVisibility(View.VISIBLE);
    }

    public void setTextLastName(String lastName) {
        lastNameEditText.setText(lastName);
    }

    public void setVisibleRegion() {
        regionEditText.setVisibility(View.VISIBLE);
    }

    public void setTextRegion(String region) {
        regionEditText.setText(region);
    }

    public void setVisibleCity() {
        cityEditText.setVisibility(View.VISIBLE);
    }

    public void setTextCity(String city) {
        cityEditText.setText(city);
    }

    public String getName() {
        return firstNameEditText.getText().toString();
    }

    public String getLastName() {
        return lastNameEditText.getText().toString();
    }

    /**
     * String.valueOf turns a null getText() into the text "null" instead of throwing, unlike the
     * toString() calls used for the name fields.
     */
    public String getRegion() {
        return String.valueOf(regionEditText.getText());
    }

    public String getCity() {
        return String.valueOf(cityEditText.getText());
    }

    public void setLastNameHint(String lastNameHint) {
        lastNameEditText.setHint(lastNameHint);
    }

    public void showNetworkError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    /**
     * The presenter calls this once a region selection has been stored.
     */
    public void enableCityEditText() {
        cityEditText.setEnabled(true);
    }

    /**
     * Clears the editable content in place; the presenter calls it when no city selection is
     * stored.
     */
    public void clearTextCity() {
        cityEditText.getText().clear();
    }
}
