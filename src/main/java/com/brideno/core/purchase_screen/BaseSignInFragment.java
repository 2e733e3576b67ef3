/*
 * Shows a sign-in form over a blurred background, checks the typed identifier and password, and
 * sends a login request when the device is online. setupView wires the Continue button, cancel
 * icon, reset link and keyboard Done action into onClick and onEditorAction, which lead to login
 * or closing. login validates through checkValidInfo, saves the credentials and calls
 * callLoginRequest; a response leads to loginSuccessHandler, a failure to an error dialog. The
 * progress bar found in onViewCreated is shown at the start of login and hidden on each exit path.
 * Fragment arguments decide whether the background is blurred, whether the container sits below
 * the toolbar and whether success goes back a screen.
 */
package com.brideno.core.purchase_screen;

import static com.brideno.core.LVATabUtilities.mainActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseSignInFragment extends ShowBlurBackgroundViewBehind
        implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Argument key; when true, onCreate turns off the blurred backdrop before the superclass
     * creation runs.
     */
    protected static final String NOT_BLUR_BACKGROUND = "not_blur_background";
    /**
     * Argument key; when true, loginSuccessHandler triggers the activity's back action after a
     * successful login.
     */
    protected static final String BACK_TO_PREVIOUS_SCREEN_SUCCESS_API = "back_to_prevoius_screen";
    /**
     * Argument key; when true, setupView adds a rule placing the activity's login container below
     * the toolbar.
     */
    protected static final String PURCHASE_IN_TAB = "purchase_in_tab";

    protected EditText email, password;
    protected ImageView ivCancel;
    protected View underlineEmail, underlinePassword;
    private TextView invalidEmail, invalidPassword;
    private ConstraintLayout subConstraint;
    private View customProgressBar;

    private LoginCustomer loginCustomer;
    /**
     * Told when the close animation starts and after a login succeeds; it may stay null, so each
     * use checks for it first.
     */
    private AnimationInterface listener;

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is changed before super.onCreate runs, so any use of it by the base class
        // during creation already sees false.
        if (getArguments() != null && getArguments().getBoolean(NOT_BLUR_BACKGROUND)) {
            isShowBlurBackGroundViewBehind = false;
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from getLayoutRes, so a subclass can supply another layout and still
        // reuse all of setupView, as long as that layout has the ids looked up there.
        View view = inflater.inflate(getLayoutRes(), container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar is looked up only here, after setupView has run; login and the
        // callbacks check it for null because the layout may not contain it.
        customProgressBar = view.findViewById(R.id.progress_bar);
    }

    private void setupView(View view) {
        final int backgroundHEX = GetPropertiesApp.getBackgroundHex();
        final int textHEX = GetPropertiesApp.getColorText();
        TextView title = view.findViewById(R.id.text_title);
        email = (EditText) view.findViewById(R.id.input_email);
        password = (EditText) view.findViewById(R.id.input_password);
        TextView btnContinue = view.findViewById(R.id.continue_button);
        ivCancel = view.findViewById(R.id.iv_cancel);
        underlineEmail = view.findViewById(R.id.underline_email);
        underlinePassword = view.findViewById(R.id.underline_password);
        subConstraint = view.findViewById(R.id.subConstraint);
        ConstraintLayout passwordConstraintLayout = view.findViewById(R.id.constraint_password);
        ImageView ic_clearEmail = view.findViewById(R.id.ic_clearEmail);
        ImageView ic_clearPass = view.findViewById(R.id.ic_clearPass);
        SwitchCompat switchShowPassword = view.findViewById(R.id.switch_show_pass);
        TextView tvShowPassword = view.findViewById(R.id.tx_show_pass);
        invalidEmail = (TextView) view.findViewById(R.id.invalid_email);

        invalidPassword = (TextView) view.findViewById(R.id.invalid_password);
        invalidEmail.setText(LVATabUtilities.getLocalizedString(getString(R.string.invalid_email)));
        FontHandler.setupFont(invalidEmail, 7);
        subConstraint.setBackgroundColor(backgroundHEX);
        title.setTextColor(textHEX);
        email.setTextColor(textHEX);
        // Combining the text class with the no-suggestions flag and the email variation keeps the
        // keyboard from offering corrections for the identifier.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        underlineEmail.setBackgroundColor(textHEX);
        underlinePassword.setBackgroundColor(textHEX);
        title.setText(LVATabUtilities.getLocalizedString(mainActivity.getString(R.string.sign_in)));
        btnContinue.setText(LVATabUtilities.getLocalizedString(mainActivity.getString(R.string.continue_text)));
        FontHandler.setupFont(title, 3);
        FontHandler.setupFont(email, 8);
        FontHandler.setupFont(password, 8);
        FontHandler.setupFont(btnContinue, 11);
        FontHandler.setupFontForRest(tvShowPassword);

        if (email != null) {
            // The hint follows the same feature flag that checkValidInfo uses to decide whether
            // the identifier must be a valid email.
            if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
                email.setHint(LVATabUtilities.getLocalizedString(mainActivity.getString(R.string.username_or_email)));
            } else {
                email.setHint(LVATabUtilities.getLocalizedString(mainActivity.getString(R.string.email)));
            }
        }

        int greyHex = Color.parseColor("#7e7e7e");
        ivCancel.setColorFilter(greyHex);
        ivCancel.setOnClickListener(this);

        LVATabUtilities.setUpInputEdt(email, ic_clearEmail);

        // The Continue button gets a rectangle filled with the highlight colour and rounded by a
        // 10 pixel radius.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(GetPropertiesApp.getHighlightHEX());
        gd.setCornerRadius(10);
        btnContinue.setBackground(gd);
        btnContinue.setOnClickListener(this);

        //when shown inside a tab, place the login container below the toolbar
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(PURCHASE_IN_TAB)) {
            // The container is looked up in the activity, not in this fragment's view, and only
            // its layout rule is changed.
            View loginContainer = mainActivity.findViewById(R.id.loginContainer);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginContainer.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        }

        TextView btnResetPassword = view.findViewById(R.id.btn_reset_password);

        // With a password required, the password row, its clear icon, show toggle and optional
        // reset link are set up; otherwise the row and link are hidden and the email field's Done
        // key starts the login instead.
        if (LoginConfig.passwordRequiredForLogin()) {
            passwordConstraintLayout.setVisibility(View.VISIBLE);
            setupInvalidPassword();
            setupPassword(password);
            setupTxShowPassword(tvShowPassword);
            // customize button show/hide password
            LVATabUtilities.setUpInputEdt(password, ic_clearPass);
            LVATabUtilities.setUpShowPasswordButton(switchShowPassword, password, GetPropertiesApp.getHighlightHEX());
            if (ConditionUsingFeature.allowResetPassword()) {
                btnResetPassword.setVisibility(View.VISIBLE);
                //set text style btnResetPassword
                btnResetPassword.setTextSize(14);
                btnResetPassword.setTextColor(GetPropertiesApp.getTextNormal());
                FontHandler.setupFontForRest(btnResetPassword);
                btnResetPassword.setOnClickListener(this);
                SpannableString content = new SpannableString(LVATabUtilities.getLocalizedString(getString(R.string.reset_password)));
                // The underline span runs from index 0 to the full length, so the whole localized
                // label is underlined.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                btnResetPassword.setText(content);
            } else {

                btnResetPassword.setVisibility(View.GONE);
            }
        } else {
            passwordConstraintLayout.setVisibility(View.GONE);
            btnResetPassword.setVisibility(View.GONE);
//          Setup Virtual Keyboard "ENTER" key working as same as the continue button
            email.setImeOptions(EditorInfo.IME_ACTION_DONE);
            email.setOnEditorActionListener(this);
        }
    }

    /**
     * Setting Done as the IME action sends the keyboard's Done key to onEditorAction, which starts
     * login.
     */
    private void setupPassword(EditText edtPass) {
        edtPass.setHint(LVATabUtilities.getLocalizedString(getString(R.string.password)));
        edtPass.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(edtPass, 8);
        edtPass.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtPass.setOnEditorActionListener(this);
    }

    private void setupTxShowPassword(TextView showPass) {
        showPass.setTextColor(GetPropertiesApp.getColorText());
        showPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));
        FontHandler.setupFontForRest(showPass);
    }

    private void setupInvalidPassword() {
        invalidPassword.setText(LVATabUtilities.getLocalizedString(getString(R.string.invalid_password)));
        FontHandler.setupFont(invalidPassword, 7);
    }

    private boolean checkValidInfo(String email, String password) {
        invalidPassword.setVisibility(View.GONE);
        invalidEmail.setVisibility(View.GONE);
        if (TextUtils.isEmpty(email)) {
            invalidEmail.setVisibility(View.VISIBLE);
            return false;
        } else {
            if (!ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
                if (!LVATabUtilities.isEmailValid(email)) {
                    invalidEmail.setVisibility(View.VISIBLE);
                    return false;
                }
            }

            // A passing identifier leaves its label INVISIBLE rather than GONE, so the label keeps
            // its space in the layout.
            invalidEmail.setVisibility(View.INVISIBLE);
        }
        if (LoginConfig.passwordRequiredForLogin()) {
            // login trims the text before this check, so a password of only spaces counts as empty
            // here.
            if (password.equals("")) {
                invalidPassword.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    private void login() {
        LVATabUtilities.hideKeyboard();
        if (customProgressBar != null) {
            customProgressBar.setVisibility(View.VISIBLE);
        }

        // Both fields are trimmed, so "  x  " is validated and saved as "x".
        String emailStr = email.getText().toString().trim();
        String passwordStr = password.getText().toString().trim();
        if (!checkValidInfo(emailStr, passwordStr)) {
            if (customProgressBar != null) {
                customProgressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (LVATabUtilities.isConnected()) {
            // The email and password are saved before the request is sent and stay saved whether
            // or not the login then succeeds.
            Utilities.saveCustomerEmail(emailStr);
            SharedPreferences.storePassword(LVATabUtilities.context, passwordStr);
            callLoginRequest();
        } else {
            if (customProgressBar != null) {
                customProgressBar.setVisibility(View.GONE);
            }
            String msg = LVATabUtilities.getLocalizedString(mainActivity.getString(R.string.no_internet_connection));
            String msgDetail = LVATabUtilities.getLocalizedString(mainActivity.getString(R.string.check_connection_and_try_again));
            // The offline dialog only dismisses itself; no retry is started.
            ShowDialogMessage.showDialog(msg, msgDetail, (dialog, which) -> dialog.dismiss());
        }
    }

    private void callLoginRequest() {
        // One LoginCustomer is created on first use and reused for later attempts until
        // onDestroyView disposes it.
        if (null == loginCustomer) {
            loginCustomer = new LoginCustomer();
        }

        loginCustomer.checkPassportAndCallLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Every delivered response goes to loginSuccessHandler without its status or body
                // being read here.
                loginSuccessHandler();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (customProgressBar != null) {
                    customProgressBar.setVisibility(View.GONE);
                }
                Log.e("BRIDENO", "Login error - " + t.getMessage());
                // The error message becomes the dialog title and the cause's message, when a cause
                // exists, the detail; the button handler does nothing beyond the dialog's own
                // behaviour.
                ShowDialogMessage.showDialog(t.getMessage(), t.getCause() != null ? t.getCause().getMessage() : null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });

    }

    /**
     * Steps run in a fixed order: keyboard, drawer and progress bar are cleared and rental
     * statuses refreshed first, then the optional back navigation, and the listener is told last,
     * after any back action.
     */
    protected void loginSuccessHandler() {
        LVATabUtilities.hideKeyboard();
        mainActivity.closeDrawerLayout();
        LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
        if (customProgressBar != null) {
            customProgressBar.setVisibility(View.GONE);
        }

//      get argument back to previous screen after success login
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API)) {
            mainActivity.onBackPressed();
        }

        if (listener != null) listener.returnToAppAfterPurchaseComplete();
    }

    protected void closeLoginFullScreen() {
        LVATabUtilities.hideKeyboard();
        // With the tag "Login" and a root view, the root fades out and slides down by half the
        // second value from getScreenSize over 400 ms, for example 960 for 1920; otherwise it
        // navigates back at once.
        if (getTag() != null && getTag().equals("Login") && getRootView() != null) {
            getRootView().animate()
                    .alpha(0f)
                    .translationY((float) (LVATabUtilities.getScreenSize()[1] * 0.5))
                    .setDuration(400L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Navigation waits for the animation to end so the fade-out is seen
                            // before the screen is removed.
                            FullScreenNavigator.back();
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The listener fades its own view in while this one starts to fade
                            // out.
                            if (listener != null) {
                                listener.fadeInView();
                            }
                            super.onAnimationStart(animation);
                        }
                    }).start();
        } else {
            FullScreenNavigator.back();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as handled, so closing always goes through
        // closeLoginFullScreen.
        closeLoginFullScreen();
        return true;
    }

    @Override
    protected View getMainView() {
        // The inner panel is given as the main view, separate from the whole fragment view
        // returned by getRootView.
        return subConstraint;
    }

    @Override
    protected View getRootView() {
        return getView();
    }

    @Override
    public void onClick(View v) {
        // Each wired control maps to one action; any other id is ignored.
        switch (v.getId()) {
            case R.id.continue_button:
                login();
                return;
            case R.id.iv_cancel:
                closeLoginFullScreen();
                return;
            case R.id.btn_reset_password:
                // The reset link opens the URL from the app's URL properties in a browser.
                LVATabUtilities.openBrowser(GetUrlPropertiesApp.getUrlResetPassword());
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
//    implements setOnEditorActionListener from textView (email and password)
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override this to supply another layout with the same view ids.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_login_2;
    }

    @Override
    public void onDestroyView() {
        // The login helper is disposed and cleared with the view, so a later view gets a fresh one
        // from callLoginRequest.
        if (loginCustomer != null) {
            loginCustomer.dispose();
            loginCustomer = null;
        }
        super.onDestroyView();
    }
}
