/*
 * Wires a VideoView and its controls to the presenter. Media callbacks report prepared, completion
 * and error; button and seek bar actions go to the presenter. The presenter in turn calls
 * startVideo, play, applySeekTo and the dialogs. bindView must run before those calls, because the
 * widgets are only looked up there. A main-thread Handler drives the progress tick, which runs
 * only while playing and is cancelled on each state change and on release.
 */
package com.elberex.core.screens.videoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.services.Notifier;
import com.elberex.core.screens.videoplayer.video_quality.Quality;
import com.elberex.screens.android.screen.base.AndroidView;

import java.util.List;
import java.util.Locale;

/**
 * The video player of the video screens: the picture (video_view), play/pause (play_pause), the
 * time line (seek_bar, time) and the SD/HD switch (quality). Playing reports the position to the
 * presenter twice a second.
 */
public abstract class ExoPlayerVideoView<Self extends ExoPlayerVideoView<Self, P>, P extends ExoPlayerVideoPresenter>
        extends AndroidView<P> {

    /**
     * Tick period: at 500 ms, one minute of playback reports 120 positions.
     */
    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private TextView playPause;
    private SeekBar seekBar;
    private TextView time;
    private TextView quality;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops itself once playback ends or pauses, besides the removal in
            // onStateChanged.
            if (videoView == null || !videoView.isPlaying()) return;
            long position = videoView.getCurrentPosition();
            // Progress is in milliseconds, matching the max set from the duration on prepare.
            seekBar.setProgress((int) position);
            showTime(position);
            getPresenter().onProgressChanged(position);
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.screen_video_player;
    }

    @Override
    protected void bindView(View view) {
        videoView = view.findViewById(R.id.video_view);
        playPause = view.findViewById(R.id.play_pause);
        seekBar = view.findViewById(R.id.seek_bar);
        time = view.findViewById(R.id.time);
        quality = view.findViewById(R.id.quality);
        videoView.setOnPreparedListener(mp -> {
            // The seek bar's range is the duration in ms, e.g. 0 to 90000 for a 90 s video.
            seekBar.setMax(mp.getDuration());
            getPresenter().onVideoPrepared();
        });
        videoView.setOnCompletionListener(mp -> {
            onStateChanged(false);
            getPresenter().onVideoEnd();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            onStateChanged(false);
            getPresenter().onPlayError(new Exception("Video error " + what + "/" + extra));
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and calls no completion listener.
            return true;
        });
        playPause.setOnClickListener(v -> {
            if (videoView.isPlaying()) pause();
            else play();
        });
        quality.setOnClickListener(v -> getPresenter().onQualityClick());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the end of a drag seeks; changes during the drag are ignored.
                getPresenter().onSeekTo(bar.getProgress());
                // The bar is set back to the presenter's kept time, which is the value onSeekTo
                // just stored.
                seekBar.setProgress((int) getPresenter().getTimeMs());
            }
        });
    }

    public void startVideo(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void play() {
        videoView.start();
        onStateChanged(true);
    }

    public void pause() {
        // pause can come from the presenter's hided before bindView has run, so a missing
        // VideoView is skipped.
        if (videoView == null) return;
        videoView.pause();
        onStateChanged(false);
    }

    public void release() {
        handler.removeCallbacks(progressTick);
        if (videoView != null) videoView.stopPlayback();
    }

    public void applySeekTo(long timeMs) {
        videoView.seekTo((int) timeMs);
        seekBar.setProgress((int) timeMs);
        showTime(timeMs);
    }

    private void onStateChanged(boolean playing) {
        playPause.setText(playing ? R.string.common_video_pause_text : R.string.common_video_play_text);
        // Any pending tick is removed before a new one is posted, so at most one tick chain runs.
        handler.removeCallbacks(progressTick);
        if (playing) handler.post(progressTick);
        getPresenter().onPlayStateChanged(playing);
    }

    private void showTime(long timeMs) {
        long seconds = timeMs / 1000;
        // Example: 125000 ms is 125 s and shows "2:05"; hours are not split out, so 3725 s shows
        // "62:05".
        time.setText(String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60));
    }

    public void showQuality(Quality current, boolean canChange) {
        quality.setText(current.name());
        // With a single quality the switch stays visible but disabled.
        quality.setEnabled(canChange);
    }

    public void showQualityDialog(List<Quality> qualities, Quality current) {
        String[] names = new String[qualities.size()];
        for (int i = 0; i < names.length; i++) names[i] = qualities.get(i).name();
        // The current quality is preselected; a quality not in the list gives index -1, which
        // selects nothing.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.common_video_quality_title)
                .setSingleChoiceItems(names, qualities.indexOf(current), (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().onQualitySelected(qualities.get(which));
                })
                .show();
    }

    public void showNetworkGoneDialog() {
        // The dialog cannot be cancelled, so OK is the only way out, and it sends the presenter
        // back.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.common_video_network_gone_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> getPresenter().onAlertDialogNetworkGone())
                .show();
    }

    public void showPlayError() {
        Notifier.notify(getRoot(), R.string.common_video_play_error_text, Notifier.Length.LONG);
    }

    public void showVideoUnavailable() {
        Notifier.notify(getRoot(), R.string.common_video_unavailable_text, Notifier.Length.LONG);
    }
}
