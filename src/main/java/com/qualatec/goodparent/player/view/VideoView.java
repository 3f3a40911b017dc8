/*
 * Wraps one MediaPlayer at a time in a SurfaceView and tracks its lifecycle in mCurrentState, so
 * playback calls reach the player only after it is prepared. setVideoURI replaces any earlier
 * player and starts asynchronous preparation. start and seekTo made before that are kept in
 * mStartWhenPrepared and mSeekWhenPrepared, and the prepared callback replays them. The surface
 * callbacks attach and detach the display as the surface comes and goes. The internal listeners
 * update the state before passing each event to the listener the caller set.
 */
package com.qualatec.goodparent.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The player's screen: a SurfaceView that shows a MediaPlayer. setVideoURI prepares the video
 * asynchronously; start and seekTo given before it is prepared are applied once it is.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED pass isInPlaybackState.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private int mCurrentState = STATE_IDLE;
	/**
	 * Set by start; cleared by pause, completion, error and stopPlayback. The prepared callback
	 * starts playback only when this is true.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * Position in ms to seek to once prepared; 0 means no pending seek, so seekTo(0) before
	 * preparation is not replayed.
	 */
	private int mSeekWhenPrepared;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setVideoURI(Uri uri) {
		// Frees any earlier player and resets the state to IDLE; mStartWhenPrepared is kept, so a
		// start made before this call still applies.
		release();
		mSeekWhenPrepared = 0;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		try {
			mMediaPlayer.setDataSource(getContext(), uri);
			// Without a surface yet, surfaceCreated attaches the display later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (Exception e) {
			mCurrentState = STATE_ERROR;
			// Goes through the internal error listener, so the state and the caller's error
			// listener are handled the same way as for an error the player reports.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Starts at once when prepared, otherwise only records the request; for example, start()
	 * during PREPARING sets the flag and onPrepared calls start() again.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mStartWhenPrepared = true;
	}

	/**
	 * Clears the pending start even when nothing is playing, so a pause before preparation stops
	 * the video from starting once it is prepared.
	 */
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mStartWhenPrepared = false;
	}

	/**
	 * For example, seekTo(5000) while PREPARING stores 5000, and onPrepared calls seekTo(5000)
	 * again, which then reaches the player and resets the pending value to 0.
	 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/**
	 * Returns -1 before preparation, after release and after an error.
	 */
	public int getDuration() {
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	/**
	 * Returns 0 in the same cases in which getDuration returns -1.
	 */
	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void stopPlayback() {
		release();
		mStartWhenPrepared = false;
	}

	/**
	 * reset comes before release; the state always ends as IDLE, so isInPlaybackState stays false
	 * until a new video is prepared.
	 */
	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			// The state is already PREPARED here, so seekTo passes the pending position to the
			// player instead of storing it again.
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// Checks the state again because the caller's onPrepared may have moved it; a start()
			// there sets PLAYING and skips this, and stopPlayback clears both the player and the
			// flag.
			if (mStartWhenPrepared && mCurrentState == STATE_PREPARED) {
				start();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Completed still counts as a playback state, so start and seekTo act on the player
			// directly after the end.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mStartWhenPrepared = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mStartWhenPrepared = false;
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			// Without a caller listener the error counts as handled, so MediaPlayer does not go on
			// to call the completion listener.
			return true;
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so that a player created later in setVideoURI gets this display.
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the display so the player holds no destroyed surface; the playback state is
		// left as it was.
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}
