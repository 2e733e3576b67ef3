package com.brideno.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.AppTestBase;
import com.brideno.core.Product;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app started and its products known; helpers to read screens and dialogs. */
abstract class PurchaseTestBase extends AppTestBase {

    protected void startWithProducts() {
        startApp();
        waitFor(() -> BillingHandler.getInstance().hasProducts());
    }

    protected static Product product(String sku) {
        return BillingHandler.getInstance().getVidAppProducts().get(sku);
    }

    /** Like waitFor, with the clock moving on, so that animations end. */
    protected static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for a screen of this class on top of the full-screen stack. */
    protected static <T> T waitForScreen(Class<T> type) {
        settle(() -> type.isInstance(FullScreenNavigator.getCurrentFragment()));
        return type.cast(FullScreenNavigator.getCurrentFragment());
    }

    protected static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The title and message of the dialog on screen, or "" when none is showing. */
    protected static String shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return (title == null ? "" : title.getText()) + " / " + (message == null ? "" : message.getText());
    }
}
