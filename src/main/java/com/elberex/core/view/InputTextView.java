/*
 * Wraps a TextInputEditText inside a TextInputLayout and passes text, transformation, listeners
 * and input settings on to it, so callers can treat the layout as one field. The inner field is
 * built in the constructor from the inputType and imeOptions attributes of the XML tag. Without
 * them it is plain text with the next action.
 */
package com.elberex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Text field with a floating hint (android:hint) and an optional show-password toggle. The field's
 * android:inputType and android:imeOptions are passed on to the inner edit text.
 */
public class InputTextView extends TextInputLayout {

    /**
     * Created in the constructor; every text method of this class goes to it.
     */
    private final TextInputEditText editText;

    public InputTextView(Context context) {
        this(context, null);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new TextInputEditText(getContext());
        // The order of this attribute array sets the indexes read below: 0 is inputType and 1 is
        // imeOptions.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType, android.R.attr.imeOptions});
        try {
            editText.setInputType(a.getInt(0, InputType.TYPE_CLASS_TEXT));
            editText.setImeOptions(a.getInt(1, EditorInfo.IME_ACTION_NEXT));
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading fails.
            a.recycle();
        }
        // TextInputLayout takes an edit text added this way as its field, which lets the hint
        // float above it.
        addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getText() {
        // Gives an empty string instead of null when the field holds no editable yet.
        return editText.getText() == null ? "" : editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public TransformationMethod getTransformationMethod() {
        return editText.getTransformationMethod();
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    public void setPasswordToggleEnabled(boolean enabled) {
        // Enabling shows the layout's password toggle as the end icon; disabling removes any end
        // icon.
        setEndIconMode(enabled ? END_ICON_PASSWORD_TOGGLE : END_ICON_NONE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }
}
