package com.brideno.refactor.download.data;

/** Where an item stands: not downloaded (PENDING), being downloaded or queued, on the device, or not known. */
public enum DownloadStatus {
    PENDING, DOWNLOADING, DOWNLOADED, UNKNOWN
}
