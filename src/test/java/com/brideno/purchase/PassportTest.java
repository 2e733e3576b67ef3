/*
 * Checks the password step of sign-in when the app's data source is Kajabi, where the server
 * answers with a passport or plain acceptance. openPasswordStep stores the email first and opens
 * KajabiLoginFragment, and submit types the password and taps Continue. The first test uses the
 * shared server's sample account and expects a stored passport id. The second starts a StubServer
 * of its own whose only account gets no passport, and it expects an empty passport id with the
 * user still signed in.
 */
package com.brideno.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.KajabiLoginFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.customView.LVAPasswordView;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The password step of apps that ask the server for a passport first: 200 stores it, 202 proceeds, else refused. */
public class PassportTest extends PurchaseTestBase {

    /**
     * Holds the second test's server data, and JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only a password is typed later, so the email is stored before the screen opens.
     */
    private LVAPasswordView openPasswordStep(String email) {
        startWithProducts();
        LVATabUtilities.appProperties.put("DataSource", "Kajabi");
        Utilities.saveCustomerEmail(email);
        FullScreenNavigator.open(KajabiLoginFragment.newInstance(), "Login");
        return waitForScreen(KajabiLoginFragment.class).getView().findViewById(R.id.password_view);
    }

    /**
     * The Continue button sits in the password view's parent, not inside the view.
     */
    private static void submit(LVAPasswordView password, String text) {
        password.getInputPassword().setText(text);
        ((View) password.getParent()).findViewById(R.id.continue_button).performClick();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneStoresThePassport() {
        LVAPasswordView password = openPasswordStep("viewer@example.com");
        submit(password, "wrong");
        // The error text is the password view's second child.
        TextView error = (TextView) password.getChildAt(1);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.kajabi_login_incorrect_pwd), error.getText().toString());
        assertFalse(CheckoutApp.loggedIn());

        submit(password, "watch-1234");
        waitFor(CheckoutApp::loggedIn);
        assertEquals("passport-1001", SharedPreferences.getPassportId());
    }

    @Test
    public void acceptedWithoutAPassportStillSignsIn() throws Exception {
        File data = folder.newFolder();
        // The catalogue is copied from the directory given by the stubs.data property, or from
        // stubs/data when that property is unset.
        Files.copy(new File(System.getProperty("stubs.data", "stubs/data"), "catalogue.json").toPath(), new File(data, "catalogue.json").toPath());
        Files.write(new File(data, "accounts.json").toPath(), ("{\"accounts\":[{\"CustomerId\":\"7\",\"Email\":\"member@example.com\","
                + "\"Password\":\"pw-7\"}]}").getBytes());
        StubServer own = new StubServer(data).start();
        try {
            LVAPasswordView password = openPasswordStep("member@example.com");
            // The base URL is switched only after the screen is open, so startup used the shared
            // server and only the sign-in reaches this one.
            IntegrationVidApp.apiBaseURL = own.baseUrl();
            submit(password, "pw-7");
            waitFor(CheckoutApp::loggedIn);
            // The account gets no passport, so the stored passport id is empty even though the
            // user is signed in.
            assertEquals("", SharedPreferences.getPassportId());
        } finally {
            // Stopped in finally so the server does not outlive a failing test.
            own.stop();
        }
    }
}
