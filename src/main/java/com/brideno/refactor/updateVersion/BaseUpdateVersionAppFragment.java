/*
 * Shows a themed update prompt inside a card over a blurred backdrop. onCreateView inflates the
 * layout and binds the views, then styles them in setUpView, and only after that wires the two
 * buttons to onClick, so both steps see bound views. The update button calls
 * LVATabUtilities.openAppInGooglePlay and the no-update link goes back through
 * FullScreenNavigator. The blur base class receives the background container and the inflated root
 * through getMainView and getRootView.
 */
package com.brideno.refactor.updateVersion;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseUpdateVersionAppFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener {
    /**
     * Inflated root; it stays null until onCreateView runs, and getRootView returns it as it is.
     */
    private View parentView;

    private ConstraintLayout constraintParent, constraintBackground;
    private CardView cardViewContent;
    private TextView txDescription, txTitle;
    /**
     * Protected so subclasses can restyle or relabel the two actions; the other bound views are
     * private to this class.
     */
    protected TextView txNoUpdate, txUpdate;

    public BaseUpdateVersionAppFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_update_version_app, container, false);

        constraintParent = parentView.findViewById(R.id.constraint_parent);

        constraintBackground = parentView.findViewById(R.id.constraint_background);
        cardViewContent = parentView.findViewById(R.id.cardView_content);

        txTitle = parentView.findViewById(R.id.text_title);
        txDescription = parentView.findViewById(R.id.text_description);
        txUpdate = parentView.findViewById(R.id.text_update);
        txNoUpdate = parentView.findViewById(R.id.text_no_update);

        // Styling has to follow every findViewById above, because setUpView dereferences each
        // bound view.
        setUpView();
        setClickListener();

        return parentView;
    }

    /**
     * Only the background, card and title colors depend on GetPropertiesApp.isDark: black card
     * with white title, or white card with black title. The description and no-update text use
     * light_grey in both themes.
     */
    protected void setUpView() {
        if (GetPropertiesApp.isDark) {
            constraintParent.setBackgroundColor(Color.BLACK);
            cardViewContent.setCardBackgroundColor(Color.BLACK);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.WHITE);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        } else {
            constraintParent.setBackgroundColor(Color.WHITE);
            cardViewContent.setCardBackgroundColor(Color.WHITE);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.BLACK);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        }

        // dpToPx gives the card the same physical elevation and corner radius on any screen
        // density; compat padding reserves room for the shadow inside the card's bounds.
        cardViewContent.setCardElevation(LVATabUtilities.dpToPx(24));
        cardViewContent.setRadius(LVATabUtilities.dpToPx(10));
        cardViewContent.setUseCompatPadding(true);

        txNoUpdate.setTypeface(LVATabUtilities.getDefaultFont());
        // OR-ing in the underline flag keeps whatever paint flags the TextView already had.
        txNoUpdate.setPaintFlags(txNoUpdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txDescription.setTypeface(LVATabUtilities.getDefaultFont());
        txTitle.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);

        txUpdate.setTextColor(Color.WHITE);
        txUpdate.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        // White bold text sits on the highlight-colored drawable in both themes.
        txUpdate.setBackground(getGradientButtonBackground());
    }

    private void setClickListener() {
        txUpdate.setOnClickListener(this);
        txNoUpdate.setOnClickListener(this);
    }

    @Override
    protected View getMainView() {
        // Returns the background container rather than the card or the root; like getRootView, it
        // gives null before onCreateView.
        return constraintBackground;
    }

    @Override
    protected View getRootView() {
        return parentView;
    }

    /**
     * Each call builds a new drawable, so callers never share its state. It is a rectangle rounded
     * by 10 dp, matching the card's radius, and filled with the app highlight color from
     * GetPropertiesApp.
     */
    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(10));
        gradientDrawable.setColor(GetPropertiesApp.getHighlightHEX());
        return gradientDrawable;
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, so it branches on the view id; a click from any other
        // view does nothing.
        int id = view.getId();
        if (id == R.id.text_update) {  // OPEN APP IN GOOGLE PLAY
            LVATabUtilities.openAppInGooglePlay();
        } else if (id == R.id.text_no_update) {   // DISMISS FRAGMENT
            FullScreenNavigator.back();
        }
    }
}
