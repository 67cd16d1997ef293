/*
 * Tracks one state at a time. The show methods and setProgress set the state together with
 * visibility, tint and bar, and onClick turns the current state into a single callback. The layer
 * starts hidden, and hideProgress returns it to that state by making it GONE.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The download state laid over a shelf cover: a progress bar while chapters download, a tint
 * while waiting, paused or failed, and a thin bar once the book is downloaded. A tap pauses a
 * running or waiting download, restarts a paused one and offers the download choices after a
 * failure.
 */
public class CoverLoadingLayer extends FrameLayout implements View.OnClickListener {

	public interface CoverLoadingCallback {
		void onStartDownload();

		void onOpenDownloadDialog();

		void onPauseDownload();
	}

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_WAITING = 2;
	private static final int STATE_PAUSED = 3;
	private static final int STATE_FAILED = 4;
	private static final int STATE_DOWNLOADED = 5;

	private final ProgressBar progressBar;
	private CoverLoadingCallback callback;
	private int state = STATE_HIDDEN;

	public CoverLoadingLayer(Context context) {
		this(context, null);
	}

	public CoverLoadingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A horizontal bar with max 100, so setProgress expects a percentage.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setOnClickListener(this);
		hideProgress();
	}

	public void setCoverListener(CoverLoadingCallback callback) {
		this.callback = callback;
	}

	private void show(int newState, int tint, boolean bar) {
		state = newState;
		setVisibility(VISIBLE);
		setBackgroundColor(tint);
		progressBar.setVisibility(bar ? VISIBLE : GONE);
		// The layer is clickable in every state except downloaded, where a tap would have nothing
		// to do. hideProgress leaves this setting alone because a GONE view gets no touches.
		setClickable(newState != STATE_DOWNLOADED);
	}

	public void setProgress(int progress) {
		// Any progress update moves the layer to running, whatever state it was in before.
		show(STATE_RUNNING, 0x66000000, true);
		progressBar.setProgress(progress);
	}

	public void showWaiting() {
		show(STATE_WAITING, 0x88000000, false);
	}

	public void showPaused() {
		// Paused keeps the bar at its last progress under the tint.
		show(STATE_PAUSED, 0x88FFB300, true);
	}

	public void showFailed() {
		show(STATE_FAILED, 0x88E53935, false);
	}

	public void showDownloaded() {
		show(STATE_DOWNLOADED, 0x00000000, true);
		// Transparent tint with a full bar, so only the thin bar shows over the cover.
		progressBar.setProgress(100);
	}

	public void hideProgress() {
		state = STATE_HIDDEN;
		setVisibility(GONE);
	}

	public boolean isProgressHidden() {
		return state == STATE_HIDDEN;
	}

	@Override
	public void onClick(View v) {
		// Without a callback, taps do nothing; the downloaded and hidden states fall to the
		// default case.
		if (callback == null) {
			return;
		}
		switch (state) {
			case STATE_RUNNING:
			case STATE_WAITING:
				callback.onPauseDownload();
				break;
			case STATE_PAUSED:
				callback.onStartDownload();
				break;
			case STATE_FAILED:
				callback.onOpenDownloadDialog();
				break;
			default:
				break;
		}
	}
}
