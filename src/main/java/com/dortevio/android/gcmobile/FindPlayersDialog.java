/*
 * Shows a dialog listing a tour's players alphabetically under letter headers, each with a
 * favourite toggle. onCreate looks up the tour from the id in the arguments, sorts its players,
 * loads stored favourite ids and flattens everything into one row list plus SectionItem ranges;
 * the inner adapter renders those rows and serves them to the fast scroller. Toggling a star
 * writes to the favourites database at once and sets a flag that survives recreation. When the
 * dialog is dismissed with that flag set, a local broadcast tells listeners to reload favourites.
 */
package com.dortevio.android.gcmobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dortevio.android.gcmobile.data.FavoritesDatabase;
import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.StrokePlayModel;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.TourModel;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FindPlayersDialog extends DialogFragment {

	/**
	 * Action of the local broadcast sent on dismiss after any favourite was toggled.
	 */
	public static final String FAVES_UPDATED_BROADCAST =
		"com.dortevio.android.gcmobile.findplayersdialog.favesupdated";

	private static final String TAG = "GC:FindPlayersDialog";
	private static final String TOUR_ID_KEY = "GC:FindPlayersDialog:TOUR_ID";
	private static final String UPDATED_KEY = "GC:FindPlayersDialog:UPDATED";
	private final ArrayList<PlayerListItem> players = new ArrayList<PlayerListItem>();
	private final ArrayList<SectionItem> sections = new ArrayList<SectionItem>();
	/**
	 * Favourite ids read once at creation; used only to set each row's starting star state.
	 */
	private final HashSet<Integer> faveSet = new HashSet<Integer>();
	private StrokePlayModel tour;
	private FavoritesDatabase database;
	/**
	 * Set by any toggle, even one later undone, and saved in instance state so a recreated dialog
	 * still broadcasts.
	 */
	private boolean updated;

	/**
	 * Only the tour id goes into the arguments; onCreate resolves the tour again, so the fragment
	 * can be rebuilt from its arguments alone.
	 */
	public static FindPlayersDialog newInstance(TourModel data) {
		FindPlayersDialog fragment = new FindPlayersDialog();
		Bundle args = new Bundle();
		args.putString(FindPlayersDialog.TOUR_ID_KEY, data.getId());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setStyle(STYLE_NO_TITLE, R.style.DialogFragment);
		String tourId = getArguments().getString(TOUR_ID_KEY);
		TourInfoModel info = DorteVioApplication.getInstance().getTourInfoManager().getTourInfo(tourId);
		// The cast requires a stroke play tour; any other TourModel type throws
		// ClassCastException.
		tour = (StrokePlayModel)TourDataManager.getInstance(info).getTour();

		// sort the player list and generate section headers.
		List<Player> playerList = tour.getPlayerList();
		Player[] sortedList = playerList.toArray(new Player[playerList.size()]);
		// Rows are ordered by full name, ignoring case; headers below are taken from the last-name
		// initial.
		Arrays.sort(sortedList, new PlayerComparator());

		// get the player faves
		database = new FavoritesDatabase(DorteVioApplication.getInstance());
		faveSet.addAll(database.getFavorites());

		SectionItem prevSectionItem = null;
		for(int i = 0; i < sortedList.length; i++) {
			Player currentPlayer = sortedList[i];
			// Needs a non-empty last name; substring(0, 1) on an empty one throws.
			String currentSection = currentPlayer.getLastName().substring(0, 1).toUpperCase();
			// Example: initials A, A, B give rows [hdrA 0, p1 1, p2 2, hdrB 3, p3 4], with section
			// A spanning 0 to 2 and section B starting at 3.
			if(i == 0) {
				// always add the first section header.
				PlayerListItem item = new PlayerListItem();
				item.isSectionHeader = true;
				item.name = currentSection;
				players.add(item);

				// save the section item.
				SectionItem sectionItem = new SectionItem();
				sectionItem.section = currentSection;
				sectionItem.startIndex = 0;
				sections.add(sectionItem);
				prevSectionItem = sectionItem;
			}
			else {
				Player prevPlayer = sortedList[i - 1];
				String prevSection = prevPlayer.getLastName().substring(0, 1).toUpperCase();
				if(!currentSection.equalsIgnoreCase(prevSection)) {
					PlayerListItem item = new PlayerListItem();
					item.isSectionHeader = true;
					item.name = currentSection;
					players.add(item);

					SectionItem sectionItem = new SectionItem();
					sectionItem.section = currentSection;
					// The header just added is the last row, so its index is size minus one.
					sectionItem.startIndex = players.size() - 1;
					sections.add(sectionItem);

					// update the index of the one before this.
					if(prevSection != null) {
						// The previous section ends on the row before the new header; the last
						// section's endIndex stays 0.
						prevSectionItem.endIndex = sectionItem.startIndex - 1;
					}
					prevSectionItem = sectionItem;
				}
			}

			PlayerListItem item = new PlayerListItem();
			item.id = currentPlayer.getId();
			item.name = currentPlayer.getName();
			item.isSectionHeader = false;
			if(faveSet.contains(item.id)) {
				item.isFave = true;
			}
			players.add(item);
		}

		// Restores the toggle flag after recreation; the row list itself is rebuilt from the tour
		// and the database.
		if(icicle != null) {
			updated = icicle.getBoolean(UPDATED_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle icicle) {
		final View view = inflater.inflate(R.layout.find_players_dialog, container, false);
		View doneButton = view.findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		final ListView list = (ListView)view.findViewById(R.id.playerList);
		// The adapter works on the same row objects, so toggles change the items that later
		// rebinding reads.
		list.setAdapter(new PlayerAdapter(getActivity(), players, sections));
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(updated) {
			Intent broadcast = new Intent(FAVES_UPDATED_BROADCAST);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcast);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(UPDATED_KEY, updated);
	}

	/**
	 * Row adapter that also maps between section letters and row positions for the ListView fast
	 * scroller.
	 */
	class PlayerAdapter extends ArrayAdapter<PlayerListItem> implements SectionIndexer {

		public final LayoutInflater inflater;
		public final SectionItem[] sections;

		public PlayerAdapter(Context context, List<PlayerListItem> objects, ArrayList<SectionItem> sections) {
			super(context, R.layout.find_players_item, objects);
			this.inflater = LayoutInflater.from(context);
			this.sections = new SectionItem[sections.size()];
			sections.toArray(this.sections);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlayerListItem item = getItem(position);

			// A recycled view is reused as it comes; it matches the row kind because
			// getItemViewType separates headers from players.
			View view = convertView;
			if(view == null) {
				if(item.isSectionHeader) {
					view = inflater.inflate(R.layout.find_players_section, parent, false);
				}
				else {
					view = inflater.inflate(R.layout.find_players_item, parent, false);
				}
			}

			TextView nameText = (TextView)view.findViewById(R.id.name);
			nameText.setText(item.name);

			if(!item.isSectionHeader) {
				View divider = view.findViewById(R.id.divider);
				// The divider is hidden on the first player under each header and on row 0.
				if(position == 0 || getItem(position - 1).isSectionHeader) {
					divider.setVisibility(View.INVISIBLE);
				}
				else {
					divider.setVisibility(View.VISIBLE);
				}

				ImageButton faveButton = (ImageButton)view.findViewById(R.id.playerFaveButton);
				// The current item is kept as the button's tag because the view, and so the
				// button, can be rebound to another row.
				faveButton.setTag(item);
				if(item.isFave) {
					faveButton.setImageResource(R.drawable.img_leaderboard_favorites);
				}
				else {
					faveButton.setImageResource(R.drawable.img_leaderboard_favorites_unselected);
				}

				faveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap flips the flag, star image and database entry together, so the
						// list, the stored set and the broadcast agree.
						updated = true;
						ImageButton button = (ImageButton)v;
						PlayerListItem item = (PlayerListItem)button.getTag();
						if(item.isFave) {
							item.isFave = false;
							button.setImageResource(R.drawable.img_leaderboard_favorites_unselected);

							// remove from the database.
							database.deletePlayer(item.id);
						}
						else {
							item.isFave = true;
							button.setImageResource(R.drawable.img_leaderboard_favorites);

							// add to the database.
							database.addPlayer(item.id);
						}
					}
				});
			}
			return view;
		}

		@Override
		public int getItemViewType(int position) {
			PlayerListItem item = getItem(position);
			// Header rows are type 0 and player rows type 1, matching the two types reported
			// below.
			return item.isSectionHeader ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getPositionForSection(int section) {
			// Maps a section index straight to its header row.
			return sections[section].startIndex;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Linear scan; with the example above, position 4 misses A (0 to 2) and falls into B
			// as the last section, giving 1. No match returns 0.
			for(int i = 0; i < sections.length; i++) {
				SectionItem item = sections[i];
				// the last section has no end index set, it runs to the end of the list.
				if(item.startIndex <= position && (position <= item.endIndex || i == sections.length - 1)) {
					return i;
				}
			}

			return 0;
		}

		@Override
		public Object[] getSections() {
			// The fast scroller shows these through SectionItem.toString, i.e. the letter.
			return sections;
		}
	}

	/**
	 * One letter group: startIndex is its header row, endIndex its last player row, left 0 for the
	 * final group.
	 */
	static class SectionItem {
		public String section;
		public int startIndex;
		public int endIndex;

		@Override
		public String toString() {
			return section;
		}
	}

	static class PlayerListItem {
		public String name;
		public String subText;
		public boolean isSectionHeader;
		public boolean isFave;
		public int id;
	}

	/**
	 * Orders players by full display name, case-insensitively.
	 */
	static class PlayerComparator implements Comparator<Player> {

		@Override
		public int compare(Player lhs, Player rhs) {
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	}
}
