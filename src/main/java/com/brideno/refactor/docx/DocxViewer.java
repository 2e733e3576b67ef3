/*
 * Full-screen fragment that downloads a document URL into the app cache with FileFetcher. It then
 * pulls plain text from the zip's document part with a pull parser and adds it as one TextView,
 * hiding the progress view. If fetching or parsing fails, a localized retry text shows instead.
 * The URL and owner id travel in the arguments, so they survive recreation.
 */
package com.brideno.refactor.docx;

import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.FileFetcher;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shows the text of a Word document: the file is fetched, and the text runs of its
 * word/document.xml are shown, one line per paragraph.
 */
public class DocxViewer extends LVAFragment {
    private static final String URL = "docx_url";
    private static final String OWNER_ID = "owner_id";

    public static DocxViewer newInstance(String url, String ownerId) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(OWNER_ID, ownerId);
        DocxViewer viewer = new DocxViewer();
        viewer.setArguments(args);
        return viewer;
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close_button).setOnClickListener(v -> requireActivity().onBackPressed());
        // The arguments must have been set through newInstance. The title is the URL's last path
        // segment, so a URL ending in /files/notes.docx shows notes.docx.
        String url = getArguments().getString(URL);
        ((TextView) view.findViewById(R.id.title)).setText(android.net.Uri.parse(url).getLastPathSegment());
        // The cache name joins the owner id with the URL's hash in hex, so one owner and URL
        // always map to one file. For example, owner 7 and a hash of 255 give 7-ff.docx.
        File target = new File(new File(LVATabUtilities.context.getCacheDir(), "docx"),
                getArguments().getString(OWNER_ID) + "-" + Integer.toHexString(url.hashCode()) + ".docx");
        // FileFetcher calls back on the main thread, so readText parses the document on the main
        // thread. The returned cancel flag is not kept.
        FileFetcher.fetch(url, target, new FileFetcher.Callback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDone(File file) {
                String text;
                try {
                    // Any failure while reading, including a zip without the document part, shows
                    // the same retry text as a failed download.
                    text = readText(file);
                } catch (Exception e) {
                    text = LVATabUtilities.getLocalizedString(R.string.error_try_again_later);
                }
                showText(text);
            }

            @Override
            public void onFailed(Exception e) {
                showText(LVATabUtilities.getLocalizedString(R.string.error_try_again_later));
            }
        });
    }

    private void showText(String text) {
        View view = getView();
        // Null once the fragment's view is destroyed, for example when the user closes it before
        // the download ends. The result is then dropped.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        TextView textView = new TextView(view.getContext());
        textView.setTextColor(GetPropertiesApp.getTextNormal());
        textView.setText(text);
        ((LinearLayout) view.findViewById(R.id.content_pages)).addView(textView);
    }

    /** The text of word/document.xml: w:t runs, w:tab as a tab, w:br and each w:p end as a new line. */
    static String readText(File docx) throws Exception {
        // Reads entries in order and uses the first named exactly word/document.xml. The parser
        // consumes that entry's stream before the try closes the zip.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(docx))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("word/document.xml")) {
                    return documentText(zip);
                }
            }
        }
        // Reached when no entry matches. onDone turns this into the retry text.
        throw new IllegalArgumentException("No word/document.xml in " + docx);
    }

    private static String documentText(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces on, getName returns the local name, so w:t arrives as t whatever prefix
        // the file uses.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "UTF-8");
        StringBuilder text = new StringBuilder();
        boolean inText = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for TEXT events, which is why name is only compared on start and end
            // tags.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // Every start tag resets the flag, so text is kept only directly inside a t
                // element.
                inText = name.equals("t");
                if (name.equals("tab")) {
                    text.append('\t');
                }
                if (name.equals("br")) {
                    text.append('\n');
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Any end tag closes the run. For example, <w:t>Hi</w:t> adds Hi, and the text
                // that follows is skipped until the next t starts.
                inText = false;
                if (name.equals("p")) {
                    text.append('\n');
                }
            } else if (event == XmlPullParser.TEXT && inText) {
                text.append(parser.getText());
            }
        }
        // trim drops the line break after the last paragraph and any leading or trailing blanks.
        // For example, paragraphs A and B build A\nB\n, which is returned as A\nB.
        return text.toString().trim();
    }
}
