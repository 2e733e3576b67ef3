package com.brideno.audio;

import android.text.TextUtils;

import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DataDownloadType;

import java.util.Locale;

public class AudioHelper {

    /** A video whose own file is audio; its parent is itself. */
    public static Audio parse(Video video) {
        if (video == null || TextUtils.isEmpty(video.getOriginalFilename())) {
            return null;
        }
        return new Audio(video.getVideoId(), video.getVideoId(), video.getTitle(), video.getThumbnailURI("medium"),
                Config.getUrlMp3(video.getOriginalFilename()), DataDownloadType.VIDEO);
    }

    /** An audio resource; null when it has no URL. */
    public static Audio parse(Resource resource, String thumb) {
        if (resource == null || TextUtils.isEmpty(resource.getUrl())) {
            return null;
        }
        return new Audio(resource.getDownloadId(), resource.getParentId(), resource.getTitle(), thumb,
                resource.getFullUrl(), null);
    }

    /** True when the player already holds this audio, prepared. */
    public static boolean isAudioAvailable(Audio audio) {
        AudioPlayerImpl player = AudioPlayerImpl.getInstance();
        return audio != null && player.getAudio() != null && player.getAudioState() >= 2
                && player.getAudio().getDownloadId().equals(audio.getDownloadId());
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour. */
    public static String getStringTimeAudio(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
