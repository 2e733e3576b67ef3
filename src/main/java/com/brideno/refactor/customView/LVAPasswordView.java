/*
 * Builds a password field, a hidden error line and a show-password switch in code as a vertical
 * stack, with no layout file. The switch swaps the field between hidden and visible password text,
 * and any edit hides the error again. Callers set the texts, show errors with displayError and
 * read the trimmed input.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/** A password box with its error line (hidden until shown, cleared by typing) and a show-password switch. */
public class LVAPasswordView extends LinearLayout {
    private final EditText inputPassword;
    private final TextView errorText;
    private final SwitchCompat showPassword;

    public LVAPasswordView(Context context) {
        // Constructor for use from code; the two-argument one also serves inflation from XML.
        this(context, null);
    }

    public LVAPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inputPassword = new EditText(context);
        // Hidden text at first, matching the switch's initial unchecked state.
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Single line, so the keyboard shows the Done action instead of adding a newline.
        inputPassword.setSingleLine(true);
        errorText = new TextView(context);
        errorText.setTextColor(Color.parseColor("#D32F2F"));
        // Kept out of the layout until displayError makes it visible.
        errorText.setVisibility(GONE);
        showPassword = new SwitchCompat(context);
        addView(inputPassword, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(showPassword, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showPassword.setOnCheckedChangeListener((button, checked) -> {
            // The whole input type is rebuilt each time, keeping TYPE_CLASS_TEXT as the base class
            // with one password variation.
            inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Puts the cursor back at the end of the text after the input type changes.
            inputPassword.setSelection(inputPassword.getText().length());
        });
        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text, including clearing it, hides the error line.
                errorText.setVisibility(GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setErrorText(String text) {
        // Sets the text only; the line stays hidden until displayError is called.
        errorText.setText(text);
    }

    public void setShowPasswordText(String text) {
        showPassword.setText(text);
    }

    public void setHint(String hint) {
        inputPassword.setHint(hint);
    }

    public EditText getInputPassword() {
        return inputPassword;
    }

    public String getPasswordInput() {
        // Leading and trailing spaces are dropped, so a password of only spaces reads as empty.
        return inputPassword.getText().toString().trim();
    }

    public void displayError(String message) {
        errorText.setText(message);
        // The next edit in the field hides it again through the text watcher.
        errorText.setVisibility(VISIBLE);
    }
}
