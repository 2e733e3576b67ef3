/*
 * A caller sets its callbacks, then calls resetBundle() to get a URL to play or
 * requestVHXVideoUrl() to prefetch one. Each call captures the current generation and picks a
 * source. When the server must be asked, fetchFiles() runs a GettingFilesVHXUseCase, merges the
 * returned files into the video's map, and getPlayableUrl() is tried again. Results are posted to
 * the main looper by deliverPlay(), deliverFail() or deliverFetched(), which check the generation
 * and the callback again when they run. dispose() cancels every lookup in flight, and the handler
 * can be reused afterwards.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves the URL a video plays from: its downloaded file, its stream URL, or the files of its VHX
 * or JW Player source fetched from the server (and kept on the video). Callbacks come on the main
 * thread; dispose() drops any that are pending.
 */
public class GetUrlVideoHandler {
    /**
     * Results are posted here even when fetchFiles() fails at once, so a caller never gets a
     * callback from inside resetBundle() or requestVHXVideoUrl() itself.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when the posted task runs, not when the lookup starts; if it is null then, the result
     * is dropped.
     */
    private CallbackData callbackData;
    private CallbackFetchUrl callbackFetchUrl;
    /**
     * Holds only the use case of the latest fetch, which is the one dispose() stops.
     */
    private GettingFilesVHXUseCase useCase;
    /** Bumped by dispose(), so answers of an older lookup are ignored. */
    private int generation;

    public void setCallbackData(CallbackData callbackData) {
        this.callbackData = callbackData;
    }

    public void setCallbackFetchUrl(CallbackFetchUrl callbackFetchUrl) {
        this.callbackFetchUrl = callbackFetchUrl;
    }

    public void dispose() {
        // The counter is raised first so that older callbacks fail their generation check, whether
        // they are already queued, still on the network, or posted later.
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
        if (useCase != null) {
            useCase.dispose();
            useCase = null;
        }
    }

