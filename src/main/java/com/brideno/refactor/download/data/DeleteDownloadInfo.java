package com.brideno.refactor.download.data;

import java.util.LinkedHashSet;
import java.util.Set;

/** The collections and videos that may go when a downloaded collection is removed. */
public class DeleteDownloadInfo {
    public final Set<String> tabIds = new LinkedHashSet<>();
    public final Set<String> videoIds = new LinkedHashSet<>();
}
