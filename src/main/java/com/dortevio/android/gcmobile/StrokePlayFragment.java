/*
 * Shows a stroke-play leaderboard as a ListView of player rows. The list header holds a favorites
 * section and collapsible playoff sections. On each new tour model, updateDetailedDisplay rebuilds
 * the favorites rows, the playoff sections and the list adapter. Every player row, in the list or
 * among favorites, is bound by SP_Helpers through a view holder kept as the view's tag. Favorite
 * ids are stored in a database and mirrored in faveSet and faves; they change through a row's star
 * button or through a local broadcast from the find-players dialog. The favorites hidden state and
 * each playoff's visibility and shown nine survive recreation through the saved-instance bundle.
 */
package com.dortevio.android.gcmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortevio.android.gcmobile.data.FavoritesDatabase;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.Playoff;
import com.dortevio.android.gcmobile.models.PlayoffHole;
import com.dortevio.android.gcmobile.models.PlayoffPlayer;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.StrokePlayModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class StrokePlayFragment extends ScoreFragment {

    private static final String TAG = "GC:StrokePlayFragment";
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String FAVES_HIDDEN_KEY = "FAVES_HIDDEN_KEY";
    private static final String PLAYOFF_SECTION_VISIBLE = "PLAYOFF_SECTION_VISABLE";
    private static final String PLAYOFF_FIRST_HOLE_VISIBLE = "PLAYOFF_1ST_HOLE_VISABLE";

    private ListView playerScores;
    private LinearLayout playoffs;
    private LinearLayout favorites;
    private ImageView hideShowFavesButtonImage;
    private TextView hideShowFavesButtonLabel;
    private View hideShowFavesButton;
    private View findPlayersButton;
    /**
     * True while the favorites section is collapsed; flipped by the hide/show button and restored
     * from the bundle.
     */
    private boolean favesHidden;
    private FavoritesDatabase database;
    /**
     * Player objects from the current model whose ids are favorites, in the order set by the
     * position comparator; the favorites section is drawn in this order. Membership follows the
     * comparator, so add returns false for any player it ranks equal to one already present.
     */
    private final TreeSet<Player> faves = new TreeSet<Player>(new Player.PlayerPositionComparator());
    /**
     * Favorite player ids as loaded from the database; row binding reads it to pick the star
     * image, and updateDetailedDisplay uses it to refill faves.
     */
    private final HashSet<Integer> faveSet = new HashSet<Integer>();
    /**
     * Per playoff index: true shows the section's header and player rows, false collapses them.
     * Entries are added in refreshPlayoffs as sections are built, or restored from the bundle.
     */
    private final ArrayList<Boolean> playoffSectionVisible = new ArrayList<Boolean>();
    /**
     * Per playoff index: true shows holes 1-9, false shows holes 10-18. Same indexing and lifetime
     * as playoffSectionVisible.
     */
    private final ArrayList<Boolean> playoffFirstHoleVisible = new ArrayList<Boolean>();
    private LocalBroadcastManager broadcastManager;
    private FavesBroadcastReceiver favesBroadcastReceiver;

    /**
     * Static nested class holding an explicit fragment reference; it is registered in onCreate and
     * unregistered in onDestroy, so it only calls back while the fragment exists.
     */
    private static class FavesBroadcastReceiver extends BroadcastReceiver {

        private final StrokePlayFragment fragment;

        public FavesBroadcastReceiver(StrokePlayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any favorites change made in the find-players dialog reloads favorites from the
            // database and redraws a page that has its tour.
            fragment.favoritesUpdated();
        }
    }

    @Override
    public void onCreate(Bundle icicle){
        super.onCreate(icicle);
        // Registration happens in onCreate rather than onCreateView so the receiver stays
        // registered across view recreation, matching the unregister in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        favesBroadcastReceiver = new FavesBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter(FindPlayersDialog.FAVES_UPDATED_BROADCAST);
        broadcastManager.registerReceiver(favesBroadcastReceiver, intentFilter);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {

        // The id set is reloaded from the database each time the view is created; because faveSet
        // is a HashSet, ids already present are not duplicated.
        database = new FavoritesDatabase(DorteVioApplication.getInstance());
        faveSet.addAll(database.getFavorites());

		View v = inflater.inflate(R.layout.strokeplay_layout, container, false);

        playerScores = (ListView)v.findViewById(R.id.playerScores);
        // The playoffs and favorites sections live in a list header view, so they scroll together
        // with the player rows. Their views are looked up in this header rather than in the root
        // layout.
        View listheader = inflater.inflate(R.layout.strokeplay_header, null);
        loadHeader(listheader);
        playerScores.addHeaderView(listheader);

        playoffs = (LinearLayout)listheader.findViewById(R.id.playoffs);
        favorites = (LinearLayout)listheader.findViewById(R.id.faves);
        hideShowFavesButtonLabel = (TextView)listheader.findViewById(R.id.hideShowFavesLabel);
        hideShowFavesButtonImage = (ImageView)listheader.findViewById(R.id.hideShowFavesImage);
        hideShowFavesButton = listheader.findViewById(R.id.hideShowFavesButton);
        hideShowFavesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling only flips the flag and redraws the section state; the favorites rows
				// themselves are not rebuilt.
				favesHidden = !favesHidden;
				updateFavesVisibility();
			}
		});

        findPlayersButton = listheader.findViewById(R.id.findPlayers);
        findPlayersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Any earlier dialog with the same tag is removed in the same transaction that
                // shows the new one, so at most one players dialog is added. The transaction goes
                // on the back stack, so Back reverses it.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("players_dialog");
                if (prev != null){
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                FindPlayersDialog newFragment = FindPlayersDialog.newInstance(tour);
                newFragment.show(ft, "players_dialog");
			}
		});

        // State is restored only on recreation. The favorites section starts visible, so
        // updateFavesVisibility is needed only when the saved flag says hidden. The playoff lists
        // are filled here before any updateDetailedDisplay, so refreshPlayoffs finds entries
        // already present and keeps them.
        if (icicle != null){
            this.favesHidden = icicle.getBoolean(FAVES_HIDDEN_KEY, false);
            boolean[] playoffSectionsVisibleArray = icicle.getBooleanArray(PLAYOFF_SECTION_VISIBLE);
            for (boolean b : playoffSectionsVisibleArray){
                playoffSectionVisible.add(b);
            }
            boolean[] playoffFirstHoleVisibleArray = icicle.getBooleanArray(PLAYOFF_FIRST_HOLE_VISIBLE);
            for (boolean b : playoffFirstHoleVisibleArray){
                playoffFirstHoleVisible.add(b);
            }
            if (this.favesHidden){
                updateFavesVisibility();
            }
        }
        return v;
	}

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBoolean(FAVES_HIDDEN_KEY, this.favesHidden);
        // Bundles store primitive boolean arrays, so each ArrayList<Boolean> is copied element by
        // element into a boolean[] of the same length and order.
        boolean[] playoffSectionsVisibleArray = new boolean[playoffSectionVisible.size()];
        for (int i = 0;i < playoffSectionVisible.size();i++){
            playoffSectionsVisibleArray[i] = playoffSectionVisible.get(i);
        }
        outState.putBooleanArray(PLAYOFF_SECTION_VISIBLE, playoffSectionsVisibleArray);
        boolean[] playoffFirstHoleVisibleArray = new boolean[playoffFirstHoleVisible.size()];
        for (int i = 0;i < playoffFirstHoleVisible.size();i++){
            playoffFirstHoleVisibleArray[i] = playoffFirstHoleVisible.get(i);
        }
        outState.putBooleanArray(PLAYOFF_FIRST_HOLE_VISIBLE, playoffFirstHoleVisibleArray);
    }

    @Override
	protected void updateDetailedDisplay(Bundle savedInstanceState, boolean animateUpdate) {
		// The cast makes this method depend on tour holding a StrokePlayModel; favoritesUpdated
		// only calls it when tour is set.
		StrokePlayModel strokeplay = (StrokePlayModel) tour;
		
		// faves is rebuilt from the new player list, so an update never keeps an earlier
		// player object beside the new one.
		faves.clear();
		for (Player p : strokeplay.getPlayerList()){
			if (faveSet.contains(p.getId())){
				faves.add(p);
			}
		}

        // Favorites and playoffs are rebuilt before the list adapter is replaced; all three read
        // the same model and faveSet.
        refreshFavorites();
        refreshPlayoffs();

		playerScores.setAdapter(new PlayerArrayAdapter(
                getActivity(),
                R.layout.player_score_row,
                strokeplay.getPlayerList()));

	}

    @Override
    public void onDestroy(){
        Logger.v(TAG, "onDestroy()");
        // The null check covers a fragment whose view was never created; the receiver is
        // unregistered in every case because onCreate always registered it.
        if (favorites != null){
            favorites.removeAllViews();
        }
        broadcastManager.unregisterReceiver(favesBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Caches the row's child views so binding skips repeated findViewById lookups; it is stored as
     * the row view's tag. The player field is rewritten on each bind and read by the row click
     * handler.
     */
    public static class SP_PlayerViewHolder {
        public Player player;
        public ImageView sponsor;
        public TextView position;
        public TextView name;
        public TextView totalScore;
        public TextView thruScore;
        public TextView roundScore;
        public TextView totalStrokes;
        public ImageButton faveButton;
        public TextView round1Score;
        public TextView round2Score;
        public TextView round3Score;
        public TextView round4Score;
        public TextView teeTime;
        public View thruRoundDivider;
    }

    @SuppressWarnings("deprecation")
    private final static class SP_Helpers {

        /**
         * One gradient factory shared by every pressed-state background. Resources are read once,
         * when the class is first used. resize builds a vertical gradient from top to the
         * drawable's height, with four colors at 0, 25, 50 and 100 percent.
         */
        private static ShapeDrawable.ShaderFactory selectedShader;
        static {
            Resources res = DorteVioApplication.getInstance().getResources();
            selectedShader = new ShapeDrawable.ShaderFactory(){
                @Override
                public Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, 0, height,
                            new int[]{
                            res.getColor(R.color.scores_highlight_start),
                            res.getColor(R.color.scores_highlight_stop1),
                            res.getColor(R.color.scores_highlight_stop2),
                            res.getColor(R.color.scores_highlight_end)}, new float[]{0, 0.25f, 0.5f, 1}, Shader.TileMode.REPEAT);
                }};
        }

        /**
         * Must run once on each newly inflated row before setPlayerRow, which reads the holder
         * back from the view's tag. Round, total-strokes and divider fields stay null when the
         * inflated layout lacks those views, because findViewById returns null.
         */
        public static SP_PlayerViewHolder setPlayerViewHolderForView(View view){

            SP_PlayerViewHolder viewHolder = new SP_PlayerViewHolder();
            viewHolder.position = (TextView)view.findViewById(R.id.playerPosition);
            viewHolder.name = (TextView)view.findViewById(R.id.playerName);
            viewHolder.totalScore = (TextView)view.findViewById(R.id.playerScore);
            viewHolder.thruScore = (TextView)view.findViewById(R.id.playerThruScore);
            viewHolder.roundScore = (TextView)view.findViewById(R.id.playerRoundScore);
            viewHolder.totalStrokes = (TextView)view.findViewById(R.id.playerTotalStrokes);
            viewHolder.faveButton = (ImageButton)view.findViewById(R.id.playerFaveButton);
            viewHolder.sponsor = (ImageView)view.findViewById(R.id.playerSponsor);
            viewHolder.round1Score = (TextView)view.findViewById(R.id.playerRound1Score);
            viewHolder.round2Score = (TextView)view.findViewById(R.id.playerRound2Score);
            viewHolder.round3Score = (TextView)view.findViewById(R.id.playerRound3Score);
            viewHolder.round4Score = (TextView)view.findViewById(R.id.playerRound4Score);
            viewHolder.teeTime = (TextView)view.findViewById(R.id.playerTeeTime);
            viewHolder.thruRoundDivider = view.findViewById(R.id.thruRoundDivider);

            view.setTag(viewHolder);
            return viewHolder;
        }

        /**
         * Binds one player into a row prepared by setPlayerViewHolderForView. The list adapter and
         * refreshFavorites both use it, each passing its own row index for striping.
         */
        public static void setPlayerRow(StrokePlayFragment fragment, int position, View view, Player player, HashSet<Integer> faveSet){

            Resources res = DorteVioApplication.getInstance().getResources();
			
			StateListDrawable background = new StateListDrawable();
			
			PaintDrawable p = new PaintDrawable();
			p.setShape(new RectShape());
			p.setShaderFactory(selectedShader);
			
			// The pressed state always gets the gradient. Only even positions get a non-pressed
			// color, so rows 0, 2, 4 are shaded and odd rows show nothing behind them when not
			// pressed.
			background.addState(new int[]{android.R.attr.state_pressed}, p);
			if ( (position % 2) == 0){
				background.addState(new int[]{-android.R.attr.state_pressed}, 
						new ColorDrawable(res.getColor(R.color.broken_white)));
			}
			
			view.setBackgroundDrawable(background);
			
	 		SP_PlayerViewHolder holder = (SP_PlayerViewHolder)view.getTag();
	 		holder.player = player;

	 		holder.position.setText(player.getPositionDisplay());
			// On-fire is checked first, so a player flagged both ways gets the fire style. The
			// final branch clears the background so a recycled row drops an earlier style.
			if (player.isOnFire()){
                holder.position.setBackgroundResource(R.drawable.player_onfire_background);
                holder.position.setTextColor(res.getColor(android.R.color.white));
			}
			else if (player.isOnIce()){
                holder.position.setBackgroundResource(R.drawable.player_onice_background);
                holder.position.setTextColor(res.getColor(R.color.macarena));
			}
			else {
                holder.position.setBackgroundResource(0);
                holder.position.setTextColor(res.getColor(R.color.lovers_grey));
			}

            // Only the first active scorecard counts: if it starts at hole 10, the name gets " *".
            // With no active card the name is shown plain.
            boolean startAt10 = false;
            for (Scorecard card : player.getScorecards()){
                if (card.isActive()){
                    startAt10 = card.getStartHole() == 10;
                    break;
                }
            }

            if (startAt10){
                holder.name.setText(player.getName() + " *");
            }
            else {
                holder.name.setText(player.getName());
            }

			holder.totalScore.setText(player.getTotalScore());

            // An empty or null tee time means the player has started, so thru and round scores are
            // shown. A tee time replaces both, and the divider between them is hidden too.
            if (Utilities.isNullOrEmptyString(player.getTeeTime())){
                holder.teeTime.setVisibility(View.GONE);
                holder.thruScore.setVisibility(View.VISIBLE);
                holder.thruScore.setText(player.getThruScore());
                holder.roundScore.setVisibility(View.VISIBLE);
                holder.roundScore.setText(player.getRoundScore());
                if (holder.thruRoundDivider != null){
                    holder.thruRoundDivider.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.teeTime.setVisibility(View.VISIBLE);
                holder.teeTime.setText(player.getTeeTime());
                holder.thruScore.setVisibility(View.GONE);
                holder.roundScore.setVisibility(View.GONE);
                if (holder.thruRoundDivider != null){
                    holder.thruRoundDivider.setVisibility(View.GONE);
                }
            }

            ImageView sponsorLogo = holder.sponsor;
			Bitmap sponsor = player.getSponsor();
			if (sponsor != null){
				sponsorLogo.setImageBitmap(sponsor);
			}
			else {
				// Setting null clears a logo a recycled row may still show from an earlier player.
				sponsorLogo.setImageBitmap(null);
			}

            // Scorecards are in round order: index 0 is round 1. Columns past the number of cards
            // are emptied.
            List<Scorecard> cards = player.getScorecards();
            // Example: a player with two scorecards fills round 1 and round 2 from cards 0 and 1,
            // and rounds 3 and 4 are set to "".
            int cardsSize = cards.size();
            if (holder.round1Score != null){
                holder.round1Score.setText(cardsSize > 0 ? cards.get(0).getRoundTotal() : "");
            }
            if (holder.round2Score != null){
                holder.round2Score.setText(cardsSize > 1 ? cards.get(1).getRoundTotal() : "");
            }
            if (holder.round3Score != null){
                holder.round3Score.setText(cardsSize > 2 ? cards.get(2).getRoundTotal() : "");
            }
            if (holder.round4Score != null){
                holder.round4Score.setText(cardsSize > 3 ? cards.get(3).getRoundTotal() : "");
            }
            if (holder.totalStrokes != null){
                holder.totalStrokes.setText(player.getTotalStrokes());
            }
			
			ImageButton fave = holder.faveButton;
			
     	 	// The star image comes from faveSet, not faves, so rows in the main list and in the
     	 	// favorites section agree on the same ids.
     	 	boolean isFavorite = faveSet.contains(player.getId());
     	 	
     	 	if (isFavorite) {
 				fave.setImageResource(R.drawable.img_leaderboard_favorites);
 			}
     	 	else {
 				fave.setImageResource(R.drawable.img_leaderboard_favorites_unselected);
     	 	}

			// The button's tag is the player itself; toggleFavorite relies on this to find the
			// main-list button with findViewWithTag.
			fave.setTag(player);
			fave.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Player p = (Player) v.getTag();
					fragment.toggleFavorite(p);
                    // toggleFavorite empties the favorites section, so refreshFavorites must
                    // follow it to rebuild that section from the updated faves.
                    fragment.refreshFavorites();
				}
			});
			
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SP_PlayerViewHolder holder = (SP_PlayerViewHolder)v.getTag();
					
					Intent intent = new Intent(fragment.getActivity(), PlayerScorecardActivity.class);
					// The selected player is handed to PlayerScorecardActivity through the
					// application object rather than as an intent extra.
					DorteVioApplication.getInstance().setCurrentPlayer(holder.player);
					fragment.startActivity(intent);
				}
			});
		}
    }
		
    /**
     * Inner (non-static) class so getView can pass the enclosing fragment and its faveSet to
     * SP_Helpers.
     */
    public final class PlayerArrayAdapter extends ArrayAdapter<Player>  {

        public final LayoutInflater inflater;

        public PlayerArrayAdapter(Context context, int textViewResourceId, List<Player> objects) {
			super(context, textViewResourceId, objects);
            inflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){

            View view = convertView;
			// A recycled view is reused only when it already carries a holder; otherwise a new row
			// is inflated and given one before binding.
			if (view == null || view.getTag() == null){
                view = inflater.inflate(R.layout.player_score_row, parent, false);
				SP_Helpers.setPlayerViewHolderForView(view);
			}

			Player p = getItem(position);
			
			SP_Helpers.setPlayerRow(StrokePlayFragment.this, position, view, p, StrokePlayFragment.this.faveSet);

			return view;
		}
	}

    /**
     * Tag of a playoff section and of its nine-hole toggle group. playerRows holds each player's
     * hole container, each tagged with its PlayoffPlayer, so playoffHolesChanged can redraw every
     * row and the header.
     */
    private static class PlayoffSectionViewHolder {

        public final ArrayList<ViewGroup> playerRows = new ArrayList<ViewGroup>();
        public int index;
        public ViewGroup headerHoleColumnContainer;
        public Playoff playoff;

    }

    /**
     * Both collections are cleared before reloading ids; updateDetailedDisplay then refills faves
     * from the current player list. Without a tour there is no model to draw from, so only the ids
     * are reloaded.
     */
    private void favoritesUpdated(){
        faveSet.clear();
        faves.clear();
        faveSet.addAll(database.getFavorites());
        if (tour != null)
            updateDetailedDisplay(null, true);
    }

	/**
	 * Clears the favorites rows, which the calling click handler rebuilds right after. The
	 * main-list star is updated directly because the list adapter is not reset here.
	 */
	private void toggleFavorite(Player player){
		favorites.removeAllViews();
        ImageView mainButton = (ImageView)playerScores.findViewWithTag(player);

		// add returning true means the player was not yet a favorite, so it is added to the
		// database and faveSet. Otherwise it is removed from all three places.
		if (faves.add(player)){
			database.addPlayer(player.getId());
			faveSet.add(player.getId());
            if (mainButton != null){
                mainButton.setImageResource(R.drawable.img_leaderboard_favorites);
            }
		}
		else{
			faves.remove(player);
			faveSet.remove(player.getId());
			database.deletePlayer(player.getId());
            if (mainButton != null){
                mainButton.setImageResource(R.drawable.img_leaderboard_favorites_unselected);
            }
		}
	}

    /**
     * An empty faves shows a placeholder. Otherwise each favorite gets a full player row, numbered
     * from 0 so favorites stripe on their own, independent of their rank in the main list.
     */
    private void refreshFavorites(){
        favorites.removeAllViews();
        if (faves.size() == 0){
            favorites.addView(getFavesPlaceHolder());
        }
        else {
            final LayoutInflater inflater = getLayoutInflater(null);
            int i = 0;
            for (Player player : faves){
                View faveView = inflater.inflate(R.layout.player_score_row, favorites, false);
                SP_Helpers.setPlayerViewHolderForView(faveView);
                SP_Helpers.setPlayerRow(StrokePlayFragment.this, i++, faveView, player, faveSet);
                favorites.addView(faveView);
            }
        }
    }

	private void refreshPlayoffs(){
		StrokePlayModel strokeplay = (StrokePlayModel) tour;
		List<Playoff> playoffArray = strokeplay.getPlayoffs();
		playoffs.removeAllViews();
		// Each playoff gets its own inflated section. The loop index i is its key into
		// playoffSectionVisible and playoffFirstHoleVisible, so those lists follow the order of
		// getPlayoffs.
		if (playoffArray.size() > 0){
            final LayoutInflater inflater = getLayoutInflater(null);

            for (int i = 0;i < playoffArray.size();i++){
                final Playoff playoff = playoffArray.get(i);
                final ViewGroup playoffView = (ViewGroup)inflater.inflate(R.layout.scores_playoff_section, playoffs, false);
                final TextView sectionLabel = (TextView)playoffView.findViewById(R.id.playoffSectionLabel);

                sectionLabel.setText(playoff.getTitle());
                PlayoffSectionViewHolder tag = new PlayoffSectionViewHolder();
                playoffView.setTag(tag);
                tag.index = i;
                tag.playoff = playoff;

                final ViewGroup playoffHeaderRow = (ViewGroup)playoffView.findViewById(R.id.playoffHeaderRow);
                tag.headerHoleColumnContainer = (ViewGroup)playoffHeaderRow.findViewById(R.id.playoffHeaderHoleContainer);

                boolean showFirstNine;
                // These header labels are hidden per playoff. The matching column in each player
                // row is shown or hidden below, from that player's own values.
                if (!playoff.getShowScoreColumn()){
                    playoffView.findViewById(R.id.playoffHeaderScoreLabel).setVisibility(View.GONE);
                }
                if (!playoff.getShowResultColumn()){
                    playoffView.findViewById(R.id.playoffHeaderResultsLabel).setVisibility(View.GONE);
                }

                final CompoundButton firstNineButton = (CompoundButton)playoffHeaderRow.findViewById(R.id.firstNineButton);
                final CompoundButton lastNineButton = (CompoundButton)playoffHeaderRow.findViewById(R.id.lastNineButton);
                final RadioGroup playoffToggleGroup = (RadioGroup)playoffHeaderRow.findViewById(R.id.playoffToggleGroup);
                final View playoffToggleContainer = playoffHeaderRow.findViewById(R.id.playoffHeaderToggleContainer);
                final LinearLayout playoffPlayers = (LinearLayout)playoffView.findViewById(R.id.playoffRows);

                // Because i counts up from 0 and each pass adds at most one entry, the list grows
                // to match the playoff index. Entries restored from the bundle are kept, and new
                // playoffs default to the first nine.
                if (playoffFirstHoleVisible.size() <= i){
                    playoffFirstHoleVisible.add(i, Boolean.TRUE);
                }

                // The first player's hole count sets the header and toggle for the whole playoff,
                // so the list must hold at least one player. With fewer than 10 holes there is no
                // back nine, so the toggle is hidden but keeps its space (INVISIBLE), and the
                // first nine are forced.
                if (playoff.getPlayerList().get(0).getHoles().size() < 10){
                    showFirstNine = true;
                    playoffToggleContainer.setVisibility(View.INVISIBLE);
				}
                else {
                    // Seeding the radio buttons from the stored choice keeps a restored back-nine
                    // selection after recreation.
                    showFirstNine = Utilities.getBool(playoffFirstHoleVisible, i, true);
                    firstNineButton.setChecked(showFirstNine);
                    lastNineButton.setChecked(!showFirstNine);
                }
                playoffToggleGroup.setTag(tag);

				for (int j = 0;j < playoff.getPlayerList().size();j++){
                    PlayoffPlayer player = playoff.getPlayerList().get(j);
					View v = inflater.inflate(R.layout.player_playoff_row, playoffView, false);
					ViewGroup holeContainer = (ViewGroup)v.findViewById(R.id.playoffHolesContianer);
                    // Each hole container is recorded in the section tag and tagged with its
                    // player, which is how playoffHolesChanged redraws it later.
                    tag.playerRows.add(holeContainer);
                    holeContainer.setTag(player);
                    View scoreColumn = v.findViewById(R.id.scoreColumn);
                    View resultColumn = v.findViewById(R.id.resultColumn);
                    TextView playerName = (TextView)v.findViewById(R.id.playerName);

                    if (Utilities.isNullOrEmptyString(player.getScore())){
                        scoreColumn.setVisibility(View.GONE);
                    }
                    if (Utilities.isNullOrEmptyString(player.getResult())){
                        resultColumn.setVisibility(View.GONE);
                    }
                    playerName.setText(player.getName());

                    updatePlayoffPlayerRow(inflater, player, holeContainer, showFirstNine);

                    // The listener only forwards to playoffHolesChanged, which reads the section
                    // from the group's tag.
                    playoffToggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            playoffHolesChanged(group, checkedId);
                        }
                    });

                    // Score and result columns appear only when the player has a non-empty value,
                    // shown in upper case. The winner's result gets its own text color.
                    if (!Utilities.isNullOrEmptyString(player.getScore())){
                        scoreColumn.setVisibility(View.VISIBLE);
                        TextView scoreColumnText = (TextView)scoreColumn.findViewById(R.id.scoreColumnText);
                        scoreColumnText.setText(player.getScore().toUpperCase());
                    }
                    else {
                        scoreColumn.setVisibility(View.GONE);
                    }

                    if (!Utilities.isNullOrEmptyString(player.getResult())){
                        resultColumn.setVisibility(View.VISIBLE);
                        TextView resultColumnText = (TextView)resultColumn.findViewById(R.id.resultColumnText);
                        resultColumnText.setText(player.getResult().toUpperCase());
                        if (player.isWinner()){
                            resultColumnText.setTextColor(getResources().getColor(R.color.playoff_winner_result_text_color));
                        }
                    }
                    else {
                        resultColumn.setVisibility(View.GONE);
                    }

                    // Only the last player row of a section shows the bottom border.
                    if (j == playoff.getPlayerList().size() - 1){

                        v.findViewById(R.id.bottomBorder).setVisibility(View.VISIBLE);
                    }
					playoffPlayers.addView(v);
				}
				
				playoffs.addView(playoffView);
				
                // Header hole numbers and pars are taken from the first player's holes, over the
                // same nine the rows show.
                updateHoleInfoDisplay(inflater, playoff.getPlayerList().get(0).getHoles(), tag.headerHoleColumnContainer, showFirstNine);
				
				final TextView hideShowPlayoffButtonLabel = (TextView)playoffView.findViewById(R.id.hideShowPlayoffLabel);
				final ImageView hideShowPlayoffButtonImage = (ImageView)playoffView.findViewById(R.id.hideShowPlayoffImage);
				
				final View hideShowPlayoffButton = playoffView.findViewById(R.id.hideShowPlayoffButton);

                if (playoffSectionVisible.size() <= i){
                    playoffSectionVisible.add(i, Boolean.TRUE);
                }
				// The button carries its own section index so the click handler flips the right
				// entry; the handler then redraws only this section.
				hideShowPlayoffButton.setTag(i);
				hideShowPlayoffButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final int index = (Integer)v.getTag();
                        playoffSectionVisible.set(index, !Utilities.getBool(playoffSectionVisible, index, true));
						updatePlayoffVisibility(index, hideShowPlayoffButtonLabel, hideShowPlayoffButtonImage, playoffHeaderRow, playoffPlayers);
					}
				});
				
				// Applies the stored visibility once while building, so a section saved as
				// collapsed comes back collapsed.
				updatePlayoffVisibility(i, hideShowPlayoffButtonLabel, hideShowPlayoffButtonImage, playoffHeaderRow, playoffPlayers);
			}
		}
	}

	private void playoffHolesChanged(RadioGroup group, int checkedId){
		PlayoffSectionViewHolder tag = (PlayoffSectionViewHolder)group.getTag();
		boolean showFirstNine;
		// Any checked id other than the first-nine button is treated as the back nine.
		if (checkedId == R.id.firstNineButton){
			showFirstNine = true;
		}
		else {
			showFirstNine = false;
		}
		final LayoutInflater inflater = getLayoutInflater(null);
        // The choice is saved per playoff index before redrawing, so a later rebuild or saved
        // state keeps it.
        playoffFirstHoleVisible.set(tag.index, showFirstNine);
        //noinspection unchecked
        updateHoleInfoDisplay(inflater, tag.playoff.getPlayerList().get(0).getHoles(), tag.headerHoleColumnContainer, showFirstNine);

        for (ViewGroup vg : tag.playerRows){
            updatePlayoffPlayerRow(inflater, (PlayoffPlayer)vg.getTag(), vg, showFirstNine);
        }
	}

    /**
     * Indices are zero-based: the first nine shows holes 0 to 8, the back nine 9 to 17. The loop
     * also stops at the list size; for example, with 12 holes the back nine shows only indices 9,
     * 10 and 11. The container is emptied first, so each call fully replaces its contents.
     */
    private void updatePlayoffPlayerRow(LayoutInflater inflater, PlayoffPlayer player, ViewGroup holeContainer, boolean showFirstNine){

        int startHole;
        int endHole;

        if (showFirstNine){
            startHole = 0;
            endHole = 9;
        }
        else {
            startHole = 9;
            endHole = 18;
        }
        holeContainer.removeAllViews();
        for (int i = startHole;i < endHole && i < player.getHoles().size();i++){
            PlayoffHole hole = player.getHoles().get(i);
            View playoffHoleView = inflater.inflate(R.layout.player_playoff_hole, holeContainer, false);
            TextView holeScore = (TextView)playoffHoleView.findViewById(R.id.holeScore);
            holeScore.setText(hole.getScore());
            holeContainer.addView(playoffHoleView);
        }

    }

	/**
	 * Same index range and bounds as updatePlayoffPlayerRow, so the header columns line up with
	 * the row columns. The displayed number comes from each hole's own number, not from its index.
	 */
	private void updateHoleInfoDisplay(LayoutInflater inflater, List<PlayoffHole> holes, ViewGroup headerHoleColumnContainer, boolean showFirstNine){

		int startHole;
		int endHole;
		
		if (showFirstNine){
			startHole = 0;
			endHole = 9;
		}
		else {
			startHole = 9;
			endHole = 18;
		}
		headerHoleColumnContainer.removeAllViews();
		for (int i = startHole;i < endHole && i < holes.size();i++){
			PlayoffHole hole = holes.get(i);
			View playoffHeaderHoleColumn = inflater.inflate(R.layout.playoff_header_hole_column, headerHoleColumnContainer, false);
			TextView holeNumber = (TextView)playoffHeaderHoleColumn.findViewById(R.id.playoffHeaderHoleNumber);
			TextView par = (TextView)playoffHeaderHoleColumn.findViewById(R.id.playoffHeaderHolePar);
			holeNumber.setText(String.valueOf(hole.getNumber()));
			par.setText(String.valueOf(hole.getPar()));
			headerHoleColumnContainer.addView(playoffHeaderHoleColumn);
		}
	}
	
	/**
	 * A collapsed section hides its header row and player rows, while the label and hide/show
	 * button stay visible. A missing entry counts as visible.
	 */
	private void updatePlayoffVisibility(int index, TextView hideShowPlayoffButtonLabel, ImageView hideShowPlayoffButtonImage, View playoffHeaderRow, View playoffPlayers){
		if (!Utilities.getBool(playoffSectionVisible, index, true)) {
			hideShowPlayoffButtonLabel.setText(R.string.show_label);
			hideShowPlayoffButtonImage.setImageResource(R.drawable.img_section_show);
			playoffHeaderRow.setVisibility(View.GONE);
			playoffPlayers.setVisibility(View.GONE);
		}
		else {
			hideShowPlayoffButtonLabel.setText(R.string.hide_label);
			hideShowPlayoffButtonImage.setImageResource(R.drawable.img_section_hide);
			playoffHeaderRow.setVisibility(View.VISIBLE);
			playoffPlayers.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The label, image and visibility of the favorites container all follow favesHidden; the rows
	 * inside are left as they are.
	 */
	private void updateFavesVisibility(){
		if (favesHidden){
			hideShowFavesButtonLabel.setText(R.string.show_label);
			hideShowFavesButtonImage.setImageResource(R.drawable.img_section_show);
			favorites.setVisibility(View.GONE);
		}
		else {
			hideShowFavesButtonLabel.setText(R.string.hide_label);
			hideShowFavesButtonImage.setImageResource(R.drawable.img_section_hide);
			favorites.setVisibility(View.VISIBLE);
		}
	}
	
	private TextView getFavesPlaceHolder() {
		TextView tv = (TextView)getLayoutInflater(null).inflate(R.layout.no_favorites_view, favorites, false);
		String s = getString(R.string.nofavorites_label);
		
        SpannableString ss = new SpannableString(s);
        ImageSpan is = new ImageSpan(getActivity(), R.drawable.img_leaderboard_favorites_unselected);
        int idx = s.indexOf("@a");
        
        ss.setSpan(is, idx, idx+2, 0);
        
        ImageSpan is2 = new ImageSpan(getActivity(), R.drawable.img_leaderboard_favorites);
        idx = s.indexOf("@r");
        
        ss.setSpan(is2, idx, idx+2, 0);
        
        tv.setText(ss);
        
		return tv;
	}
	
}
