package com.brideno.refactor.handler.download;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;

/** Where a downloaded video keeps its subtitle files: filesDir/downloads/subtitles/<videoId>/. */
public class SubtitleHandler {
    private static SubtitleHandler instance;

    public static synchronized SubtitleHandler getInstance() {
        if (instance == null) {
            instance = new SubtitleHandler();
        }
        return instance;
    }

    /** The local copy of a subtitle file (it may not exist yet); null for a file without a URL. */
    public java.io.File getDownloadFile(File file) {
        if (file == null || file.getUrl() == null || file.getUrl().isEmpty()) {
            return null;
        }
        String path = file.getUrl().split("[?#]")[0];
        String extension = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "";
        java.io.File dir = new java.io.File(LVATabUtilities.context.getFilesDir(), "downloads/subtitles/" + file.getVideoId());
        return new java.io.File(dir, file.getSaveSubtitleName() + extension);
    }
}
