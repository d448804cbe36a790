/*
 * Builds the in-game heads-up display and the crash and pause dialogs on one 480x800 fitted stage,
 * driven by listeners registered on a GameState session. Status callbacks rewrite the four HUD
 * value labels. The ride-start callback puts the session into driving at vertical speed 3, and the
 * ride-change callback calls showStateDialog, which removes any open dialog and opens the one that
 * matches the session state. Four summary labels are created once and reused by whichever dialog
 * is built, being re-added to its content table each time.
 */
package net.valletec.boda.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.FitViewport;

import net.valletec.boda.BodaGame;
import net.valletec.boda.core.GameState;
import net.valletec.boda.screens.MenuScreen;

public class GameOverlay {
  /**
   * Source of every displayed value; the overlay also writes back to it through state, speed,
   * continueRide and reset.
   */
  private GameState session;
  public Stage stage;

  private Label scoreValueLabel;
  private Label coinValueLabel;
  private Label healthValueLabel;
  private Label boostValueLabel;
  private Label scoreLabel;
  private Label timeLabel;
  private BodaGame game;
  private Table hudTable;
  public GameOverlay(final BodaGame game, final GameState session) {
    this.game = game;
    this.session = session;

    //Labels shown in the crash and pause dialogs
    timeLabel = new Label("0", game.resources.skin, "small");
    scoreLabel =  new Label("0", game.resources.skin, "small");
    longestTimeLabel =  new Label("0", game.resources.skin, "small");
    topScoreLabel =  new Label("0", game.resources.skin, "small");
    hudTable = new Table();
    FitViewport viewport = new FitViewport(480, 800, new OrthographicCamera());
    stage = new Stage(viewport, game.batch);
    //HUD value labels
     scoreValueLabel = new Label("0", game.resources.skin, "default");
    coinValueLabel = new Label(" 0 /=", game.resources.skin, "default");
    healthValueLabel = new Label("0 s", game.resources.skin, "default");
    boostValueLabel= new Label("0 s", game.resources.skin, "default");

    // Fills the stage and anchors the rows to the top-left with 10 units of padding.
    hudTable.setFillParent(true);
    hudTable.top();
    hudTable.left();
    hudTable.pad(10);

    hudTable.add(new Image(game.resources.moneyTexture));
    hudTable.add(scoreValueLabel).left();
    // Empty expanding cell pushes the second image and the coin label to the right edge of the
    // first row.
    hudTable.add().expandX();
    hudTable.add(new Image(game.resources.affpassTexture));
    hudTable.add(coinValueLabel).row();
    hudTable.add(new Image(game.resources.helmetTexture));
    hudTable.add(healthValueLabel).left().row();
    hudTable.add(new Image(game.resources.passTexture));
    hudTable.add(boostValueLabel).left().row();

    stage.addActor(hudTable);
    //Listener to update HUD values when game updates
    session.addStatusListener(new GameState.StatusListener() {
      @Override
      public void onCoinsChanged() {
        coinValueLabel.setText(String.valueOf(session.getCoins())+ " /=");
      }

      @Override
      public void onScoreChanged() {
        scoreValueLabel.setText(String.valueOf(session.getScore()));
      }

      @Override
      public void onHealthChanged() {
        healthValueLabel.setText(String.valueOf(session.getHealth())+" s");
      }

      @Override
      public void onBoostsChanged() {
        boostValueLabel.setText(String.valueOf(session.getBoosts())+" s");
      }
    });
    session.addRideListener(new GameState.RideListener() {
      @Override
      public void onRideEnd() {

      }

      @Override
      public void onRideStart() {
        // Runs on each ride start, switching the player to driving with vertical speed 3.
        session.setVerticalSpeed(3.0f);
        session.setState(GameState.PlayerState.driving);
      }

      @Override public void onRideChange() {
        // Whether a dialog appears depends on the session state at the moment of the change.
        showStateDialog();
      }
    });
  }

  /**
   * Takes seconds, drops whole days, and prints hours, minutes and seconds without zero padding:
   * 90061 gives 90061 % 86400 = 3661, which prints 1:1:1; 3605 prints 1:0:5.
   */
  public String formatTime(int time) {
    int remainingInADay = time%86400;
    return (remainingInADay/3600)+":"+((remainingInADay%3600)/60)+":"+((remainingInADay%3600)%60);
  }

  public void showStateDialog() {
    // Removing any earlier dialog held in these fields keeps a new dialog from stacking on top of
    // it.
    if(crashDialog != null)
      crashDialog.remove();
    if(pauseDialog != null)
      pauseDialog.remove();
    // States other than dead and paused only close the old dialogs.
    switch (session.getState()) {
      case dead:
        showCrashDialog();
        break;
      case paused: showPauseDialog();
        break;
    }
  }

  private Dialog crashDialog;
  private Label topScoreLabel;
  private Label longestTimeLabel;

