/*
 * Plays a sound from a Uri or a raw resource through one shared MediaPlayer and reports state
 * changes to an optional Handler. Each Start releases the previous player unless it was already
 * released, creates a new one, and registers a completion listener that releases it. Three flags
 * hold the state that Start, Pause and Stop check: bIsPlaying, bIsPaused and bIsReleased. Handler
 * message codes are 0 with the duration on start, 1 on stop, 2 on pause, 3 on resume, and 5 when
 * resource playback completes.
 */
package com.eltetec.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class MediaPlay
{
	public MediaPlayer mMediaPlayer;
	private Context mContext;
	/**
	 * Receives the message codes through sendMsg. It stays null unless instance(context, handler)
	 * is called, and while it is null nothing is sent.
	 */
	private Handler mHandler = null;
	
	public MediaPlay( Context context )
	{
		mMediaPlayer = new MediaPlayer();
		mContext = context;
	}	

	/**
	 * Shared instance. The context passed when it is first created is kept for all later calls.
	 */
	public static MediaPlay _mediaPlay = null;	
	/*
	 * 单件构造
	 */
	public static MediaPlay instance( Context context )
	{
		if ( null == _mediaPlay )
		{
			_mediaPlay = new MediaPlay( context );
		}
		
		return _mediaPlay;
	}	
	
	public static MediaPlay instance( Context context, Handler handler )
	{
		if ( null == _mediaPlay )
		{
			_mediaPlay = new MediaPlay( context );
		}
		// Every call replaces the handler, so only the most recent caller receives messages.
		_mediaPlay.mHandler = handler;
		return _mediaPlay;
	}	
	
	private void sendMsg( int what, Object obj )
	{
		if (mHandler != null )
		{
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
	
	private boolean bIsReleased = false;
	private boolean bIsPaused = false;
	private boolean bIsPlaying = false;
	
	public boolean IsPalying()
	{
		return bIsPlaying;
	}
	
	/**
	 * Runs a background thread that sleeps in one-second steps until bIsPlaying turns false.
	 */
	private void upProgressThread()
	{
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				while ( bIsPlaying == true  )
				{
					try
					{
						Thread.sleep( 1000 );
					} 
					catch ( InterruptedException e )
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	public void Start( Uri playUri, boolean isLooping )
	{
		// A second Start while playing is ignored.
		if ( bIsPlaying == true ) return;
		
		try
		{
			if ( bIsPlaying == false )
			{ 
				// Set before create so that a failed create can reset it and return with nothing
				// playing.
				bIsPlaying = true;
				// The previous player is released only if completion or Stop has not already
				// released it, which avoids releasing it twice.
				if ( mMediaPlayer != null && bIsReleased == false ) mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create( mContext, playUri );
				if ( mMediaPlayer == null )
				{
					bIsPlaying = false;
					return;
				}
				
				bIsReleased = false;
				mMediaPlayer.setLooping( isLooping );
				
				try
				{
					mMediaPlayer.prepare();
				} 
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				} 
				catch (IOException e) {e.printStackTrace(); }
				
				mMediaPlayer.start();
				
				sendMsg( 0, mMediaPlayer.getDuration() );
				
				upProgressThread();
			}
		}
		catch ( IllegalStateException e ) { e.printStackTrace(); }
		
		// The listener is attached to the player started above.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{	
			@Override
			public void onCompletion( MediaPlayer mp ) 
			{	
				mMediaPlayer.release();
				bIsReleased = true;
				bIsPlaying = false;
			}
		});
	}
	
	/**
	 * Unlike the Uri version, there is no early return. A call while playing skips playback but
	 * still replaces the completion listener on the current player. This version's completion also
	 * sends code 5.
	 */
	public void Start( int resId , boolean isLooping)
	{
		try
		{
			if ( bIsPlaying == false )
			{ 
				bIsPlaying = true;
				if ( mMediaPlayer != null && bIsReleased == false ) mMediaPlayer.release();
				mMediaPlayer = MediaPlayer.create( mContext, resId );
				if ( mMediaPlayer == null )
				{
					bIsPlaying = false;
					return;
				}

				bIsReleased = false;
				mMediaPlayer.setLooping( isLooping );
				
				try
				{
					mMediaPlayer.prepare();
				} 
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				} 
				catch (IOException e) {e.printStackTrace(); }
				
				mMediaPlayer.start();
				sendMsg( 0, mMediaPlayer.getDuration() );
				
				upProgressThread();
			}
		}
		catch ( IllegalStateException e ) { e.printStackTrace(); }
		
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{	
			@Override
			public void onCompletion( MediaPlayer mp ) 
			{	
				mMediaPlayer.release();
				bIsReleased = true;
				bIsPlaying = false;
				sendMsg( 5, null );
			}
		});
	}	
	
	/**
	 * Works as a toggle: the first call pauses and sends 2, and the next resumes and sends 3. It
	 * does nothing once the player has been released.
	 */
	public void Pause()
	{
		if ( mMediaPlayer != null && bIsReleased == false  )
		{
			if ( bIsPaused == false )
			{
				mMediaPlayer.pause();
				bIsPaused  = true;
				bIsPlaying = true;
				
				sendMsg( 2, null );
			}
			else if ( bIsPaused == true )
			{
				mMediaPlayer.start();
				bIsPaused = false;
				
				sendMsg( 3, null );
			}
		}
	}
	
	/**
	 * Acts only while bIsPlaying is set. It stops and releases the player unless completion
	 * already released it, then clears both flags and sends 1.
	 */
	public void Stop()
	{
			if ( bIsPlaying == true )
			{
				if ( bIsReleased == false )
				{
					mMediaPlayer.stop();
					mMediaPlayer.release();
					bIsReleased = true;
				}
			
				bIsPlaying = false;
				bIsPaused = false;
				sendMsg( 1, null );
			}
	}
}
