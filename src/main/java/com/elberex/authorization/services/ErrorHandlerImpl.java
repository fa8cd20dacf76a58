/*
 * Turns a server error code into a user-facing message from the app's string resources.
 * getStringForErrorWithContext looks up the main code through getText first, then customIssueCode.
 * If neither has a resource, it falls back to a generic unknown-error text that carries the main
 * code. getText is the only place where codes are tied to resources, so a new code needs one case
 * there and a matching string.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.R;

public class ErrorHandlerImpl implements ErrorHandler {

    private final Context context;

    public ErrorHandlerImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getStringForErrorWithContext(int code, Object args, int customIssueCode) {
        // Example: code 9999 with customIssueCode 4003 has no case for 9999, so the message for
        // 4003 is used instead.
        int text = getText(code);
        if (text == 0) {
            text = getText(customIssueCode);
        }
        // Neither code matched, for example code 9999 with customIssueCode 0. The generic text
        // then gets the main code as its format argument, not customIssueCode.
        if (text == 0) {
            return context.getString(R.string.auth_unknown_error, code);
        }
        // A null args uses the string as it is. Otherwise args fills the resource's format
        // placeholders.
        return args == null ? context.getString(text) : context.getString(text, args);
    }

    /**
     * Returns 0 for any code without a case, which the caller reads as "no resource". Android
     * never gives a valid resource id of 0.
     */
    private int getText(int code) {
        switch (code) {
            case 1000: return R.string.auth_maintenance_1000_error;
            case 1006: return R.string.common_module_unavailable_1006_error;
            case 1007: return R.string.common_input_data_validation_1007_error;
            case 2004: return R.string.auth_password_rule_2004_error;
            case 2005: return R.string.auth_pass_same_previous_2005_error;
            case 2006: return R.string.auth_pass_as_login_2006_error;
            case 3004: return R.string.auth_wrong_login_or_password_3004_error;
            case 3005: return R.string.auth_unknown_company_3005_error;
            case 4001: return R.string.auth_user_not_found_4001_error;
            case 4003: return R.string.auth_wrong_code_4003_error;
            case 4004: return R.string.auth_code_expired_4004_error;
            case 4005: return R.string.auth_login_taken_4005_error;
            case 4006: return R.string.auth_registration_disabled_4006_error;
            case 4007: return R.string.auth_wrong_format_4007_error;
            case 40020: return R.string.auth_data_not_confirmed_40020_error;
            case 40024: return R.string.auth_password_not_restored_40024_error;
            case 50001: return R.string.common_internet_connect_error_alert_text;
            case 50010: return R.string.auth_fill_all_fields_50010_error;
            case 50011: return R.string.auth_region_not_found_50011_error;
            case 50012: return R.string.auth_city_not_found_50012_error;
            case 50013: return R.string.auth_regions_not_loaded_50013_error;
            case 50014: return R.string.auth_empty_login_50014_error;
            case 50015: return R.string.auth_empty_password_50015_error;
            case 50016: return R.string.auth_passwords_differ_50016_error;
            default: return 0;
        }
    }
}
