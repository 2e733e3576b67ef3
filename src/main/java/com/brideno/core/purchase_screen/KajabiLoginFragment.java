/*
 * A password screen for signing in a customer whose email is already known and shown in the
 * subtitle. The setup code themes and wires the views. Tapping the sign-in button or pressing Done
 * on the keyboard runs login, which rejects an empty password, shows the progress bar and stores
 * the password. It then either posts a passport request first, when that feature flag is on, or
 * goes straight to the customer login call. The fragment is itself the callback for that login
 * call, and the pending requests are held in fields so onDestroyView can cancel them.
 */
package com.brideno.core.purchase_screen;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.customView.LVAPasswordView;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.fragment.BaseFragment;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KajabiLoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, Callback<LoginResponse> {

  @Override
  protected int getLayout() {
    return R.layout.fragment_login_kajabi;
  }

  /**
   * Creates the fragment with an empty arguments bundle, so no values are passed in.
   */
  public static KajabiLoginFragment newInstance() {
    Bundle args = new Bundle();
    KajabiLoginFragment fragment = new KajabiLoginFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupView(view);
  }

  private void setupView(View view) {
    TextView tvTitle = view.findViewById(R.id.title);
    if (tvTitle != null) {
      tvTitle.setText(LVATabUtilities.getLocalizedString(R.string.kajabi_login_title));
      tvTitle.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
      FontHandler.setupFont(tvTitle, 3);
    }

    TextView tvSubTitle = view.findViewById(R.id.subTitle);
    if (tvSubTitle != null) {
      // The localized message is a format string that receives the customer email, so the user
      // sees which account the password is for.
      tvSubTitle.setText(String.format(LVATabUtilities.getLocalizedString(R.string.kajabi_login_message), Utilities.getCustomerEmail()));
      tvSubTitle.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
      FontHandler.setupFont(tvSubTitle, 8);
    }

    TextView tvGoToEmail = view.findViewById(R.id.go_to_email);
    if (tvGoToEmail != null) {
      // Wraps the localized text in underline HTML tags, with a space on each side, so it reads as
      // a link.
      tvGoToEmail.setText(Html.fromHtml(String.format("<u> %s </u>", LVATabUtilities.getLocalizedString(R.string.kajabi_login_go_to_email))));
      tvGoToEmail.setTextColor(V2GetColorPropertiesApp.getColor("HighlightHEX"));
      FontHandler.setupFont(tvGoToEmail, 8);
      tvGoToEmail.setOnClickListener(this);
    }

    TextView tvContact = view.findViewById(R.id.contact);
    if (tvContact != null) {
      tvContact.setText(Html.fromHtml(String.format("<u> %s </u>", LVATabUtilities.getLocalizedString(R.string.kajabi_login_contact))));
      tvContact.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
      tvContact.setOnClickListener(this);
    }

    TextView tvContinue = view.findViewById(R.id.continue_button);
    if (tvContinue != null) {
      tvContinue.setText(LVATabUtilities.getLocalizedString(R.string.sign_in));
      tvContinue.setTextColor(V2GetColorPropertiesApp.getColor("UNTHEMED_PRIMARY_ITEM"));
      // The button background is built in code so it can take the app's highlight colour, with its
      // corners rounded by 4 pixels.
      GradientDrawable shapeBackground = new GradientDrawable();
      shapeBackground.setShape(GradientDrawable.RECTANGLE);
      shapeBackground.setColor(V2GetColorPropertiesApp.getColor("HighlightHEX"));
      shapeBackground.setCornerRadius(4f);
      FontHandler.setupFont(tvContinue, 11);
      tvContinue.setBackground(shapeBackground);
      tvContinue.setOnClickListener(this);
    }

    ImageView imgClose = view.findViewById(R.id.ic_close);
    if (imgClose != null) {
      imgClose.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
      imgClose.setOnClickListener(this);
    }

    // Unlike the other views this one is not null-checked, so the layout must contain
    // password_view. The field is kept for login and for the response callbacks.
    lvaPasswordView = view.findViewById(R.id.password_view);
      lvaPasswordView.setErrorText(LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd));
      lvaPasswordView.setShowPasswordText(LVATabUtilities.getLocalizedString(R.string.show_password));
      lvaPasswordView.setHint(LVATabUtilities.getLocalizedString(R.string.password));
      // Routes the keyboard action of the inner password field to onEditorAction, so Done submits
      // the same way as the button.
      lvaPasswordView.getInputPassword().setOnEditorActionListener(this);

  }

  @Override
  public void onClick(View v) {
    // Close leaves the screen through the activity's back handling. The activity is null once the
    // fragment is detached, and then the tap does nothing.
    if (v.getId() == R.id.ic_close) {
      if(getActivity() != null) {
        getActivity().onBackPressed();
      }
    } else if (v.getId() == R.id.go_to_email) {
      if(getActivity() != null) {
        // Opens an email app's main entry, using ACTION_MAIN with the app-email category, so the
        // user can check their inbox. NEW_TASK starts it in its own task.
        Intent send = new Intent(Intent.ACTION_MAIN);
        send.addCategory(Intent.CATEGORY_APP_EMAIL);
        send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(send);
      }
    } else if (v.getId() == R.id.contact) {
      // The support link is optional: when the property is missing or empty the tap does nothing.
      String appSupportURL = LVATabUtilities.getAppProperty("AppSupportURL");
      if (!TextUtils.isEmpty(appSupportURL)) {
        LVATabUtilities.openBrowser(appSupportURL);
      }
    } else if (v.getId() == R.id.continue_button) {
      login();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LVATabUtilities.hideKeyboard();

    // Cancelling in-flight requests and nulling the fields means their results are not delivered
    // to this fragment after its view is gone.
    if(postPassportRequest != null) {
      postPassportRequest.cancel();
      postPassportRequest = null;
    }
    if(loginRequest != null) {
      loginRequest.cancel();
      loginRequest = null;
    }

    if(lvaPasswordView != null){
      EditText passwordField = lvaPasswordView.getInputPassword();
      if(passwordField != null) {
        passwordField.setOnFocusChangeListener(null);
      }
    }
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // Only Done submits. Other actions return false so the default handling still runs.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      login();
      return true;
    }
    return false;
  }

  private void login() {

    // A null or zero-length password shows an error and sends no request. Otherwise the spinner is
    // shown before the network call starts.
    if(lvaPasswordView != null) {
      String password = lvaPasswordView.getPasswordInput() ;
      if (TextUtils.isEmpty(password)) {
        lvaPasswordView.displayError(LVATabUtilities.getLocalizedString(R.string.enter_pwd));
        return;
      }
      displayProgressBar();
      requestLoginAPI(password);
    }

  }

  private void displayProgressBar() {
    LVATabUtilities.hideKeyboard();
    View v = getView();
    if (v != null) {
      View view = v.findViewById(R.id.progress_bar);
      if (view != null) {
        view.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Does nothing once the view is gone, since getView then returns null.
   */
  private void hideProgressBar() {
    View v = getView();
    if (v != null) {
      View view = v.findViewById(R.id.progress_bar);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Set only when the passport step runs, and held so onDestroyView can cancel it.
   */
  private PostPassportRequest postPassportRequest;

  /**
   * Handle of the customer login call, kept for cancellation.
   */
  private LoginRequest loginRequest;


  LVAPasswordView lvaPasswordView;


  private void requestLoginAPI(String password) {
    if (LVATabUtilities.isConnected()) {
      // The password is saved before either branch, and the passport body reads it back from
      // preferences rather than from the parameter.
      SharedPreferences.storePassword(LVATabUtilities.context, password);
      if(ConditionUsingFeature.authenticatePassportRequest()) {
        PostPassportBody body = new PostPassportBody();
        body.app_id = LVATabUtilities.getAppId();
        body.data_source = LVATabUtilities.getDataSource();
        body.username = Utilities.getCustomerEmail();
        body.password = SharedPreferences.getPassword(LVATabUtilities.context);

        postPassportRequest = new PostPassportRequest(body);
        postPassportRequest.execute(new Callback<PassportResponse>() {
          @Override
          public void onResponse(Call<PassportResponse> call, Response<PassportResponse> response) {
            // A 200 with a body stores the passport expiry and id, while a 202 stores only the
            // status code. Both continue to the customer login. Any other code, for example 401,
            // hides the spinner and shows the incorrect-password error in the field.
            if(response.code() == 200 && response.body() != null){
              SharedPreferences.setPassportExpires(response.body().getExpires());
              SharedPreferences.setPassportId(response.body().getPassportId());
              callLoginRequest();
            } else if (response.code() == 202){
              SharedPreferences.setPassportStatus(response.code());
              callLoginRequest();
            } else {
              hideProgressBar();
              if(lvaPasswordView != null) {
                lvaPasswordView.displayError(LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd));
              }
            }
          }

          // A failed passport call is reported with the same incorrect-password text.
          @Override
          public void onFailure(Call<PassportResponse> call, Throwable t) {
            hideProgressBar();
            if(lvaPasswordView != null) {
              lvaPasswordView.displayError(LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd));
            }
          }
        });
      } else {
        // With the feature flag off, the passport step is skipped.
        callLoginRequest();
      }
    } else {
      // Offline: hides the spinner that login just showed and opens a dialog whose button only
      // dismisses it.
      hideProgressBar();
      ShowDialogMessage.showDialog(
          LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)),
          LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)),
          (dialog, i) -> dialog.dismiss());
    }
  }

  private void callLoginRequest() {
    // Passes this fragment as the callback, so the onResponse and onFailure methods below receive
    // the result.
    loginRequest = LoginCustomer.customerLogin(this);
  }

  /**
   * Hides the keyboard, closes the main drawer, refreshes rental and purchase statuses from the
   * server, then pops this screen.
   */
  private void loginSuccessHandler() {
    LVATabUtilities.hideKeyboard();
    LVATabUtilities.mainActivity.closeDrawerLayout();
    LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
    hideProgressBar();
    if(getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  @Override
  public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
    // Every HTTP response, whatever its status code, is handled as success, and the response body
    // is not read here.
    loginSuccessHandler();
  }

  @Override
  public void onFailure(Call<LoginResponse> call, Throwable t) {
    hideProgressBar();
    Log.e("BRIDENO", "Login error - " + t.getMessage());
    // The dialog title is the exception message. The body is the cause's message, or "No internet"
    // when there is no cause, and no click handler is given.
    ShowDialogMessage.showDialog(t.getMessage(), t.getCause() != null ? t.getCause().getMessage() : "No internet", null);

  }
}
