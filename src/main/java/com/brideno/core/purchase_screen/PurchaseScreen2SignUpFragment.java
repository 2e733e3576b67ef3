/*
 * Collects a name, an email and, where the login config asks for one, a password, then starts the
 * purchase of the product whose SKU FSPurchaseScreenChildFragment.buy left in
 * LVATabUtilities.productBeingPurchased. Colours and the host PurchaseScreenInterface must be set
 * before the view is created. Nothing is sent from here: the details are stored locally for the
 * purchase flow that the billing handler launches.
 */
package com.brideno.core.purchase_screen;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.customView.LVAPasswordView;

/**
 * Sign-up inside the purchase screen: the account (name, email, password) the chosen product
 * (LVATabUtilities.productBeingPurchased) is bought for; the server creates it when the purchase is recorded.
 */
public class PurchaseScreen2SignUpFragment extends Fragment {
    private PurchaseScreenInterface listener;
    /**
     * Must be set before onCreateView reads them; otherwise the views get the int default 0.
     */
    private int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.buttonHEX = buttonHEX;
        this.buttonFontHEX = buttonFontHEX;
        this.backgroundHEX = backgroundHEX;
        this.textHEX = textHEX;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_sign_up, container, false);
        view.setBackgroundColor(backgroundHEX);
        TextView title = view.findViewById(R.id.tvTitle);
        TextView description = view.findViewById(R.id.tvDescription);
        title.setText(CustomizedAppProperty.getTitleSignUp());
        description.setText(CustomizedAppProperty.getDescriptionSignUp());
        title.setTextColor(textHEX);
        description.setTextColor(textHEX);

        EditText name = view.findViewById(R.id.input_name);
        EditText email = view.findViewById(R.id.input_email);
        TextView invalidEmail = view.findViewById(R.id.invalid_email);
        LVAPasswordView password = view.findViewById(R.id.password_view);
        name.setHint(LVATabUtilities.getLocalizedString(R.string.name));
        email.setHint(LVATabUtilities.getLocalizedString(R.string.email));
        invalidEmail.setText(LVATabUtilities.getLocalizedString(R.string.invalid_email));
        password.setHint(LVATabUtilities.getLocalizedString(R.string.password));
        password.setShowPasswordText(LVATabUtilities.getLocalizedString(R.string.show_password));
        // The password field only shows when LoginConfig requires a password, and the continue
        // button checks the same setting.
        password.setVisibility(LoginConfig.passwordRequiredForLogin() ? View.VISIBLE : View.GONE);

        TextView signIn = view.findViewById(R.id.btnLogin);
        signIn.setTextColor(textHEX);
        signIn.setText(LVATabUtilities.getLocalizedString(R.string.already_a_member_sign_in));
        // Lets an existing customer switch to sign-in; in PurchaseScreen this pushes the sign-in
        // page over this one.
        signIn.setOnClickListener(v -> {
            if (listener != null) {
                listener.showLoginScreen();
            }
        });

        TextView continueButton = view.findViewById(R.id.continue_button);
        continueButton.setText(LVATabUtilities.getLocalizedString(R.string.continue_text));
        continueButton.setTextColor(buttonFontHEX);
        GradientDrawable background = new GradientDrawable();
        background.setColor(buttonHEX);
        background.setCornerRadius(10);
        continueButton.setBackground(background);
        // Checks run in order and stop at the first failure: email first, then password. Nothing
        // is saved and no purchase starts until both pass.
        continueButton.setOnClickListener(v -> {
            String emailText = email.getText().toString().trim();
            boolean emailOk = LVATabUtilities.isEmailValid(emailText);
            // The invalid-email message is set on every tap, so a corrected address hides an
            // earlier message.
            invalidEmail.setVisibility(emailOk ? View.GONE : View.VISIBLE);
            if (!emailOk) {
                return;
            }
            // An empty password is only an error when one is required; otherwise the hidden
            // field's input is stored as it is.
            if (LoginConfig.passwordRequiredForLogin() && password.getPasswordInput().isEmpty()) {
                password.displayError(LVATabUtilities.getLocalizedString(R.string.enter_pwd));
                return;
            }
            LVATabUtilities.hideKeyboard();
            Utilities.saveCustomerEmail(emailText);
            SharedPreferences.saveUserName(LVATabUtilities.context, name.getText().toString().trim());
            SharedPreferences.storePassword(LVATabUtilities.context, password.getPasswordInput());
            // Launches the purchase of the product chosen on the offers page; if the purchase
            // completes, that page's unlock receiver closes the purchase screen.
            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        });
        return view;
    }
}