    /** Starts resolving the URL for the player arguments made by SetUpBundleHandler. */
    public void resetBundle(Bundle bundle) {
        // Captured once; every branch hands it on so the result can be matched against any later
        // dispose() call.
        int current = generation;
        String videoId = bundle.getString(SetUpBundleHandler.EXTRA_VIDEO_ID);
        InfoChromecast info = new InfoChromecast(videoId, bundle.getInt(SetUpBundleHandler.EXTRA_TYPE_OF_SECONDAY_SCREEN, 0));
        String file = bundle.getString(SetUpBundleHandler.EXTRA_VIDEO_FILE);
        Video video = videoId == null ? null : LVATabUtilities.vidAppVideos.get(videoId);
        // A local path wins only when its file still exists; if the file was removed, the video
        // falls through to streaming.
        if (!TextUtils.isEmpty(file) && new java.io.File(file).exists()) {
            deliverPlay(current, android.net.Uri.fromFile(new java.io.File(file)).toString(), info);
        } else if (video == null) {
            deliverFail(current);
        } else if (!TextUtils.isEmpty(getPlayableUrl(video))) {
            deliverPlay(current, getPlayableUrl(video), info);
        } else {
            // Nothing playable is known yet, so the files are fetched; once they are stored on the
            // video, getPlayableUrl() is asked again, and an empty answer still fails.
            fetchFiles(video, current, new Callback<List<File>>() {
                @Override
                public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                    String url = getPlayableUrl(video);
                    if (TextUtils.isEmpty(url)) {
                        deliverFail(current);
                    } else {
                        deliverPlay(current, url, info);
                    }
                }

                @Override
                public void onFailure(Call<List<File>> call, Throwable t) {
                    deliverFail(current);
                }
            });
        }
    }

    /** Prefetches the URL of a VHX or JW Player video so that play can start at once. */
    public void requestVHXVideoUrl(String videoId) {
        int current = generation;
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            // An unknown id reports onFailFetchUrlVideo(), because deliverFetched() treats a null
            // URL as a failure.
            deliverFetched(current, null);
            return;
        }
        fetchFiles(video, current, new Callback<List<File>>() {
            @Override
            public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                deliverFetched(current, getPlayableUrl(video));
            }

            @Override
            public void onFailure(Call<List<File>> call, Throwable t) {
                deliverFetched(current, null);
            }
        });
    }

    /**
     * The stream URL, else the best cached file: HLS, then DASH, then the highest resolution. A bare
     * file name is served from the app's files address.
     */
    public static String getPlayableUrl(Video video) {
        if (!TextUtils.isEmpty(video.getStreamUrl())) {
            return Config.getThumbnailURI(video.getStreamUrl());
        }
        Map<String, File> files = video.getFiles();
        if (files == null) {
            return null;
        }
        File best = null;
        // Files without a URL are skipped. Example: an HLS file, a 720 file and a 1080 file give
        // HLS; with no HLS or MPD, 1080 beats 720. The comparison is strict, so on a tie the file
        // met first in the map's iteration wins.
        for (File file : files.values()) {
            if (TextUtils.isEmpty(file.getUrl())) {
                continue;
            }
            if (rank(file) > (best == null ? -1 : rank(best))) {
                best = file;
            }
        }
        return best == null || rank(best) < 0 ? null : Config.getThumbnailURI(best.getUrl());
    }

    private static int rank(File file) {
        if (file.getType().equals("HLS")) {
            return Integer.MAX_VALUE;
        }
        if (file.getType().equals("MPD")) {
            return Integer.MAX_VALUE - 1;
        }
        // HLS ranks above DASH (MPD), which ranks above every resolution; a resolution of zero or
        // less ranks -1, and such a file is never picked.
        return file.getResolution() > 0 ? file.getResolution() : -1;
    }

    /** Stores the fetched files on the video, keyed as the app keys them. */
    private void fetchFiles(Video video, int current, Callback<List<File>> callback) {
        // A video from any other source fails at once, with no Call.
        if (!(video.getDataSource().equals("VHX") || video.isJWPlayer())) {
            callback.onFailure(null, new IllegalStateException("No file source for " + video.getVideoId()));
            return;
        }
        // JW Player is checked first, so a video flagged for it uses its JW Player id even when
        // its data source is VHX.
        String source = video.isJWPlayer() ? "JWPlayer" : "VHX";
        String sourceId = video.isJWPlayer() ? video.getJWPlayerId() : video.getSourceId();
        useCase = new GettingFilesVHXUseCase(new BodyGettingFiles(sourceId, source));
        useCase.execute(new Callback<List<File>>() {
            @Override
            public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                // A stale answer returns before touching the video, so a disposed lookup stores no
                // files.
                if (current != generation) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // Fetched files are merged by their save key: a file with an existing key
                    // replaces the old one, and other cached files stay.
                    if (video.getFiles() == null) {
                        video.setFiles(new HashMap<>());
                    }
                    for (File file : response.body()) {
                        video.getFiles().put(file.getKeySaveMap(), file);
                    }
                    callback.onResponse(call, response);
                } else {
                    // A response that is not successful, or one with an empty body, counts as a
                    // failure carrying the HTTP code.
                    callback.onFailure(call, new IllegalStateException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<File>> call, Throwable t) {
                if (current == generation) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    private void deliverPlay(int current, String url, InfoChromecast info) {
        // Checking the generation again when the task runs drops tasks that an older lookup posts
        // after dispose() has cleared the queue.
        mainHandler.post(() -> {
            if (current == generation && callbackData != null) {
                callbackData.onPlayVideo(url, info);
            }
        });
    }

    private void deliverFail(int current) {
        mainHandler.post(() -> {
            if (current == generation && callbackData != null) {
                callbackData.onFailPlayVideo();
            }
        });
    }

    private void deliverFetched(int current, String url) {
        mainHandler.post(() -> {
            // An empty or null URL is reported as a failed fetch, not a success.
            if (current != generation || callbackFetchUrl == null) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                callbackFetchUrl.onFailFetchUrlVideo();
            } else {
                callbackFetchUrl.onFetchUrlVideoSuccess(url);
            }
        });
    }

    /**
     * Receives the outcome of resetBundle(); CallbackFetchUrl below receives that of
     * requestVHXVideoUrl().
     */
    public interface CallbackData {
        void onPlayVideo(String urlVideo, InfoChromecast infoChromecast);

        void onFailPlayVideo();
    }

    public interface CallbackFetchUrl {
        void onFetchUrlVideoSuccess(String streamUrl);

        void onFailFetchUrlVideo();
    }
}
