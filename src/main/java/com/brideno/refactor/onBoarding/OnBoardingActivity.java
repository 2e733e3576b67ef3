/*
 * Reads the onboarding pages from an app property once, in onCreate, and shows one inflated page
 * per array entry in a ViewPager driven by a single button. The button label is recomputed when
 * the activity starts and on every page change, so it reads "done" exactly when the current page
 * is the last one. The adapter, the label logic and the click handler all read the same parsed
 * screens array, which does not change after onCreate.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onboarding screens of the app property "OnboardingScreens" (a JSON array of
 * {"Title", "Description", "Image"}), one page each; the button moves on and, on the last page,
 * finishes with RESULT_OK.
 */
public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener {
    private JSONArray screens;
    private ViewPager pager;
    private TextView button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // A malformed property falls back to an empty array, so the pager simply has zero pages
        // instead of the activity failing.
        try {
            screens = new JSONArray(LVATabUtilities.getAppProperty("OnboardingScreens", "[]"));
        } catch (JSONException e) {
            screens = new JSONArray();
        }
        pager = findViewById(R.id.onboarding_pager);
        button = findViewById(R.id.continue_button);
        button.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        button.setOnClickListener(this);
        pager.setAdapter(new ScreensAdapter());
        // Swiping changes the page without a click, so the label has to follow page selection as
        // well as button presses.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton();
            }
        });
        // The listener only covers later page changes, so the label for the starting page is set
        // here.
        updateButton();
    }

    /**
     * Uses >= rather than == so an empty list also counts as the last page: length 0 gives -1, and
     * current item 0 is >= -1, so the first click finishes instead of paging past the end. With 3
     * screens, pages 0 and 1 show "next" and page 2 shows "done".
     */
    private boolean isLastPage() {
        return pager.getCurrentItem() >= screens.length() - 1;
    }

    private void updateButton() {
        button.setText(LVATabUtilities.getLocalizedString(getString(isLastPage() ? R.string.onboarding_done : R.string.onboarding_next)));
    }

    @Override
    public void onClick(View v) {
        if (isLastPage()) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Only reached when not on the last page, so current + 1 is still a valid page index.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Pages are plain views rather than fragments, and each view is its own key object, which is
     * why isViewFromObject compares identity and destroyItem removes that same view.
     */
    private class ScreensAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return screens.length();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.item_onboarding_page, container, false);
            // optJSONObject gives null for an entry that is not an object; such a page is still
            // added, keeping the layout's default content.
            JSONObject screen = screens.optJSONObject(position);
            if (screen != null) {
                ((TextView) page.findViewById(R.id.title)).setText(LVATabUtilities.getLocalizedString(screen.optString("Title")));
                ((TextView) page.findViewById(R.id.text_description)).setText(LVATabUtilities.getLocalizedString(screen.optString("Description")));
                ImageView image = page.findViewById(R.id.image);
                String imageName = screen.optString("Image");
                // A screen without an image collapses the image view so the text takes its space.
                if (TextUtils.isEmpty(imageName)) {
                    image.setVisibility(View.GONE);
                } else {
                    Glide.with(OnBoardingActivity.this).load(Config.getThumbnailURI(imageName)).centerCrop().into(image);
                }
            }
            // The page must be in the container before it is returned as the key, as PagerAdapter
            // expects.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
