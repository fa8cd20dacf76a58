/*
 * Binds the recovery layout and turns user actions into presenter calls, while the presenter
 * drives what is shown through the public setters. isPhone picks the current tab, hint and
 * keyboard when the views are bound, and subclasses override it. Each text change, tab switch and
 * hide reports the typed address and code to the presenter, so the presenter always gets the
 * current values.
 */
package com.elberex.authorization.screens.restore;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elberex.authorization.R;
import com.elberex.core.services.Notifier;
import com.elberex.screens.android.screen.base.AndroidView;

/**
 * Password recovery by e-mail; the phone tab extends it. The user asks for a code to be sent to the
 * address, then types the code. A new code can be asked for when the countdown ends.
 */
public class RestoreCommonAndroidView extends AndroidView<RestoreCommonPresenter> {

    /**
     * The address field, holding a phone number or an e-mail address depending on isPhone.
     */
    private EditText input;
    private View send;
    /**
     * Wraps the code field; its visibility is passed to the presenter on every address edit.
     */
    private View codeContainer;
    private EditText code;
    private TextView resend;
    /**
     * currentTab is this view's own tab, and otherTab is the one a click switches to.
     */
    private TextView currentTab;
    private TextView otherTab;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_restore;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.auth_restore_screen_title);
    }

    @Override
    protected void bindView(View root) {
        input = root.findViewById(R.id.restore_input);
        send = root.findViewById(R.id.restore_send);
        codeContainer = root.findViewById(R.id.restore_code_container);
        code = root.findViewById(R.id.restore_code);
        resend = root.findViewById(R.id.restore_resend);
        TextView phoneTab = root.findViewById(R.id.restore_tab_phone);
        TextView emailTab = root.findViewById(R.id.restore_tab_email);
        // With isPhone false, the e-mail tab is current and the phone tab leads away.
        currentTab = isPhone() ? phoneTab : emailTab;
        otherTab = isPhone() ? emailTab : phoneTab;
        input.setHint(isPhone() ? R.string.auth_restore_phone_hint : R.string.auth_restore_email_hint);
        input.setInputType(isPhone() ? InputType.TYPE_CLASS_PHONE
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Starts disabled; the presenter turns it on through enableInput or enableSendButton.
        send.setEnabled(false);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit is reported twice: once to check for emptiness and once with whether
                // the code field is showing.
                getPresenter().onInputCheckEmpty(s.toString());
                getPresenter().onInputEquals(s.toString(), codeContainer.getVisibility() == View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        send.setOnClickListener(v -> getPresenter().onSendClick(input.getText().toString()));
        // Resend takes the same path as send, using the address currently in the field.
        resend.setOnClickListener(v -> getPresenter().onSendClick(input.getText().toString()));
        root.findViewById(R.id.restore_confirm).setOnClickListener(v -> getPresenter().onSendCodeClick(code.getText().toString()));
        // Switching tabs hands over both typed texts before the presenter acts.
        otherTab.setOnClickListener(v -> getPresenter().onTabClick(input.getText().toString(), code.getText().toString()));
    }

    protected boolean isPhone() {
        return false;
    }

    @Override
    public void showed() {
        super.showed();
        // Selection is set on every show, not just once, so the current tab is highlighted each
        // time the screen is shown.
        currentTab.setSelected(true);
        otherTab.setSelected(false);
    }

    @Override
    public void hided() {
        // The presenter gets both texts before the base hide runs.
        getPresenter().onViewHided(input.getText().toString(), code.getText().toString());
        super.hided();
    }

    public void setInputText(String text) {
        input.setText(text);
    }

    public void setCode(String text) {
        code.setText(text);
    }

    public void enableInput() {
        input.setEnabled(true);
        // Send follows the text: re-enabling with an empty field keeps it off, while a single
        // character turns it on.
        send.setEnabled(input.getText().length() > 0);
    }

    /** While a code may not be asked for again, the address can't be changed either. */
    public void disableInput() {
        input.setEnabled(false);
        send.setEnabled(false);
    }

    public void clearCodeInput() {
        code.setText("");
    }

    public void showCodeInput(boolean animate) {
        codeContainer.setVisibility(View.VISIBLE);
        if (animate) {
            codeContainer.setAlpha(0f);
            codeContainer.animate().alpha(1f);
        } else {
            // Without the cancel, a fade still running would keep changing the alpha after it is
            // set to 1.
            codeContainer.animate().cancel();
            codeContainer.setAlpha(1f);
        }
    }

    public void hideCodeInput(boolean animate) {
        if (animate) {
            // The container stays VISIBLE while it fades and becomes GONE only when the fade ends.
            codeContainer.animate().alpha(0f).withEndAction(() -> codeContainer.setVisibility(View.GONE));
        } else {
            codeContainer.setVisibility(View.GONE);
        }
    }

    public void showCodeAlreadySentToast() {
        Notifier.notify(getRoot(), R.string.auth_code_already_sent_text, Notifier.Length.LONG);
    }

    public void showCodeSuccessfullySend() {
        Notifier.notify(getRoot(), R.string.auth_code_sent_text, Notifier.Length.LONG);
    }

    public void showToastMaxInvalidCode() {
        Notifier.notify(getRoot(), R.string.auth_max_invalid_code_text, Notifier.Length.LONG);
    }

    public void showToast(String text) {
        Notifier.notify(getRoot(), text, Notifier.Length.LONG);
    }

    public void disableResendButton() {
        resend.setEnabled(false);
    }

    public void enableResendButton() {
        resend.setEnabled(true);
        // Replaces any countdown text left by updateResendTime.
        resend.setText(R.string.auth_resend_code_button);
    }

    public void updateResendTime(long seconds) {
        // A value of 30, for example, is formatted into the timer text; the button's enabled state
        // is left as it is.
        resend.setText(getContext().getString(R.string.auth_resend_code_timer_text, seconds));
    }

    public void enableSendButton() {
        send.setEnabled(true);
    }

    public void disableSendButton() {
        send.setEnabled(false);
    }
}
