package com.brideno.refactor.download.data;

/** What an audio's download holds: VIDEO when the audio is a video's own file (downloaded as that video). */
public enum DataDownloadType {
    VIDEO
}
