/*
 * Builds and starts ExoPlayer playback for a video URL, and changes track selection while the
 * video plays. playVideoWithExoplayer calls buildMediaSource. That method picks a DASH,
 * SmoothStreaming, HLS or progressive source from the inferred content type, gives it a retry
 * policy that waits at most five seconds while offline, and merges in subtitle sources built by
 * createSubtitleFormat. Shared TrackConstant fields hold the display language and saved
 * resolution, and they shape both the source and the selector parameters before prepare. The
 * switch, show, hide and speed methods each build on the selector's current parameters, so earlier
 * settings persist. Quality and subtitle switching need mapped track info, which exists only after
 * tracks have been selected.
 */
package com.brideno.refactor.exoPlayer.main;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;
import com.brideno.refactor.handler.download.SubtitleHandler;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayerHandler {
    /**
     * Retry policy attached to every media source built here. The constructor argument, 20 from
     * getErrorHandlingPolicy, is the minimum retry count the base policy uses for loadables.
     */
    static class LVALoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
        public LVALoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
            super(minimumLoadableRetryCount);
        }

        @Override
        public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
            // While the device reports a connection and the error message lacks "unable to
            // connect", the base policy's delay applies. Otherwise the delay grows by one second
            // per failure and stops at five seconds: errorCount 1 gives 0 ms, 3 gives 2000 ms, and
            // 6 or more gives 5000 ms.
            if (LVATabUtilities.isConnected() && !isCauseNoConnect(loadErrorInfo.exception)) {
                return super.getRetryDelayMsFor(loadErrorInfo);
            } else {
                return Math.min((loadErrorInfo.errorCount - 1), 5) * 1000;
            }
        }
    }

    /**
     * Starts playback at currPositon in milliseconds, or at the live edge for live videos. Nothing
     * happens when buildMediaSource returns null, which occurs only for a null video. Selector
     * parameters are set before prepare so the first track selection already uses them.
     */
    public static void playVideoWithExoplayer(String url, DefaultTrackSelector trackSelector, CastButtonPlayerView mVideoView, ExoPlayer mPlayer, long currPositon, Video video) {
        Log.d("BRIDENO", "playVideoWithExoplayer " + url);
        final MediaSource mediaSource = buildMediaSource(Uri.parse(url), null, video);
        if(mediaSource == null){
            return;
        }
        // A non-empty display language enables the text renderer. buildMediaSource has already
        // placed that language's subtitle first after the video in the merged source.
        if (!TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
            ExoPlayerHandler.showSubtitle(trackSelector);
        }else{
            ExoPlayerHandler.hideSubtitle(trackSelector);
        }
        // A saved width above zero caps the video size at the saved width and height and picks the
        // highest bitrate under that cap. OptionChooseQualityHandler resets both values to -1 when
        // no track matches, which makes this block skip.
        if (TrackConstant.resolutionWidth > 0) {
            DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters().setMaxVideoSize(TrackConstant.resolutionWidth, TrackConstant.resolutionHeight).setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parameters);
        }
        mPlayer.prepare(mediaSource);
        mVideoView.requestFocus();
        mVideoView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        mPlayer.setPlayWhenReady(true);
        // The seek comes after prepare so it applies to the newly prepared source. A live stream
        // starts at its live edge.
        if (VideoHelper.isLiveVideo(video)) {
            mPlayer.seekToDefaultPosition();
        } else {
            mPlayer.seekTo(currPositon);
        }
    }

    /**
     * Disables renderer 2 (text) and keeps every other selector setting.
     */
    public static void hideSubtitle(DefaultTrackSelector trackSelector) {
        //force hide
        Log.e("trackselector","hide sub");
        if(trackSelector!=null){
            trackSelector.setParameters(
                    trackSelector.buildUponParameters().setRendererDisabled(2, true).build());
        }
    }

    /**
     * Enables renderer 2 (text) and keeps every other selector setting.
     */
    public static void showSubtitle(DefaultTrackSelector trackSelector) {
        //force show
        Log.e("trackselector","show sub");
        if(trackSelector!=null){
            trackSelector.setParameters(
                    trackSelector.buildUponParameters().setRendererDisabled(2, false).build());
        }
    }

    /**
     * Speed is a playback multiplier, and the one-argument PlaybackParameters constructor keeps
     * normal pitch.
     */
    public static void changeSpeed(ExoPlayer mPlayer,float speed){
        Log.e("trackselector","change video speed");
        mPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    private static LoadErrorHandlingPolicy getErrorHandlingPolicy() {
        return new LVALoadErrorHandlingPolicy(20);
    }

    /**
     * Detects connection failures by a case-insensitive search of the exception message. A null
     * exception or a null message counts as not a connection failure.
     */
    private static boolean isCauseNoConnect(Throwable t) {
        if (t != null) {
            String msg = t.getMessage();
            if (msg != null) {
                return msg.toLowerCase().contains("unable to connect");
            }
        }

        return false;
    }

    /**
     * Returns null only for a null video. playVideoWithExoplayer passes a null overrideExtension,
     * so the type comes from the URI alone. Any type the switch does not name falls back to a
     * progressive source, the same as TYPE_OTHER.
     */
    private static MediaSource buildMediaSource(Uri uri, String overrideExtension, Video video) {
        if (video == null) return null;
        int type = Util.inferContentType(uri, overrideExtension);
        // The shared bandwidth meter feeds one data source factory, which is reused by the media
        // source, its chunk sources and every subtitle source.
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(LVATabUtilities.context);
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(LVATabUtilities.context, Util.getUserAgent(LVATabUtilities.context, "Exo2"), bandwidthMeter);
        MediaSource videoSource;
        switch (type) {
            case C.TYPE_DASH:
                videoSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_SS:
                videoSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_HLS:
                videoSource = new HlsMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_OTHER:
                videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            default: {
                videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            }
        }
        List<File> listSubtitle = video.getSubtitleFile();
        if (listSubtitle != null && listSubtitle.size() > 0) {
            final int N_SUBTITLE_TYPE = listSubtitle.size();

            final List<MediaSource> listCustomMedia = new ArrayList();
            // The subtitle whose language equals the display language goes to the front, and the
            // others are appended. For en, fr, de with display language fr, the list becomes fr,
            // en, de. Files for which createSubtitleFormat returns null are left out.
            for (int subtitleTypeIndex = 0; subtitleTypeIndex < N_SUBTITLE_TYPE; ++subtitleTypeIndex) {
                final MediaSource subMedia = createSubtitleFormat(mediaDataSourceFactory, listSubtitle.get(subtitleTypeIndex));
                if (subMedia != null) {
                    if (listSubtitle.get(subtitleTypeIndex).getLanguageCode().equals(TrackConstant.displaySubtitleLanguageCode)) {
                        listCustomMedia.add(0, subMedia);
                    } else {
                        listCustomMedia.add(listCustomMedia.size(), subMedia);
                    }
                }
            }

            if (listCustomMedia.size() > 0) {
                if (listCustomMedia.get(0) == null) {
                    listCustomMedia.remove(0);
                }
            }

            // The video takes index 0 of the merged array and the subtitles follow in list order,
            // so the example gives video, fr, en, de. With no usable subtitle, the plain video
            // source is returned.
            final int N_CUSTOM_MEDIA = listCustomMedia.size();
            if (N_CUSTOM_MEDIA > 0) {
                MediaSource[] mediaSourceList = new MediaSource[N_CUSTOM_MEDIA + 1];
                mediaSourceList[0] = videoSource;
                for (int mediaSouceIdx = 1; mediaSouceIdx < mediaSourceList.length; ++mediaSouceIdx) {
                    mediaSourceList[mediaSouceIdx] = listCustomMedia.get(mediaSouceIdx - 1);
                }
                videoSource = new MergingMediaSource(mediaSourceList);
            }
        }

        return videoSource;
    }

    /**
     * Builds a sidecar subtitle source. Returns null when the file is null, has no URL, gets no
     * mime type from TrackUtilities, or its video id finds no video.
     */
    private static MediaSource createSubtitleFormat(final DataSource.Factory mediaDataSourceFactory, File file) {
        if (file == null) {
            return null;
        }

        String mimeType = null;
        if (!TextUtils.isEmpty(file.getUrl())) {
            mimeType = TrackUtilities.getMimeTypes(file.getUrl());
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = null;
            }
        }

        if (TextUtils.isEmpty(file.getUrl()) || TextUtils.isEmpty(mimeType)) {
            return null;
        }

        Video video = LVATabUtilities.vidAppVideos.get(file.getVideoId());
        String urlSource = Config.getThumbnailURI(file.getUrl());
        if (video == null) {
            return null;
        }

        // For a downloaded video, only the locally cached subtitle file is used. If that file is
        // missing, the URL is cleared and null is returned instead of loading the subtitle
        // remotely.
        if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
            java.io.File cacheDownloadFile = SubtitleHandler.getInstance().getDownloadFile(file);
            if (cacheDownloadFile != null && cacheDownloadFile.exists()) {
                urlSource = cacheDownloadFile.getAbsolutePath();
            } else {
                urlSource = null;
            }
        }

        if (!TextUtils.isEmpty(urlSource)) {
            final MediaItem.SubtitleConfiguration subtitleMedia = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(urlSource)).
                    setMimeType(mimeType).
                    setLanguage(file.getLanguageCode()).
                    setSelectionFlags(C.SELECTION_FLAG_DEFAULT).
                    build();
            // C.TIME_UNSET leaves the subtitle duration unknown to the source.
            return new SingleSampleMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(subtitleMedia, C.TIME_UNSET);
        }

        return null;
    }

    /**
     * A height of -1 means automatic: overrides on renderer tabIndex are cleared, the size cap goes
     * back to the SD cap the player starts with, and the renderer is re-enabled. Any other height
     * caps the video size at the track's dimensions and forces the highest bitrate within that cap.
     */
    public static void switchQuality(TrackInfo currentTrackInfo, DefaultTrackSelector mTrackSelector, int tabIndex) {
        if (mTrackSelector == null || currentTrackInfo == null) {
            return;
        }
        // Mapped track info is null until the player has selected tracks, so a call before
        // preparation does nothing.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        if(currentTrackInfo.height==-1){
            mTrackSelector.setParameters(mTrackSelector
                    .buildUponParameters()
                    .clearSelectionOverrides(tabIndex)
                    .setMaxVideoSizeSd()
                    .setForceHighestSupportedBitrate(false)
                    .setRendererDisabled(tabIndex, false));
        }
        else {
            // Only the size cap and the bitrate flag change here. Any override or disabled state
            // set earlier on tabIndex stays in place.
            DefaultTrackSelector.Parameters.Builder parameters = mTrackSelector.buildUponParameters()
            .setMaxVideoSize(currentTrackInfo.width, currentTrackInfo.height)
                    .setForceHighestSupportedBitrate(true);
        mTrackSelector.setParameters(parameters);
        }
    }

    /**
     * Selects the text track whose id equals strSub or whose language contains it, so "en" also
     * matches "en-US". Every text renderer is scanned, and each match writes a new override for
     * its renderer, so the last match wins. When nothing matches, the current selection is kept. A
     * null group array ends the whole method.
     */
    public static void switchSubTitle(String strSub, DefaultTrackSelector mTrackSelector) {
        if (mTrackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        int tabIndex = -1;
        DefaultTrackSelector.Parameters.Builder parametersBuilder;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); ++i) {
            int rendererType = mappedTrackInfo.getRendererType(i);
            if (rendererType == C.TRACK_TYPE_TEXT) {
                tabIndex = i;
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(tabIndex);
                if (trackGroupArray == null) {
                    return;
                }

                for (int groupIndex = 0; groupIndex < trackGroupArray.length; ++groupIndex) {
                    TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; ++trackIndex) {
                        Format format = trackGroup.getFormat(trackIndex);
                        if (strSub.equals(format.id) || (format.language != null && format.language.contains(strSub))) {
                            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                            parametersBuilder = mTrackSelector.buildUponParameters();
                            parametersBuilder.setSelectionOverride(tabIndex, trackGroupArray, override);
                            mTrackSelector.setParameters(parametersBuilder);
                        }
                    }
                }
            }
        }
    }

}
