package com.dortevio.android.gcmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevio.android.gcmobile.models.AudioSchedule;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.util.AudioUtils;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The audio dialog fragment.  Subscribes to LocalBroadcastManager notifications from the audio scheduler and the audio service
 * to switch state between loading, available, unavailable, playing, and stopped.  Also starts and stops the audio.
 */
public class AudioDialog extends DialogFragment 
{
	private static final String TAG = "GC:AudioDialog";
	
	private static final String ICICLE_TITLE = "AudioDialog:Title";
	private static final String ICICLE_START_TIME = "AudioDialog:Start";
	private static final String ICICLE_END_TIME = "AudioDialog:END";
	
	/**
	 * A start at 14:30 and an end at 16:00 show as "2:30PM EDT - 4:00PM EDT" when the default zone
	 * is US Eastern in summer.
	 */
	private static final SimpleDateFormat TIME_PARSER = new SimpleDateFormat("h:mma z", Locale.US);
	
	/**
	 * Creates a new instance of an AudioDialog.
	 * 
	 * @return A new AudioDialog instance.
	 */
	public static AudioDialog newInstance()
	{
		return new AudioDialog();
	}
	
	private ImageButton playPause;
	private TextView streamTitle;
	private TextView streamTime;
	
	private View availableView;
	private View loadingView;
	private FrameLayout unavailableView;
	
	private LocalBroadcastManager broadcastManager;
	private AudioBroadcastReceiver receiver;
	private WebView unavailableWebView;
	
