/*
 * Shows match-play scores for the tour model, which is cast to MatchPlayModel, with one tab per
 * round and a team header when the model is a team event. onCreateView inflates the layout,
 * prepares the TabHost and builds the gradient shader that every row's pressed background uses.
 * updateDetailedDisplay refreshes the team header, rebuilds all round tabs and restores the
 * selected tab. Each tab's rows are built lazily by createTabContent from the tab's tag, which
 * holds the round number. onTabChanged uses currentTab and currentTabId so that only the selected
 * tab's indicator shows the round name.
 */
package com.dortevio.android.gcmobile;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dortevio.android.gcmobile.data.ImageDataManager;
import com.dortevio.android.gcmobile.models.BasePlayer;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.MatchPlayModel;
import com.dortevio.android.gcmobile.models.Team;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment showing MatchPlay scores, one tab per round.
 */
public class MatchPlayFragment extends ScoreFragment implements TabHost.TabContentFactory, TabHost.OnTabChangeListener {

    private static final String TAG = "GC:MatchPlayFragment";

    /**
     * Bundle key for the selected tab index; onSaveInstanceState writes it and
     * updateDetailedDisplay reads it back.
     */
    private static final String CURRENT_TAB_KEY = "MatchPlayActivity_selectedTabId";

    /* Instance members */
    private TabHost tabHost;
    /**
     * Indicator view of the tab that currently shows its round name; onTabChanged switches it back
     * to the plain number when another tab is chosen.
     */
    private View currentTab;
    /**
     * Round number parsed from currentTab's tag, used to restore that indicator's text.
     */
    private int currentTabId;
    /**
     * Shared by the pressed-state background of every match row, so createTabContent depends on
     * onCreateView having built it first.
     */
    private ShapeDrawable.ShaderFactory selectedShader;

