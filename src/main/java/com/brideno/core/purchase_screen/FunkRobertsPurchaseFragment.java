/*
 * Reuses the base purchase screen and only changes its text: a localized title, with the
 * description hidden.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class FunkRobertsPurchaseFragment  extends BasePurchaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.funk_roberts_purchase)));
        // INVISIBLE rather than GONE keeps the description's space in the layout.
        tvDescription.setVisibility(View.INVISIBLE);
    }
}