  public void showCrashDialog() {
    crashDialog = new Dialog("You Crashed", game.resources.skin, "dialog") {
      @Override
      public float getPrefHeight() {
        return 400;
      }

      @Override
      public float getPrefWidth() {
        return 400;
      }

      @Override
      public void result(Object object) {
        remove();
        // Button values: 0 exits to the menu, 1 continues, 2 restarts through session.reset.
        switch (((Integer)object).intValue()) {
          case 0:
            game.tracker.switchTo(new MenuScreen(game));
            break;
          case 1:
            Gdx.app.error("Continues"," "+session.getGame().getContinues());
            // Choosing Continue with none left builds a fresh crash dialog instead of resuming.
            if(session.getGame().getContinues()>0) {
            session.continueRide();
              Gdx.app.error("Continues"," "+session.getGame().getContinues());
            }else
              showCrashDialog();
            break;
          case 2:
            session.reset();
            break;
        }
      }
    };
    crashDialog.button("Exit", 0, game.resources.skin.get("error", TextButton.TextButtonStyle.class));
    // The button shows the count read when the dialog is built; it is not refreshed while the
    // dialog is open.
    crashDialog.button("Continue "+ game.getContinues(), 1, game.resources.skin.get("error", TextButton.TextButtonStyle.class));
    crashDialog.button("Restart", 2, game.resources.skin.get("error", TextButton.TextButtonStyle.class));
    crashDialog.getButtonTable().getCells().get(1).padRight(40).padLeft(40);
    scoreLabel.setText("Score : "+session.getScore());
    // Submitted before the top-score label below reads game.getTopScore().
    game.submitIfHigherScore(session.getScore());
    // The session's distance is truncated to whole units and shown through formatTime.
    timeLabel.setText("Time : "+ formatTime((int)session.getDistance()));
    topScoreLabel.setText("Top Score : " +game.getTopScore());
    longestTimeLabel.setText("Longest Time : "+ formatTime((int)game.getTopTime()));
    crashDialog.getContentTable().top().left();
    // Adding the shared labels here moves them out of any earlier dialog's table, since a scene2d
    // actor has only one parent.
    crashDialog.getContentTable().add(scoreLabel).padTop(5).left().row();
    crashDialog.getContentTable().add(topScoreLabel).left().padBottom(5).row();
    crashDialog.getContentTable().add(timeLabel).left().row();
    crashDialog.getContentTable().add(longestTimeLabel).left().row();
    crashDialog.getButtonTable().pad(10);
    crashDialog.setModal(true);
    crashDialog.setMovable(false);
    crashDialog.setResizable(false);
    // Back removes the dialog without calling result, so no option is taken and the session state
    // is left unchanged.
    crashDialog.addListener(new InputListener(){
      @Override
      public boolean keyUp(InputEvent event, int keycode) {
        if(keycode == Input.Keys.BACK) {
          crashDialog.remove();
          return true;
        }else
          return super.keyUp(event,keycode);
      }
    });
    crashDialog.show(stage);
  }

  private Dialog pauseDialog;
  public void showPauseDialog() {
    pauseDialog = new Dialog("Paused", game.resources.skin, "dialog") {
      @Override
      public float getPrefHeight() {
        return 400;
      }

      @Override
      public float getPrefWidth() {
        return 400;
      }

      @Override
      public void result(Object object) {
        remove();
        // Boolean values: true is Exit, and false is Resume, which sets the state back to driving.
        if((Boolean)object) {
          game.tracker.switchTo(new MenuScreen(game));
        }else {
          session.setState(GameState.PlayerState.driving);
        }
      }
    };
    pauseDialog.button("Exit",true,game.resources.skin.get("error", TextButton.TextButtonStyle.class));
    pauseDialog.button("Resume",false,game.resources.skin.get("error", TextButton.TextButtonStyle.class));
    // The shared labels are refreshed with current values each time this dialog opens; no score is
    // submitted here.
    scoreLabel.setText("Score : "+session.getScore());
    timeLabel.setText("Time : "+formatTime((int)session.getDistance()));
    topScoreLabel.setText("Top Score : "+game.getTopScore());
    longestTimeLabel.setText("Longest Time : "+formatTime((int)game.getTopTime()));
    pauseDialog.getContentTable().top().left();
    pauseDialog.getContentTable().add(scoreLabel).padTop(5).left().row();
    pauseDialog.getContentTable().add(topScoreLabel).left().padBottom(5).row();
    pauseDialog.getContentTable().add(timeLabel).left().row();
    pauseDialog.getContentTable().add(longestTimeLabel).left().row();

    pauseDialog.getButtonTable().pad(10);
    pauseDialog.setModal(true);
    pauseDialog.setMovable(false);
    pauseDialog.setResizable(false);
    pauseDialog.show(stage);
  }
}