    /* Team-related UI elements */
    private View teamDisplay;
    /**
     * Header views are looked up once, when the team stub is first inflated, and then reused on
     * every update.
     */
    private ImageView teamFlagLeft;
    private TextView teamNameLeft;
    private TextView teamScoreLeft;
    private ImageView teamAdvantageLeft;
    private ImageView teamFlagRight;
    private TextView teamNameRight;
    private TextView teamScoreRight;
    private ImageView teamAdvantageRight;
    /**
     * Shows the name of the highest-numbered round in the model.
     */
    private TextView currentRoundName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {

        // The framework attaches the returned view to the container, so it is not attached here.
        View view = inflater.inflate(R.layout.matchplay_layout, container, false);
        // A new view has its own team header stub, inflated on the next update.
        teamDisplay = null;

        tabHost = (TabHost) view.findViewById(R.id.matchPlayTabHost);
        // setup() must run before any tab is added, because this TabHost is found by id rather
        // than hosted by a TabActivity.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);

        final Resources res = getResources();
        // resize receives the drawable's current size, so the gradient always spans the full row
        // height. Because x stays 0, the gradient runs vertically, with colour stops at 0%, 25%,
        // 50% and 100% of the height.
        selectedShader = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, 0, height,
                        new int[]{
                                res.getColor(R.color.scores_highlight_start),
                                res.getColor(R.color.scores_highlight_stop1),
                                res.getColor(R.color.scores_highlight_stop2),
                                res.getColor(R.color.scores_highlight_end)
                        },
                        new float[]{0f, .25f, .5f, 1f},
                        Shader.TileMode.REPEAT);
            }
        };

        loadHeader(view);
        return view;

    }

    @Override
    protected void updateDetailedDisplay(Bundle icicle, boolean isRefresh) {

        Logger.v(TAG, "updateDetailedDisplay()");
        // The team header is refreshed before the tabs are rebuilt.
        updateTeamsDisplay();

        int selectedTabId;
        // A saved state takes precedence. If the key is absent, getInt returns 0. Without a saved
        // state, the index of the tab currently shown is kept across the rebuild.
        if (icicle != null) {
            selectedTabId = icicle.getInt(CURRENT_TAB_KEY);

        } else {
            selectedTabId = tabHost.getCurrentTab();
        }

        TabWidget widget = tabHost.getTabWidget();
        // Existing tabs are removed so that rebuilding does not duplicate them. Selection is moved
        // to the first tab before the clear.
        if (widget.getTabCount() > 0) {
            tabHost.setCurrentTab(0);
            tabHost.clearAllTabs();
        }

        MatchPlayModel mpm = (MatchPlayModel) tour;
        // Rounds are numbered from 1 through getNumberOfRounds inclusive. With 3 rounds this
        // creates tabs tagged "1", "2" and "3". With 0 rounds it creates no tabs.
        for (int i = 1; i < mpm.getNumberOfRounds() + 1; i++) {

            String roundString = Integer.toString(i);

            View tab = getLayoutInflater(null).inflate(R.layout.matchplay_tab_indicator, widget, false);
            TextView indicator = (TextView) tab.findViewById(R.id.tab_title);
            indicator.setText(roundString);

            // setContent(this) defers building each tab's rows to createTabContent, which is
            // called with this spec's tag.
            TabHost.TabSpec spec = tabHost.newTabSpec(roundString)
                    .setIndicator(tab)
                    .setContent(this);
            tabHost.addTab(spec);

        }

        // The restored index is applied only when it is in range. For example, a saved index of 4
        // with 3 rounds is ignored, and the selection stays where the rebuild left it.
        if (selectedTabId < widget.getTabCount()) {
            tabHost.setCurrentTab(selectedTabId);
        }

        final ScrollView sv = (ScrollView) getView().findViewById(R.id.scroller);
        // The scroller returns to the top only on a first display, so a refresh keeps the reader's
        // position. post defers the scroll until the view has been laid out.
        if (!isRefresh) {
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.scrollTo(0, 0);
                }
            });
        }
        
        sv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saves the tab position, not the round number; updateDetailedDisplay reads it back as an
        // index.
        outState.putInt(CURRENT_TAB_KEY, tabHost.getCurrentTab());

    }

    @Override
    public View createTabContent(String tag) {

        MatchPlayModel mpm = (MatchPlayModel) tour;
        // The tag was set from the round number in updateDetailedDisplay, so it always parses as
        // an integer.
        int round = Integer.parseInt(tag);

        LinearLayout parent = (LinearLayout) getLayoutInflater(null).inflate(R.layout.matchplay_tabcontent, tabHost.getTabContentView(), false);

        View row;
        TextView matchNum;
        TextView totalScore;
        TextView thruScore;

        // A round with null matches yields an empty content view with no rows.
        ArrayList<Match> matches = mpm.getMatches(round);
        if (matches != null) {
            for (Match match : matches) {

                // More than one player in the first pair selects the doubles layout, which reads
                // two players from each pair. Otherwise the head-to-head layout reads the first
                // player of each pair.
                if (match.getFirstPair().getPlayers().size() > 1) {

                    row = createDoublesRow(match, parent);

                } else {

                    row = createHeadToHeadRow(match, parent);

                }

                matchNum = (TextView) row.findViewById(R.id.matchnum);
                totalScore = (TextView) row.findViewById(R.id.matchTotalScore);
                thruScore = (TextView) row.findViewById(R.id.matchThruScore);

                matchNum.setText(Integer.toString(match.getNumber()));
                // The total and thru scores shown come from the first pair only.
                totalScore.setText(match.getFirstPair().getTotalScore());
                thruScore.setText(match.getFirstPair().getThruScore());

                // An advantage arrow is made visible only when that pair has the advantage;
                // otherwise it keeps its layout visibility.
                if (match.getFirstPair().hasAdvantage()) {
                    ImageView arrow = (ImageView) row.findViewById(R.id.matchPlayAdvantageLeft);
                    arrow.setVisibility(View.VISIBLE);
                }

                if (match.getSecondPair().hasAdvantage()) {
                    ImageView arrow = (ImageView) row.findViewById(R.id.matchPlayAdvantageRight);
                    arrow.setVisibility(View.VISIBLE);
                }

                // Storing the match on the row lets the click listener recover it from the clicked
                // view.
                row.setTag(match);

                // The drawable has only a pressed state, so the gradient shows only while the row
                // is pressed. Each row gets its own PaintDrawable, but they share selectedShader.
                StateListDrawable background = new StateListDrawable();
                PaintDrawable p = new PaintDrawable();
                p.setShape(new RectShape());
                p.setShaderFactory(selectedShader);
                background.addState(new int[]{android.R.attr.state_pressed}, p);
                row.setBackgroundDrawable(background);

                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Match tag = (Match) v.getTag();
                        Intent intent = new Intent(DorteVioApplication.getInstance(), MatchScorecardActivity.class);
                        // The chosen match reaches the scorecard screen through the application
                        // object, not through intent extras.
                        DorteVioApplication.getInstance().setCurrentMatch(tag);
                        startActivity(intent);
                    }
                });

                parent.addView(row);

                // Divider row
                View rowDivider = getLayoutInflater(null).inflate(R.layout.matchplay_score_divider, parent, false);
                parent.addView(rowDivider);

            }
        }

        return parent;

    }

    @Override
    public void onTabChanged(String tabId) {

        MatchPlayModel mpm = (MatchPlayModel) tour;

        // Switching from round 1 to round 2 first restores tab "1" to the text "1". Then tab "2"
        // shows getRoundName(2).
        if (currentTab != null) {
            TextView indicator = (TextView) currentTab.findViewById(R.id.tab_title);
            indicator.setText(Integer.toString(currentTabId));
        }

        currentTab = tabHost.getCurrentTabView();
        // getCurrentTabView can be null, for example while no tabs exist; in that case currentTab
        // stays null and no tab shows a name.
        if (currentTab != null) {

            currentTabId = Integer.parseInt(tabHost.getCurrentTabTag());
            TextView indicator = (TextView) currentTab.findViewById(R.id.tab_title);
            indicator.setText(mpm.getRoundName(currentTabId));
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Logger.v(TAG, "onDestroy()");

    }

    private void updateTeamsDisplay() {

        MatchPlayModel mpm = (MatchPlayModel) tour;

        if (mpm.isTeam()) {

            // A ViewStub can be inflated only once, so the header is inflated and its child views
            // are looked up only while teamDisplay is null. onCreateView resets teamDisplay for
            // each new view.
            if (teamDisplay == null) {

                teamDisplay = ((ViewStub) getView().findViewById(R.id.teamDisplay)).inflate();
                teamFlagLeft = (ImageView) teamDisplay.findViewById(R.id.teamFlagLeft);
                teamNameLeft = (TextView) teamDisplay.findViewById(R.id.teamNameLeft);
                teamScoreLeft = (TextView) teamDisplay.findViewById(R.id.teamScoreLeft);
                teamAdvantageLeft = (ImageView) teamDisplay.findViewById(R.id.matchPlayTeamAdvantageLeft);
                teamFlagRight = (ImageView) teamDisplay.findViewById(R.id.teamFlagRight);
                teamNameRight = (TextView) teamDisplay.findViewById(R.id.teamNameRight);
                teamScoreRight = (TextView) teamDisplay.findViewById(R.id.teamScoreRight);
                teamAdvantageRight = (ImageView) teamDisplay.findViewById(R.id.matchPlayTeamAdvantageRight);
                currentRoundName = (TextView) teamDisplay.findViewById(R.id.teamCurrentRound);

            }

            ImageDataManager imageManager = DorteVioApplication.getInstance().getImageDataManager();

            Team firstTeam = mpm.getFirstTeam();
            Team secondTeam = mpm.getSecondTeam();
            // Flags load asynchronously, and the callback runs on the main thread. A missing URL
            // or a failed load leaves the flag image unchanged.
            if (!Utilities.isNullOrEmptyString(firstTeam.getFlagUrl())) {
                imageManager.loadImage(firstTeam.getFlagUrl(), new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread) {

                    @Override
                    protected void onError(Throwable error) {
                    }

                    @Override
                    protected void onCompleted(Bitmap result) {
                        teamFlagLeft.setImageBitmap(result);
                    }

                });
            }

            if (!Utilities.isNullOrEmptyString(secondTeam.getFlagUrl())) {
                imageManager.loadImage(secondTeam.getFlagUrl(), new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread) {

                    @Override
                    protected void onError(Throwable error) {
                    }

                    @Override
                    protected void onCompleted(Bitmap result) {
                        teamFlagRight.setImageBitmap(result);
                    }

                });
            }

            teamNameLeft.setText(firstTeam.getName());
            teamScoreLeft.setText(firstTeam.getScore());

            // Both visibility states are set explicitly because the same views are reused across
            // updates.
            if (firstTeam.hasAdvantage()) {
                teamAdvantageLeft.setVisibility(View.VISIBLE);
            } else {
                teamAdvantageLeft.setVisibility(View.INVISIBLE);
            }

            teamNameRight.setText(secondTeam.getName());
            teamScoreRight.setText(secondTeam.getScore());

            if (secondTeam.hasAdvantage()) {
                teamAdvantageRight.setVisibility(View.VISIBLE);
            } else {
                teamAdvantageRight.setVisibility(View.INVISIBLE);
            }

            // Round keys are sorted ascending and the last is taken. For keys {3, 1, 2}, the label
            // shows the name stored for round 3. An empty map leaves the label unchanged.
            ArrayList<Integer> rounds = new ArrayList<Integer>(mpm.getRounds().keySet());
            Collections.sort(rounds);
            if (rounds.size() > 0) {
                String currentRound = mpm.getRounds().get(rounds.get(rounds.size() - 1));
                this.currentRoundName.setText(currentRound);
            }

        }

    }

    /**
     * Builds a single-player row from the first player of each pair, with optional flags and
     * "First Last" names.
     */
    private View createHeadToHeadRow(Match match, ViewGroup parent) {

        View row = getLayoutInflater(null).inflate(R.layout.matchplay_score_row, parent, false);

        TextView leftPlayer;
        TextView rightPlayer;

        leftPlayer = (TextView) row.findViewById(R.id.matchPlayerLeft);
        rightPlayer = (TextView) row.findViewById(R.id.matchPlayerRight);

        // Only index 0 of each pair is read; a pair with no players would make get(0) throw.
        BasePlayer leftPlayerModel = match.getFirstPair().getPlayers().get(0);
        BasePlayer rightPlayerModel = match.getSecondPair().getPlayers().get(0);

        ImageDataManager imageManager = DorteVioApplication.getInstance().getImageDataManager();
        if (!Utilities.isNullOrEmptyString(leftPlayerModel.getFlagUrl())) {
            final ImageView flagView = (ImageView) row.findViewById(R.id.playerFlagLeft);
            // The flag is loaded only if the row layout contains a flag view.
            if (flagView != null) {
                imageManager.loadImage(leftPlayerModel.getFlagUrl(), new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread) {

                    @Override
                    protected void onError(Throwable error) {}

                    @Override
                    protected void onCompleted(Bitmap result) {
                        flagView.setImageBitmap(result);
                    }

                });
            }
        }

        if (!Utilities.isNullOrEmptyString(rightPlayerModel.getFlagUrl())) {
            final ImageView flagView = (ImageView) row.findViewById(R.id.playerFlagRight);
            if (flagView != null) {
                imageManager.loadImage(rightPlayerModel.getFlagUrl(), new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread) {

                    @Override
                    protected void onError(Throwable error) {}

                    @Override
                    protected void onCompleted(Bitmap result) {
                        flagView.setImageBitmap(result);
                    }

                });
            }
        }

        // Names are formatted as first name, a space, then last name.
        leftPlayer.setText(String.format("%1$s %2$s", leftPlayerModel.getFirstName(), leftPlayerModel.getLastName()));
        rightPlayer.setText(String.format("%1$s %2$s", rightPlayerModel.getFirstName(), rightPlayerModel.getLastName()));

        return row;

    }

    /**
     * Builds a doubles row from the first two players of each pair. These rows show names only,
     * with no flags.
     */
    private View createDoublesRow(Match match, ViewGroup parent) {

        View row = getLayoutInflater(null).inflate(R.layout.team_matchplay_score_row, parent, false);

        TextView leftPlayer1;
        TextView leftPlayer2;
        TextView rightPlayer1;
        TextView rightPlayer2;

        leftPlayer1 = (TextView) row.findViewById(R.id.matchPlayerLeft1);
        leftPlayer2 = (TextView) row.findViewById(R.id.matchPlayerLeft2);
        rightPlayer1 = (TextView) row.findViewById(R.id.matchPlayerRight1);
        rightPlayer2 = (TextView) row.findViewById(R.id.matchPlayerRight2);

        BasePlayer leftPlayerModel1 = match.getFirstPair().getPlayers().get(0);
        BasePlayer leftPlayerModel2 = match.getFirstPair().getPlayers().get(1);
        BasePlayer rightPlayerModel1 = match.getSecondPair().getPlayers().get(0);
        BasePlayer rightPlayerModel2 = match.getSecondPair().getPlayers().get(1);

        leftPlayer1.setText(String.format("%1$s %2$s", leftPlayerModel1.getFirstName(), leftPlayerModel1.getLastName()));
        leftPlayer2.setText(String.format("%1$s %2$s", leftPlayerModel2.getFirstName(), leftPlayerModel2.getLastName()));
        rightPlayer1.setText(String.format("%1$s %2$s", rightPlayerModel1.getFirstName(), rightPlayerModel1.getLastName()));
        rightPlayer2.setText(String.format("%1$s %2$s", rightPlayerModel2.getFirstName(), rightPlayerModel2.getLastName()));

        return row;

    }

}