	//Models the current stream stats
	private String title;
	private Date start;
	private Date end;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_Fade);
		
		// One receiver per fragment instance. It is registered in onCreateView and unregistered in
		// onDestroy.
		receiver = new AudioBroadcastReceiver(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) 
	{
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		
		//Inflates the view for the audio dialog
		View view = inflater.inflate(R.layout.audio_dialog, container, false);
		
		playPause = (ImageButton)view.findViewById(R.id.playPauseButton);
		streamTitle = (TextView)view.findViewById(R.id.audioStreamTitle);
		streamTime = (TextView)view.findViewById(R.id.audioStreamTime);
		
		availableView = view.findViewById(R.id.audioAvailable);
		loadingView = view.findViewById(R.id.audioLoading);
		unavailableView = (FrameLayout)view.findViewById(R.id.audioUnavailable);
		
		//When the play pause button is clicked, toggle the play or pause state of the audio service
		playPause.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Toggles the stream. If nothing is playing and there is no schedule, the click
				// does nothing. The title passed is the one last set by switchToAvailable.
				if(AudioUtils.isPlaying())
				{
					//If we are playing, stop the audio
					AudioUtils.stopAudio(getActivity());
				}
				else
				{
					//If we are stopped, play the audio
					AudioSchedule schedule = AudioUtils.getScheduleData();
					if(schedule != null)
					{
						AudioUtils.playAudio(getActivity(), schedule.getStreamUrl(), title);
					}
				}
			}
		});
		
		//Check the schedule to see if it is available
		AudioTimeslot ats = AudioUtils.checkSchedule();
		// A current timeslot always wins. With no slot, a stream that is still playing keeps the
		// available view. Otherwise the unavailable view is shown.
		if(ats != null)
		{
			switchToAvailable(ats.getTitle(), ats.getStartTime(), ats.getEndTime());
		}
		else
		{		
			//Nothing scheduled; if still playing, keep showing the available view
			if(AudioUtils.isPlaying())
			{
				String aTitle;
				Date aStart;
				Date aEnd;
				
				//Restore data
				if(icicle != null)
				{
					// These are the values written by onSaveInstanceState, so a restored dialog
					// keeps the title and times of the stream still playing.
					aTitle = icicle.getString(ICICLE_TITLE);
					aStart = (Date)icicle.getSerializable(ICICLE_START_TIME);
					aEnd = (Date)icicle.getSerializable(ICICLE_END_TIME);
				}
				else
				{
					//Change the stream title to the default title
					aTitle = AudioUtils.getScheduleData().getDefaultStreamTitle();
					// Null times leave the time text unchanged, because switchToAvailable formats
					// only when both are set.
					aStart = null;
					aEnd = null;
				}				
				
				switchToAvailable(aTitle, aStart, aEnd);
			}
			else
			{
				switchToUnavailable();
			}
		}
		
		// Register for all scheduler and stream actions
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(AudioSchedulerService.AUDIO_AVAILABLE_BROADCAST);
		filter.addAction(AudioSchedulerService.AUDIO_UNAVAILABLE_BROADCAST);
		filter.addAction(AudioService.AUDIO_BUFFERING_BROADCAST);
		filter.addAction(AudioService.AUDIO_PLAYING_BROADCAST);
		filter.addAction(AudioService.AUDIO_STOPPED_BROADCAST);
		
		// Registered after the initial state is set, so later broadcasts take over from here.
		broadcastManager.registerReceiver(receiver, filter);
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		outState.putString(ICICLE_TITLE, title);
		outState.putSerializable(ICICLE_START_TIME, start);
		outState.putSerializable(ICICLE_END_TIME, end);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		//When we destroy, unregister from updates
		broadcastManager.unregisterReceiver(receiver);
		
		//We always must destroy webviews
		if(unavailableWebView != null)
		{
			unavailableWebView.destroy();
			unavailableWebView = null;
		}
	}
	
	private void switchToUnavailable()
	{
		// This does nothing while audio plays. The available view is also kept when the schedule
		// is null.
		if(!AudioUtils.isPlaying())
		{		
			//Set visible and invisible accordlingly
			loadingView.setVisibility(View.GONE);
			playPause.setVisibility(View.VISIBLE);
			
			//Do not allow a null schedule
			AudioSchedule schedule = AudioUtils.getScheduleData();
			if(schedule != null)
			{
				//Initializes the unavailable view
				initUnavailableView(schedule);
				
				//Sets up views for viewing the unavailable view
				availableView.setVisibility(View.GONE);
				unavailableView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void switchToAvailable(String title, Date startTime, Date endTime)
	{
		//Hold onto variables
		this.title = title;
		this.start = startTime;
		this.end = endTime;
		
		//Display the time slot title of the audio or the default title
		streamTitle.setText(title);
		// The time line is updated only when both dates are present. Otherwise the previous text
		// stays.
		if(startTime != null && endTime != null)
		{
			String time = String.format("%s - %s", TIME_PARSER.format(startTime), TIME_PARSER.format(endTime));
			streamTime.setText(time);
		}
		
		//Check if we are playing, and show the playing or stopped state accordingly
		if(AudioUtils.isPlaying())
		{
			//If we are playing, switch to the playing state
			switchToPlaying();
		}
		else
		{
			//If not playing, switch to the stopped state
			switchToStopped();
		}
	}
	
	private void switchToPlaying()
	{
		//When we switch to playing, make sure we are using the available view
		availableView.setVisibility(View.VISIBLE);
		unavailableView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		
		playPause.setVisibility(View.VISIBLE);
		playPause.setImageResource(R.drawable.img_stop);
	}
	
	private void switchToStopped()
	{
		//Before we say stopped, check if its really available
		AudioTimeslot ats = AudioUtils.checkSchedule();
		// Stopping after the slot has ended shows the unavailable view rather than a play button.
		if(ats == null)
		{
			//If its not really available, show off as unavailable
			switchToUnavailable();
		}
		else
		{
			//When we switch to stopped, make sure we are using the available view
			availableView.setVisibility(View.VISIBLE);
			unavailableView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			
			playPause.setVisibility(View.VISIBLE);
			playPause.setImageResource(R.drawable.img_play);
		}
	}
	
	private void switchToLoading()
	{
		//Keep in available view
		availableView.setVisibility(View.VISIBLE);
		unavailableView.setVisibility(View.GONE);
		
		// The play button is hidden while buffering, so it cannot be pressed until playing or
		// stopped arrives.
		playPause.setVisibility(View.GONE);
		
		//Start the audio buffering view
		loadingView.setVisibility(View.VISIBLE);
	}
	
	private void initUnavailableView(AudioSchedule schedule)
	{
		//Only do this the first time
		if(unavailableWebView == null)
		{
			//Configure the web view
			unavailableWebView = new WebView(getActivity());
			
			//Set the background to transparent
			unavailableWebView.setBackgroundColor(Color.TRANSPARENT);
			
			unavailableWebView.setHorizontalScrollBarEnabled(false);
			unavailableWebView.setVerticalScrollBarEnabled(false);
			
			WebSettings webSettings = unavailableWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginsEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
			
			//Adds this webview to the frame layout with the wanted specifications
			unavailableView.removeAllViews();
			// The popover size comes from the schedule in dips. For example, 200 dips at density
			// 1.5 gives 300 pixels.
			unavailableView.addView(unavailableWebView, 
					Utilities.scaleDipsToPixels(getActivity(), schedule.getUnavailablePopoverWidth()), 
					Utilities.scaleDipsToPixels(getActivity(), schedule.getUnavailablePopoverHeight()));
			
			unavailableWebView.loadUrl(schedule.getUnavailableStreamUrl());
		}
	}
		
	/**
	 * This is a static class holding an explicit dialog reference. It maps each registered action
	 * to a state switch and ignores any other action.
	 */
	private static class AudioBroadcastReceiver extends BroadcastReceiver
	{
		private final AudioDialog dialog;
		
		public AudioBroadcastReceiver(AudioDialog dialog)
		{
			this.dialog = dialog;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
		
			Logger.d(TAG, "Broadcast recieved, %s", action);
			
			if(AudioSchedulerService.AUDIO_UNAVAILABLE_BROADCAST.equals(action))
			{
				dialog.switchToUnavailable();
			}
			else if(AudioSchedulerService.AUDIO_AVAILABLE_BROADCAST.equals(action))
			{
				String timeSlotTitle = intent.getStringExtra(AudioSchedulerService.TIMESLOT_TITLE);
				// Either date may be missing; switchToAvailable then leaves the time text as it
				// was.
				Date timeSlotStart = (Date)intent.getSerializableExtra(AudioSchedulerService.TIMESLOT_START);
				Date timeSlotEnd = (Date)intent.getSerializableExtra(AudioSchedulerService.TIMESLOT_END);
				
				dialog.switchToAvailable(timeSlotTitle, timeSlotStart, timeSlotEnd);
			}
			else if(AudioService.AUDIO_PLAYING_BROADCAST.equals(action))
			{
				dialog.switchToPlaying();
			}
			else if(AudioService.AUDIO_STOPPED_BROADCAST.equals(action))
			{
				dialog.switchToStopped();
			}
			else if(AudioService.AUDIO_BUFFERING_BROADCAST.equals(action))
			{
				dialog.switchToLoading();
			}
		}		
	}
}
