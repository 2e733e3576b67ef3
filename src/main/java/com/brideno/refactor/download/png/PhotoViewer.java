/*
 * Opens a full-screen dialog that shows a resource's title and loads the image at its full URL
 * with Glide. open builds and shows it in one call, and dismissing the dialog closes it.
 */
package com.brideno.refactor.download.png;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.R;
import com.brideno.core.Resource;

/**
 * Shows an image resource of an item over the screen; the close button or back closes it.
 */
public class PhotoViewer extends Dialog {
    private final Resource resource;

    public static PhotoViewer open(Activity activity, IItem item, Resource resource) {
        PhotoViewer viewer = new PhotoViewer(activity, resource);
        viewer.show();
        return viewer;
    }

    private PhotoViewer(Activity activity, Resource resource) {
        // The platform's full-screen black theme without a title bar lets the image fill the
        // screen.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.resource = resource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_viewer);
        ((TextView) findViewById(R.id.title)).setText(resource.getTitle());
        findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
        // Glide loads asynchronously, so the dialog appears before the image arrives.
        Glide.with(getContext()).load(resource.getFullUrl()).into((ImageView) findViewById(R.id.image));
    }
}
