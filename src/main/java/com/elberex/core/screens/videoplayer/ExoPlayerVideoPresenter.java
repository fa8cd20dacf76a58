/*
 * Keeps the video's files by quality, plus the playback state the view reports back: position,
 * playing and whether the screen is visible. viewCreated starts reloadData. When the content map
 * is empty, the subclass is asked once to receiveData, and a second empty result shows the
 * unavailable message. Playback uses the local file when it exists and the file's url otherwise.
 * The position is kept, so a new quality or a newly prepared video resumes where it was.
 */
package com.elberex.core.screens.videoplayer;

import android.net.Uri;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.ApiFile;
import com.elberex.core.providers.FileDownloadStateProvider;
import com.elberex.core.screens.videoplayer.video_quality.Quality;
import com.elberex.core.screens.videoplayer.video_quality.QualityController;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.presenter.Presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the video screens. A screen loads its video in reloadData, hands the SD and HD files to
 * setContent and then calls super.reloadData(): a video that is there plays in the current quality
 * (from the downloaded file when there is one), otherwise receiveData fetches it once more.
 */
public abstract class ExoPlayerVideoPresenter<Self extends ExoPlayerVideoPresenter<Self, R, V, I, A>, R extends RouterWrapper,
        V extends ExoPlayerVideoView, I extends ExoPlayerVideoInteractor, A extends ScreenArguments> extends Presenter<R, V, I, A> {

    protected final QualityController qualityController =
            BaseApp.getApplication().getAssembly().getInstance(QualityController.class);
    private final FileDownloadStateProvider fileStateProvider =
            BaseApp.getApplication().getAssembly().getInstance(FileDownloadStateProvider.class);
    private final NetworkStateProvider networkStateProvider =
            BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider.class);
    /**
     * An EnumMap iterates in declaration order, so the fallback and the quality dialog list SD
     * before HD.
     */
    private final Map<Quality, ApiFile> content = new EnumMap<>(Quality.class);
    private long timeMs;
    private boolean playing;
    private boolean visible;
    /**
     * Set before the first fetch starts and never cleared, so onDataInvalid calls receiveData at
     * most once.
     */
    private boolean received;

    @Override
    public void viewCreated() {
        super.viewCreated();
        reloadData();
    }

    @Override
    public void showed() {
        super.showed();
        visible = true;
    }

    @Override
    public void hided() {
        super.hided();
        visible = false;
        // Pausing on hide stops the video off screen; visible also keeps onVideoPrepared from
        // starting it.
        getView().pause();
    }

    @Override
    public void destroy() {
        super.destroy();
        getView().release();
    }

    public void reloadData() {
        if (content.isEmpty()) onDataInvalid();
        else onDataLoaded();
    }

    public abstract void receiveData();

    public void onReceiveSuccess() {
        received = true;
        reloadData();
    }

    public void onDataLoaded() {
        playQuality(qualityController.getCurrentQuality());
    }

    public void onDataInvalid() {
        // After a fetch has already run, an empty reload shows the message instead of fetching
        // again.
        if (received) {
            getView().fadeOutProgress();
            getView().showVideoUnavailable();
        } else {
            received = true;
            receiveData();
        }
    }

    /** The files of the video by quality; missing and empty files are left out. */
    public void setContent(Map<Quality, ApiFile> files) {
        content.clear();
        Map<Quality, Boolean> downloaded = new EnumMap<>(Quality.class);
        for (Map.Entry<Quality, ApiFile> entry : files.entrySet()) {
            ApiFile file = entry.getValue();
            if (file == null || ApiFile.isEmpty(file)) continue;
            content.put(entry.getKey(), file);
            // Records which qualities already have a local file, so the controller and onPlayError
            // can tell what plays offline.
            downloaded.put(entry.getKey(), new File(fileStateProvider.getLocalFile(file)).exists());
        }
        qualityController.setDownloadedQualityMap(downloaded);
    }

    public void playQuality(Quality quality) {
        ApiFile file = content.get(quality);
        if (file == null) {
            // A quality without a file falls back to the first kept one: current HD with only SD
            // plays SD and stores SD in the controller.
            if (content.isEmpty()) return;
            quality = content.keySet().iterator().next();
            file = content.get(quality);
        }
        qualityController.setQuality(quality);
        File local = new File(fileStateProvider.getLocalFile(file));
        getView().fadeInProgress();
        // The quality switch is enabled only when more than one quality exists.
        getView().showQuality(quality, content.size() > 1);
        getView().startVideo(local.exists() ? Uri.fromFile(local) : Uri.parse(file.url));
    }

    public void onVideoPrepared() {
        getView().fadeOutProgress();
        // The kept position is applied only after prepare, so a quality change resumes at the same
        // time.
        getView().applySeekTo(timeMs);
        if (visible) getView().play();
    }

    public void onVideoEnd() {
        playing = false;
    }

    public void onPlayError(Exception e) {
        getView().fadeOutProgress();
        // The network dialog shows only when the current quality has no local file and there is no
        // connection; any other failure gets the generic error.
        if (!qualityController.isDownloaded(qualityController.getCurrentQuality()) && !networkStateProvider.isConnected()) {
            getView().showNetworkGoneDialog();
        } else {
            getView().showPlayError();
        }
    }

    public void onProgressChanged(long timeMs) {
        this.timeMs = timeMs;
    }

    public void onSeekTo(long timeMs) {
        this.timeMs = timeMs;
        getView().applySeekTo(timeMs);
    }

    public void onPlayStateChanged(boolean isPlaying) {
        playing = isPlaying;
    }

    public void onQualityClick() {
        List<Quality> qualities = new ArrayList<>(content.keySet());
        getView().showQualityDialog(qualities, qualityController.getCurrentQuality());
    }

    public void onQualitySelected(Quality quality) {
        // The choice is recorded through setQualityByUser, while the fallback in playQuality uses
        // setQuality.
        qualityController.setQualityByUser(quality);
        playQuality(quality);
    }

    public void onAlertDialogNetworkGone() {
        back();
    }

    public long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(long timeMs) {
        this.timeMs = timeMs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isVisible() {
        return visible;
    }
}
