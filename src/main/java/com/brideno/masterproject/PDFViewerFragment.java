/*
 * Displays a PDF as a vertical stack of bitmaps, one per page. The open methods pass a URL, an
 * optional local file path and a title through the fragment arguments. When a path is present,
 * onViewCreated renders straight from that file; otherwise it downloads the URL into the cache's
 * pdf folder and renders once the fetch completes. A failed fetch or a failed render hides the
 * progress indicator and adds a localized retry-later message where the pages would be.
 */
package com.brideno.masterproject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.refactor.download.FileFetcher;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of a PDF, rendered with PDFBox to the screen's width. A PDF not on the
 * device is fetched into the cache first.
 */
public class PDFViewerFragment extends LVAFragment {
    /**
     * Argument keys that newInstance writes and onViewCreated reads back, so the values come back
     * when the fragment is recreated.
     */
    private static final String URL = "pdf_url";
    private static final String FILE = "pdf_file";
    private static final String TITLE = "pdf_title";

    /** A downloaded PDF video is read from its file. */
    public static void open(Video video) {
        // An empty path means no downloaded copy, so the file argument stays null and the URL
        // built from the original filename is fetched instead.
        String path = VideoHelper.getUrlDownloadVideo(video);
        FullScreenNavigator.open(newInstance(LVATabUtilities.getUrlPDF(video.getOriginalFilename()),
                path.isEmpty() ? null : new File(path), video.getTitle()));
    }

    public static void open(Resource resource) {
        // Resources get no local file here, so they are always fetched from their full URL.
        FullScreenNavigator.open(newInstance(resource.getFullUrl(), null, resource.getTitle()));
    }

    private static PDFViewerFragment newInstance(String url, File file, String title) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        // A missing file is stored as a null string, which onViewCreated reads as "fetch the URL".
        args.putString(FILE, file == null ? null : file.getPath());
        args.putString(TITLE, title);
        PDFViewerFragment fragment = new PDFViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_document_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        view.findViewById(R.id.close_button).setOnClickListener(v -> requireActivity().onBackPressed());
        String path = getArguments().getString(FILE);
        if (path != null) {
            showPages(view, new File(path));
            return;
        }
        String url = getArguments().getString(URL);
        // The cache file is named after the URL's hash in hex, so a hash of 255 gives "ff.pdf".
        // The same URL always maps to the same file, and different URLs with equal hashes share
        // one file.
        File target = new File(new File(LVATabUtilities.context.getCacheDir(), "pdf"), Integer.toHexString(url.hashCode()) + ".pdf");
        FileFetcher.fetch(url, target, new FileFetcher.Callback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDone(File file) {
                // The callback may arrive after the view is destroyed, and in that case the result
                // is dropped rather than drawn into a layout that no longer exists.
                if (getView() != null) {
                    showPages(getView(), file);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (getView() != null) {
                    showMessage(getView(), R.string.error_try_again_later);
                }
            }
        });
    }

    private void showPages(View view, File file) {
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        LinearLayout pages = view.findViewById(R.id.content_pages);
        int width = LVATabUtilities.getScreenSize()[0];
        // PDFBox on Android needs its resource loader initialised with a context before a document
        // is loaded.
        PDFBoxResourceLoader.init(view.getContext());
        // try-with-resources closes the document even when a page fails, and any pages already
        // added stay in place with the error message appended below them.
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                ImageView image = new ImageView(view.getContext());
                image.setAdjustViewBounds(true);
                // The scale maps the page's media-box width to the screen width, so a 600-point
                // page on a 1080-pixel screen renders at 1.8. Math.max keeps the divisor at least
                // 1, so a zero-width box does not give an infinite scale.
                image.setImageBitmap(renderer.renderImage(i, width / Math.max(1f, document.getPage(i).getMediaBox().getWidth())));
                pages.addView(image);
            }
        } catch (IOException | RuntimeException e) {
            showMessage(view, R.string.error_try_again_later);
        }
    }

    private void showMessage(View view, int text) {
        // Hides the progress indicator, as showPages does, so a failure does not leave the spinner
        // visible.
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        TextView message = new TextView(view.getContext());
        message.setText(LVATabUtilities.getLocalizedString(text));
        ((LinearLayout) view.findViewById(R.id.content_pages)).addView(message);
    }
}
