package com.brideno.refactor.download.data;

/** Anything that can be downloaded: a video, a collection (Tab), a resource or an audio. */
public interface IParamDownload {
    String getDownloadId();
}
