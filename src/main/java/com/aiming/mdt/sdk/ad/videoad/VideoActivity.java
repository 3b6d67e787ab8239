/*
 * Plays a cached video file full screen and reports what happens to it. onCreate reads every value
 * from the Intent and wires the prepared, completion, error and click listeners on one VideoView,
 * then sets the path; playback begins in onPrepared. The completed flag, set only by onCompletion,
 * is the reward flag that close reports through VideoAdManager. close is guarded so that the
 * finish is reported at most once. When showDanmaku is set, the Danmaku overlay is shown in
 * onCreate and hidden in onDestroy.
 */
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.admuing.danmaku.Danmaku;
import com.pelderix.ads.ClickHandler;
import com.pelderix.ads.VideoAdManager;
import com.pelderix.ads.VideoService;

/**
 * The SDK's screen for its own rewarded video, started by VideoAdPresenter. It plays the cached
 * file in the extra videoFilePath and sends the "start" and "complete" video events with the
 * tracking query of imp_url. A tap opens the ad (adUrl, iswebview, sc, packageName, ori_data) and
 * tells the placement's listener. The screen closes when the video ends, or on back once video_skip
 * seconds have played; closing reports the finish, rewarded only when the video played to the end.
 * A playback error reports "2010" to the listener instead.
 */
public class VideoActivity extends Activity {
    private String placementId;
    private String trackId;
    private boolean showDanmaku;
    /**
     * Becomes true only in onCompletion, so leaving through back after video_skip reports false.
     */
    private boolean completed = false;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so that the click listener can read the ad's extras at tap time.
        final Intent intent = getIntent();
        placementId = intent.getStringExtra("placementId");
        // Holds the imp_url extra; it is the value sent with both the "start" and "complete"
        // events.
        trackId = intent.getStringExtra("imp_url");
        showDanmaku = intent.getBooleanExtra("showDanmaku", false);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
                // "start" is sent as soon as playback is requested on prepare.
                VideoService.getInstance().addVideoEvent(VideoActivity.this, "start", trackId);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Set before close so that reportFinish sees the reward as earned.
                completed = true;
                VideoService.getInstance().addVideoEvent(VideoActivity.this, "complete", trackId);
                close();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The failure goes straight to the listener as "2010", and finish() is called
                // without close(), so no onAdFinish follows.
                VideoAdManager.getInstance().onADFail(placementId, "2010");
                finish();
                // Returning true marks the error handled, which keeps VideoView from falling
                // through to the completion listener and reporting a reward.
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls doClick with the extras as they are now; iswebview defaults to
                // false and sc to 0.
                ClickHandler.doClick(VideoActivity.this, placementId, intent.getStringExtra("adUrl"),
                        intent.getBooleanExtra("iswebview", false), intent.getIntExtra("sc", 0),
                        intent.getStringExtra("packageName"), intent.getStringExtra("ori_data"));
                // The listener is looked up on every tap rather than held by the activity.
                VideoAdListener listener = VideoAdManager.getInstance().getListener(placementId);
                if (listener != null) {
                    listener.onADClick(placementId);
                }
            }
        });
        videoView.setVideoPath(intent.getStringExtra("videoFilePath"));
        if (showDanmaku) {
            Danmaku.show(this, placementId, "0", intent.getStringExtra("packageName"));
        }
    }

    /**
     * Replaces the default back action: before the skip point the press is ignored. For example,
     * video_skip 5 allows leaving from 5000 ms on, and a missing extra (0) allows it at once.
     */
    @Override
    public void onBackPressed() {
        // Leaving before the end earns no reward.
        if (videoView.getCurrentPosition() >= getIntent().getIntExtra("video_skip", 0) * 1000) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        if (showDanmaku) {
            // Hidden before super.onDestroy on every destroy path, the error finish included.
            Danmaku.hide();
        }
        super.onDestroy();
    }

    private void close() {
        // A back press after the end must not report the finish a second time.
        if (isFinishing()) {
            return;
        }
        // finish() is what makes the guard above true, so it must come after the single report;
        // any later close then returns early.
        VideoAdManager.getInstance().reportFinish(this, placementId, completed);
        finish();
    }
}
