/*
 * Attaches a popup action menu to an anchor view. The menu has a live-audio item when audio was
 * ready at construction, a sign-in/sign-out item, and a create-user item. The constructor builds
 * the items and makes the anchor's click call show. show relabels the sign-in item and colours the
 * audio item from the current state each time it opens. onItemClick dispatches on the action id:
 * it opens the audio dialog, logs out and notifies the listener, or starts the login or
 * registration activity.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dortevio.android.gcmobile.AudioDialog;
import com.dortevio.android.gcmobile.CreateUserDialog;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.LoginDialog;
import com.dortevio.android.gcmobile.models.ActionItem;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.util.AudioUtils;
import com.cydavan.DorteVio.R;

public class OverflowMenu implements QuickAction.OnActionItemClickListener {
	
	public interface OverflowMenuListener {
		public abstract void onLogout();
	}
	
	/**
	 * The action ids are 0, 1 and 2, are distinct, and are how onItemClick and show identify each
	 * item.
	 */
	private static final int LIVE_AUDIO_ID = 0;
	private static final int SIGN_IN_ID = 1;
	private final QuickAction quickAction;
	private final Context context;
	private final View anchorView;
	private final FragmentManager fragmentManager;
	private final String sign_in_menu_text;
	private final String sign_out_menu_text;
	private static final int NEW_USER_ID = 2;
	
	private OverflowMenuListener listener;
	
	public OverflowMenu(final Context context, View anchorView, FragmentManager fragmentManager) {
		this.context = context;
		this.anchorView = anchorView;
		this.fragmentManager = fragmentManager;
		sign_in_menu_text = context.getString(R.string.sign_in_label);
		sign_out_menu_text = context.getString(R.string.sign_out_label);
		
		quickAction = new QuickAction(context);
		// The live-audio item is added only if audio is ready now, so later changes in readiness
		// do not add or remove it.
		if (AudioUtils.isAudioReady()) {
			quickAction.addActionItem(new ActionItem(LIVE_AUDIO_ID, context.getString(R.string.live_audio_label)));
		}
		if(DorteVioApplication.getInstance().getAuthManager().isSignedIn()) {
			quickAction.addActionItem(new ActionItem(SIGN_IN_ID, sign_out_menu_text));
		}
		else {
			quickAction.addActionItem(new ActionItem(SIGN_IN_ID, sign_in_menu_text));
		}
		quickAction.addActionItem(new ActionItem(NEW_USER_ID, context.getString(R.string.create_user_label)));
		quickAction.setOnActionItemClickListener(this);
		
		anchorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

	/**
	 * Sets the listener that can handle various menu item events  
	 * @param listener
	 */
	public void setListener(OverflowMenuListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch(actionId) {
		case LIVE_AUDIO_ID: {
			FragmentTransaction ft = fragmentManager.beginTransaction();
	        // Any existing audio dialog is removed in the same transaction as the new one is
	        // shown, so only one is ever present.
	        Fragment prev = fragmentManager.findFragmentByTag("audio_dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);
	        AudioDialog.newInstance().show(ft, "audio_dialog");
	        break;
		}
		case SIGN_IN_ID: {
			// The auth state is read at click time rather than taken from the item's label, so the
			// action always matches the current sign-in state.
			if(DorteVioApplication.getInstance().getAuthManager().isSignedIn()) {
				DorteVioApplication.getInstance().getAuthManager().logout();
				if (listener!= null) {
					listener.onLogout();
				}
			}
			else {
				Intent loginIntent = new Intent(context, LoginDialog.class);
				context.startActivity(loginIntent);
			}
			break;
		}
		case NEW_USER_ID: {
			Intent registerIntent = new Intent(context, CreateUserDialog.class);
			context.startActivity(registerIntent);
			break;
		}
		}	        
	}

	private void show(){
		View authmenu = this.quickAction.getView(SIGN_IN_ID);
		TextView authtext = (TextView)authmenu.findViewById(R.id.mnu_title);
		// The label is refreshed on every show because sign-in can change after the menu was
		// built.
		if(DorteVioApplication.getInstance().getAuthManager().isSignedIn()) {
			authtext.setText(sign_out_menu_text);
		}
		else{
			authtext.setText(sign_in_menu_text);
		}		
		
		View audioMenu = this.quickAction.getView(LIVE_AUDIO_ID);
		// Only the audio item's view is null-checked, because the constructor adds that item
		// conditionally.
		if(audioMenu != null){
			TextView audioTitle = (TextView)audioMenu.findViewById(R.id.mnu_title);
			
			AudioTimeslot sched = AudioUtils.checkSchedule();
			// A null schedule greys out the audio title, while any timeslot shows it in white.
			if(sched == null){
				audioTitle.setTextColor(context.getResources().getColor(R.color.menu_item_inactive_text));				
			}else{
				audioTitle.setTextColor(context.getResources().getColor(android.R.color.white));					
			}
		}
		
		quickAction.show(anchorView);
	}
}
