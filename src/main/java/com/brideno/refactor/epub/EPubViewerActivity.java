/*
 * Downloads an EPUB file into the cache and reads the whole archive into memory. It finds the
 * package document through container.xml, then shows the book's first title and the plain text of
 * its spine documents in one TextView. Any download or parse failure shows the localized error
 * text instead.
 */
package com.brideno.refactor.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.download.FileFetcher;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an EPUB book and shows its text, chapter after chapter in the spine's order.
 */
public class EPubViewerActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "epub_url";
    private static final String EXTRA_OWNER_ID = "epub_owner_id";

    /**
     * Both extras are read back in onCreate to name and fetch the file.
     */
    public static void openEPUBViewerWithIntentAutoDownload(Activity activity, String ownerId, String url) {
        activity.startActivity(new Intent(activity, EPubViewerActivity.class)
                .putExtra(EXTRA_OWNER_ID, ownerId)
                .putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_document_viewer);
        findViewById(R.id.close_button).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // The name is owner id, a dash and the URL's hash in hex. For example, a hash of 26 gives
        // "-1a.epub"; a negative hash gives eight hex digits.
        File target = new File(new File(getCacheDir(), "epub"),
                getIntent().getStringExtra(EXTRA_OWNER_ID) + "-" + Integer.toHexString(url.hashCode()) + ".epub");
        FileFetcher.fetch(url, target, new FileFetcher.Callback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDone(File file) {
                // Every exception from unzipping and parsing is caught here and shown as the error
                // text.
                try {
                    Map<String, byte[]> entries = unzip(file);
                    ((TextView) findViewById(R.id.title)).setText(bookTitle(entries));
                    showText(bookText(entries));
                } catch (Exception e) {
                    showText(LVATabUtilities.getLocalizedString(R.string.error_try_again_later));
                }
            }

            @Override
            public void onFailed(Exception e) {
                showText(LVATabUtilities.getLocalizedString(R.string.error_try_again_later));
            }
        });
    }

    private void showText(String text) {
        // The spinner is hidden on both success and failure, and the text is added under the
        // existing pages.
        findViewById(R.id.progress).setVisibility(View.GONE);
        TextView textView = new TextView(this);
        textView.setText(text);
        ((LinearLayout) findViewById(R.id.content_pages)).addView(textView);
    }

    private static Map<String, byte[]> unzip(File file) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        // Entries are keyed by their path inside the archive; a repeated name keeps the last one
        // read.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // read returns -1 at the end of each entry, which ends the copy of that entry.
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                entries.put(entry.getName(), out.toByteArray());
            }
        }
        return entries;
    }

    /** The package document's path, from META-INF/container.xml. */
    private static String opfPath(Map<String, byte[]> entries) throws Exception {
        // A missing container.xml passes null here, which throws, and onDone turns that into the
        // error text.
        XmlPullParser parser = parser(entries.get("META-INF/container.xml"));
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            // With namespaces processed, getName is the local name, so prefixed tags still match.
            if (e == XmlPullParser.START_TAG && parser.getName().equals("rootfile")) {
                return parser.getAttributeValue(null, "full-path");
            }
        }
        throw new IllegalArgumentException("No rootfile");
    }

    private static String bookTitle(Map<String, byte[]> entries) throws Exception {
        // Takes the first element whose local name is title, such as dc:title. Without one, the
        // title is empty.
        XmlPullParser parser = parser(entries.get(opfPath(entries)));
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && parser.getName().equals("title")) {
                return parser.nextText();
            }
        }
        return "";
    }

    /** The text of the spine's documents, in order, without their markup. */
    static String bookText(Map<String, byte[]> entries) throws Exception {
        String opf = opfPath(entries);
        // Spine hrefs are relative to the package document, so for "OEBPS/content.opf" the base is
        // "OEBPS/".
        String base = opf.contains("/") ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
        Map<String, String> hrefs = new HashMap<>();
        List<String> spine = new ArrayList<>();
        XmlPullParser parser = parser(entries.get(opf));
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("item")) {
                // This builds the manifest map from id to href; a later item with the same id
                // replaces the earlier one.
                hrefs.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
            } else if (parser.getName().equals("itemref")) {
                // Spine order follows the itemref order, which sets the reading order of the text.
                spine.add(parser.getAttributeValue(null, "idref"));
            }
        }
        StringBuilder text = new StringBuilder();
        // The match is greedy and spans lines, so it takes everything from the first body tag to
        // the last closing tag.
        Pattern body = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL);
        for (String id : spine) {
            byte[] page = entries.get(base + hrefs.get(id));
            // Spine entries whose document is not in the archive are skipped.
            if (page == null) {
                continue;
            }
            // Pages are always decoded as UTF-8.
            Matcher m = body.matcher(new String(page, StandardCharsets.UTF_8));
            if (m.find()) {
                // fromHtml drops the markup. Chapters are separated by a blank line, and the final
                // trim removes the last separator.
                text.append(Html.fromHtml(m.group(1)).toString().trim()).append("\n\n");
            }
        }
        return text.toString().trim();
    }

    private static XmlPullParser parser(byte[] xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // This makes getName return local names for the lookups above.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
        return parser;
    }
}
