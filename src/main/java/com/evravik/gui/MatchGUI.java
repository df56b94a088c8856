/*
 * Draws a running match on an Android Canvas and turns touch events into moves of the active puyo
 * pair or into match-phase changes. Subclasses implement draw and build it from the protected
 * helpers: drawDecoration for the backdrop, drawFields for one or two player fields,
 * drawCountdown, drawControls and the pause or quitting dialogs. Each field is painted in a fixed
 * order that later layers rely on: translucent backdrop, next-pair preview, falling pair, settled
 * puyos with their same-colour links, an opaque strip over the buffer rows, the border and then
 * the pending-colorless icons. The constructor builds the bitmaps at the unscaled 30-unit puyo
 * size and then stores the scaled size in static fields shared by every instance. All drawing and
 * touch handling read the protected match m, which is not assigned in this class.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.generic.Audios;
import com.generic.BitmapGUIElement;
import com.generic.Game;
import com.generic.GenericGUI;
import com.evravik.Field;
import com.evravik.Match;
import com.evravik.Puyo;
import com.evravik.PuyoGame;
import com.evravik.PuyoMatrix;
import com.evravik.PuyoPair;
import com.evravik.PuyoPairPrototype;
import com.evravik.R;

/**
 * Abstract base GUI of a match: draws the fields, the countdown, the controls
 * and the pause and quitting dialogs, and handles the touch controls.
 */
public abstract class MatchGUI
        implements GenericGUI {

    /**
     * Scaled on-screen puyo size in pixels; being static it is shared by every MatchGUI, and every
     * cell, connection and pair position in this class multiplies by it.
     */
    public static short puyoWidth = 30;
    public static short puyoHeight = 30;

    /**
     * Unscaled puyo size in layout units; the constructor copies it into puyoWidth and puyoHeight
     * before building the bitmaps, and the colorless icons add PUYO_HEIGHT / 10 = 3 as a raw
     * vertical nudge.
     */
    public final int PUYO_HEIGHT = 30;
    public final int PUYO_WIDTH = 30;
    private static final int _100_PERCENT = 100;
    private static final int BACK_BUTTON_X = 10;
    private static final int BACK_BUTTON_Y = 10;
    private static final int BACK_BUTTON_WIDTH = 75;
    private static final int BACK_BUTTON_HEIGHT = 64;
    private static final int PAUSE_BUTTON_X = 720;
    private static final int PAUSE_BUTTON_Y = 10;
    private static final int PAUSE_BUTTON_WIDTH = 75;
    private static final int PAUSE_BUTTON_HEIGHT = 64;
    private static final int CONTINUE_BUTTON_X = 250;
    private static final int CONTINUE_BUTTON_Y = 290;
    private static final int CONTINUE_BUTTON_WIDTH = 300;
    private static final int CONTINUE_BUTTON_HEIGHT = 80;
    private static final int QUITTING_BUTTON_X = 250;
    private static final int QUITTING_BUTTON_Y = 380;
    private static final int QUITTING_BUTTON_WIDTH = 300;
    private static final int QUITTING_BUTTON_HEIGHT = 80;
    /**
     * The left, right and both rotate buttons share the row at y 280, and the drop button sits
     * below at y 340, between left at x 10 and right at x 80.
     */
    private static final int CONTROLS_LINE_1_Y = 280;
    private static final int CONTROLS_LEFT_BUTTON_X = 10;
    private static final int CONTROLS_RIGHT_BUTTON_X = 80;
    private static final int CONTROLS_DROP_X = 45;
    private static final int CONTROLS_DROP_Y = 340;
    private static final int CONTROLS_BUTTONS_WIDTH = 75;
    private static final int CONTROLS_BUTTONS_HEIGHT = 64;
    private static final int CONTROLS_ROTATE_LEFT_X = 650;
    private static final int CONTROLS_ROTATE_RIGHT_X = 720;
    private static final String CONTINUE_CAPTION = "Continue";
    private static final String QUITTING_CAPTION = "Main Menu";
    /**
     * Swipe thresholds in raw touch pixels, compared unscaled with MotionEvent coordinates: a
     * sideways move beyond 75 shifts, a downward move beyond 75 drops, an upward move beyond 100
     * rotates, and it rotates right only if it also drifted more than 35 to the right.
     */
    private static final int MOTION_CONTROL_MOVING_LENGTH = 75;
    private static final int MOTION_CONTROL_DROPPING_LENGTH = 75;
    private static final int MOTION_CONTROL_ROTATE_LENGTH = 100;
    private static final int MOTION_CONTROL_ROTATE_RIGHT_LENGTH = 35;
    /**
     * Every field's top edge is at y 45; two fields go at x 160 and 460, and any other count puts
     * each field at x 180.
     */
    private static final int FIELD_Y = 45;
    private static final int TWO_PLAYERS = 2;
    private static final int TWO_PLAYERS_FIELD_1_X = 160;
    private static final int TWO_PLAYERS_FIELD_2_X = 460;
    private static final int ONE_PLAYER_FIELD_X = 180;
    private static final int FIELD_BORDER_WIDTH = 3;
    private static final int FIELD_GAP = 2;
    private final Paint paintColorless = new Paint();
    private final Paint paintColorlessBackground = new Paint();
    /**
     * Countdown windows in timer units: "3" shows while the timer is between 1400 and 2000, "2"
     * between 900 and 1500, "1" between 400 and 1000 and "GO!" between 0 and 500, so neighbouring
     * labels overlap by COUNTDOWN_OVERLAPPING_DURATION.
     */
    private static final int COUNTDOWN_1_TIME = 500;
    private static final int COUNTDOWN_2_TIME = 1000;
    private static final int COUNTDOWN_3_TIME = 1500;
    private static final String COUNTDOWN_1 = "1";
    private static final String COUNTDOWN_2 = "2";
    private static final String COUNTDOWN_3 = "3";
    private static final String COUNTDOWN_GO = "GO!";
    private static final int COUNTDOWN_TEXT_SIZE_MULTIPLIKATOR = 50;
    private static final int COUNTDOWN_TEXT_DEFAULT_SIZE = 30;
    private static final int COUNTDOWN_1_ADDITIONAL_TEXT_SIZE = 20;
    private static final int COUNTDOWN_2_ADDITIONAL_TEXT_SIZE = 35;
    private static final int COUNTDOWN_3_ADDITIONAL_TEXT_SIZE = 50;
    /**
     * Each alpha ramp maps 600 timer units to 255, so a numeral runs from alpha 254 at the top of
     * its window down to 0 at the bottom.
     */
    private static final int COUNTDOWN_ALPHA_DIVISOR = 600;
    private final Paint paintCountdownText = new Paint();
    private static final int COUNTDOWN_DURATION = 2000;
    private static final int COUNTDOWN_OVERLAPPING_DURATION = 100;
    private static final int COUNTDOWN_X = 400;
    private static final int COUNTDOWN_Y = 300;
    private static final String COUNTDOWN_TYPEFACE = "Verdana";
    private static final int GENERIC_TEXT_SIZE = 30;
    /**
     * Height of the opaque strip drawn above each field's top edge to hide puyos in the buffer
     * rows.
     */
    private static final int COVERING_COLORLESS_BACKGROUND_Y = 68;
    private final Paint paintFieldBackground = new Paint();
    private static final int FIELD_BACKGROUND_ALPHA = 200;
    private final Paint paintFieldStroke = new Paint();
    private static final int FIELD_BORDER_GRADIANT_HEIGHT = 200;
    private final Paint paintPuyo = new Paint();
    /**
     * The falling pair's halo alpha is its vertical percent offset times 2.5.
     */
    private static final double MAIN_PUYO_BORDER_ALPHA_MULTIPLIKATOR = 2.5;
    private final Paint paintText = new Paint();
    private static final int FULL_RGB_VALUE = 255;
    private static final int HALF_RGB_VALUE = 120;
    /**
     * At most seven pending-colorless icons are drawn; each stands for 30, 6 or 1 colorless puyos,
     * and each next icon sits 25 units further right.
     */
    private static final int MAX_COLORLESS_PICS = 7;
    private static final int COLORLESS_LOAD_OFFSET_X = 13;
    private static final int COLORLESS_LOAD_OFFSET_Y = -20;
    private static final int COLORLESS_LOAD_PIC_STROKE_LENGTH = 2 * 5;
    private static final int COLORLESS_LOAD_PIC_GAP = 25;
    private static final int COLORLESS_LOAD_1_RADIUS = 10;
    private static final int COLORLESS_LOAD_30 = 30;
    private static final int COLORLESS_LOAD_6_RADIUS = 11;
    /**
     * Works out to 12, one more than the 6-icon radius, so the 30-icon is the largest circle.
     */
    private static final int COLORLESS_LOAD_30_RADIUS = COLORLESS_LOAD_6_RADIUS
            + 1;
    private static final int COLORLESS_LOAD_6 = 6;
    private static final int COLORLESS_LOAD_PIC_STROKE_WIDTH = 2;
    /**
     * A connection bitmap is 62 by 32, roughly two puyos wide, so it spans from a puyo to its
     * neighbour; the upward copies are the same images rotated by 90.
     */
    private static final int CONNECTION_WIDTH = 62;
    private static final int CONNECTION_HEIGHT = 32;
    private static final int CONNECTION_ROTATION = 90;
    /**
     * Distance between a field and its next-pair preview: 20 to the right of the first field, 18
     * to the left of any other.
     */
    private static final int GAP_BETWEEN_LEFT_FIELD_AND_NEXT_PUYO_PAIR = 20;
    private static final int GAP_BETWEEN_RIGHT_FIELD_AND_NEXT_PUYO_PAIR = 18;
    public boolean alreadyInit = false;
    /**
     * Swipe origin in raw touch pixels: set on ACTION_DOWN and moved to the current point after
     * each recognised swipe, so one long drag can trigger several moves.
     */
    private int motionReferenceX;
    private int motionReferenceY;
    private final BitmapGUIElement bluePuyo;
    private final BitmapGUIElement redPuyo;
    private final BitmapGUIElement yellowPuyo;
    private final BitmapGUIElement purplePuyo;
    private final BitmapGUIElement greenPuyo;
    private final BitmapGUIElement colorlessPuyo;
    private final BitmapGUIElement yellowPuyoConnection;
    private final BitmapGUIElement purplePuyoConnection;
    private final BitmapGUIElement redPuyoConnection;
    private final BitmapGUIElement bluePuyoConnection;
    private final BitmapGUIElement greenPuyoConnection;
    private final BitmapGUIElement yellowPuyoConnectionUpwards;
    private final BitmapGUIElement purplePuyoConnectionUpwards;
    private final BitmapGUIElement redPuyoConnectionUpwards;
    private final BitmapGUIElement bluePuyoConnectionUpwards;
    private final BitmapGUIElement greenPuyoConnectionUpwards;
    private final BitmapGUIElement background;
    private final BitmapGUIElement backButton;
    private final BitmapGUIElement pauseButton;
    /**
     * Captioned buttons drawn by the pause and quitting dialogs and tested by touchControls in the
     * LOST, QUITTING and PAUSE phases.
     */
    protected BitmapButtonGUIElement continueButton;
    protected BitmapButtonGUIElement quittingButton;
    private final BitmapGUIElement controlsLeftButton;
    private final BitmapGUIElement controlsRightButton;
    private final BitmapGUIElement controlsDropButton;
    private final BitmapGUIElement controlsRotateLeftButton;
    private final BitmapGUIElement controlsRotateRightButton;
    /**
     * The match whose phase, countdown timer, scores and pair patterns the draw helpers and
     * touchControls read; nothing here assigns it, so it must be set before any of them run.
     */
    protected Match m;

    /**
     * Prepares the paints, creates every bitmap element at unscaled sizes and only then overwrites
     * the static puyo size with the scaled one; that last step has to stay after the element
     * creation, because the puyo bitmaps are built from puyoWidth and puyoHeight.
     */
    public MatchGUI(PuyoGame pg) {
        // reset to the unscaled size, the elements below get scaled themselves
        puyoWidth = PUYO_WIDTH;
        puyoHeight = PUYO_HEIGHT;

        paintText.setColor(Color.WHITE);
        paintText.setStyle(Style.FILL_AND_STROKE);
        // The generic text size is scaled by screen height; the countdown paint's size set below
        // is replaced on every countdown frame.
        paintText.setTextSize(Game.scaleToActualHeight(GENERIC_TEXT_SIZE));

        paintCountdownText.setColor(Color.WHITE);
        paintCountdownText.setStyle(Style.FILL_AND_STROKE);
        paintCountdownText.setTextSize(Game.scaleToActualHeight(GENERIC_TEXT_SIZE));
        paintCountdownText.setTextAlign(Align.CENTER);
        paintCountdownText.setTypeface(Typeface.create(COUNTDOWN_TYPEFACE, Typeface.BOLD));
        paintCountdownText.setAntiAlias(true);

        // Vertical grey-to-black gradient that mirrors every 200 units; both the field border and
        // the preview box are stroked with it.
        Shader shader = new LinearGradient(0, 0, 0, FIELD_BORDER_GRADIANT_HEIGHT, new int[] {
                Color.GRAY, Color.BLACK }, null, TileMode.MIRROR);
        paintFieldStroke.setShader(shader);
        paintFieldStroke.setStrokeWidth(FIELD_BORDER_WIDTH);
        paintFieldStroke.setStyle(Style.STROKE);
        paintFieldBackground.setColor(Color.BLACK);
        paintFieldBackground.setStyle(Style.FILL_AND_STROKE);
        // The field backdrop is black at alpha 200 of 255, so the match background shows faintly
        // through, while paintColorlessBackground keeps full alpha and hides whatever it covers.
        paintFieldBackground.setAlpha(FIELD_BACKGROUND_ALPHA);
        paintColorlessBackground.setColor(Color.BLACK);
        paintColorlessBackground.setStyle(Style.FILL_AND_STROKE);
        paintColorless.setStyle(Style.FILL_AND_STROKE);
        paintPuyo.setStyle(Style.FILL_AND_STROKE);
        paintPuyo.setColor(Color.WHITE);
        paintPuyo.setAntiAlias(true);

        bluePuyo = new BitmapGUIElement(pg, R.drawable.blue_planet_32, 0, 0, puyoWidth, puyoHeight);
        redPuyo = new BitmapGUIElement(pg, R.drawable.red_planet_32, 0, 0, puyoWidth, puyoHeight);
        yellowPuyo = new BitmapGUIElement(pg, R.drawable.yellow_planet_32, 0, 0, puyoWidth,
                puyoHeight);
        purplePuyo = new BitmapGUIElement(pg, R.drawable.purple_planet_32, 0, 0, puyoWidth,
                puyoHeight);
        greenPuyo = new BitmapGUIElement(pg, R.drawable.green_planet_32, 0, 0, puyoWidth,
                puyoHeight);
        colorlessPuyo = new BitmapGUIElement(pg, R.drawable.colorless_32, 0, 0, puyoWidth,
                puyoHeight);

        yellowPuyoConnection = new BitmapGUIElement(pg, R.drawable.yellow_planet_connection_32, 0,
                0, CONNECTION_WIDTH, CONNECTION_HEIGHT);
        purplePuyoConnection = new BitmapGUIElement(pg, R.drawable.purple_planet_connection_32, 0,
                0, CONNECTION_WIDTH, CONNECTION_HEIGHT);
        redPuyoConnection = new BitmapGUIElement(pg, R.drawable.red_planet_connection_32, 0, 0,
                CONNECTION_WIDTH, CONNECTION_HEIGHT);
        bluePuyoConnection = new BitmapGUIElement(pg, R.drawable.blue_planet_connection_32, 0, 0,
                CONNECTION_WIDTH, CONNECTION_HEIGHT);
        greenPuyoConnection = new BitmapGUIElement(pg, R.drawable.green_planet_connection_32, 0, 0,
                CONNECTION_WIDTH, CONNECTION_HEIGHT);
        // Same images as the horizontal connections, rotated by 90, used to join a puyo to the one
        // beneath it.
        yellowPuyoConnectionUpwards = new BitmapGUIElement(pg,
                R.drawable.yellow_planet_connection_32, 0, 0, CONNECTION_WIDTH,
                CONNECTION_HEIGHT, CONNECTION_ROTATION);
        purplePuyoConnectionUpwards = new BitmapGUIElement(pg,
                R.drawable.purple_planet_connection_32, 0, 0, CONNECTION_WIDTH,
                CONNECTION_HEIGHT, CONNECTION_ROTATION);
        redPuyoConnectionUpwards = new BitmapGUIElement(pg, R.drawable.red_planet_connection_32, 0,
                0, CONNECTION_WIDTH, CONNECTION_HEIGHT, CONNECTION_ROTATION);
        bluePuyoConnectionUpwards = new BitmapGUIElement(pg, R.drawable.blue_planet_connection_32,
                0, 0, CONNECTION_WIDTH, CONNECTION_HEIGHT, CONNECTION_ROTATION);
        greenPuyoConnectionUpwards = new BitmapGUIElement(pg,
                R.drawable.green_planet_connection_32, 0, 0, CONNECTION_WIDTH, CONNECTION_HEIGHT,
                CONNECTION_ROTATION);

        // Background bitmap at 800 by 480 layout units, painted by drawDecoration.
        background = new BitmapGUIElement(pg, R.drawable.match_bg, 0, 0, 800, 480);
        backButton = new BitmapGUIElement(pg, R.drawable.button_exit, BACK_BUTTON_X, BACK_BUTTON_Y,
                BACK_BUTTON_WIDTH, BACK_BUTTON_HEIGHT);
        pauseButton = new BitmapGUIElement(pg, R.drawable.pause_button, PAUSE_BUTTON_X,
                PAUSE_BUTTON_Y, PAUSE_BUTTON_WIDTH, PAUSE_BUTTON_HEIGHT);

        continueButton = new BitmapButtonGUIElement(pg, CONTINUE_CAPTION, CONTINUE_BUTTON_X,
                CONTINUE_BUTTON_Y, CONTINUE_BUTTON_WIDTH, CONTINUE_BUTTON_HEIGHT);
        quittingButton = new BitmapButtonGUIElement(pg, QUITTING_CAPTION, QUITTING_BUTTON_X,
                QUITTING_BUTTON_Y, QUITTING_BUTTON_WIDTH, QUITTING_BUTTON_HEIGHT);

        controlsLeftButton = new BitmapGUIElement(pg, R.drawable.button_left,
                CONTROLS_LEFT_BUTTON_X, CONTROLS_LINE_1_Y, CONTROLS_BUTTONS_WIDTH,
                CONTROLS_BUTTONS_HEIGHT);
        controlsRightButton = new BitmapGUIElement(pg, R.drawable.button_right,
                CONTROLS_RIGHT_BUTTON_X, CONTROLS_LINE_1_Y, CONTROLS_BUTTONS_WIDTH,
                CONTROLS_BUTTONS_HEIGHT);
        controlsDropButton = new BitmapGUIElement(pg, R.drawable.button_drop, CONTROLS_DROP_X,
                CONTROLS_DROP_Y, CONTROLS_BUTTONS_WIDTH, CONTROLS_BUTTONS_HEIGHT);
        controlsRotateLeftButton = new BitmapGUIElement(pg, R.drawable.button_rotate_left,
                CONTROLS_ROTATE_LEFT_X, CONTROLS_LINE_1_Y, CONTROLS_BUTTONS_WIDTH,
                CONTROLS_BUTTONS_HEIGHT);
        controlsRotateRightButton = new BitmapGUIElement(pg, R.drawable.button_rotate_right,
                CONTROLS_ROTATE_RIGHT_X, CONTROLS_LINE_1_Y, CONTROLS_BUTTONS_WIDTH,
                CONTROLS_BUTTONS_HEIGHT);

        // From here on all field geometry uses these scaled sizes, and because the fields are
        // static, the most recently constructed MatchGUI sets them for every instance.
        puyoWidth = (short) Game.scaleToActualWidth(PUYO_WIDTH);
        puyoHeight = (short) Game.scaleToActualHeight(PUYO_HEIGHT);
    }

    /**
     * Each subclass renders its whole frame here; the protected helpers below are the pieces it
     * can combine.
     */
    @Override
    public abstract void draw(Canvas canvas);

    /**
     * Draws the back, pause and five move buttons at fixed positions; touchControls tests these
     * same elements in PLAYING_PHASE.
     */
    protected void drawControls(Canvas canvas) {
        backButton.draw(canvas);
        pauseButton.draw(canvas);
        controlsLeftButton.draw(canvas);
        controlsRightButton.draw(canvas);
        controlsDropButton.draw(canvas);
        controlsRotateLeftButton.draw(canvas);
        controlsRotateRightButton.draw(canvas);
    }

    /**
     * Picks the labels to show from the match countdown timer; because the windows overlap, a
     * timer of 1450 draws both "3" at alpha 21 and "2" at alpha 233.
     */
    protected void drawCountdown(Canvas canvas) {
        // Text size grows as the timer shrinks, 2000 / timer * 50: 1800 gives 55, 1000 gives 100
        // and 250 gives 400. A timer of 0 divides as a double into Infinity, which the cast turns
        // into Integer.MAX_VALUE, but then no branch below draws.
        int sizeAddition = (int) ((double) COUNTDOWN_DURATION / m.getCountdownTimer() * COUNTDOWN_TEXT_SIZE_MULTIPLIKATOR);

        // Both bounds are strict, so a timer at 2000 or above shows no numeral.
        if (m.getCountdownTimer() < COUNTDOWN_DURATION
                && m.getCountdownTimer() > COUNTDOWN_3_TIME - COUNTDOWN_OVERLAPPING_DURATION)
            drawCountdown3(canvas, sizeAddition, COUNTDOWN_X, COUNTDOWN_Y);

        if (m.getCountdownTimer() < COUNTDOWN_3_TIME
                && m.getCountdownTimer() > COUNTDOWN_2_TIME - COUNTDOWN_OVERLAPPING_DURATION)
            drawCountdown2(canvas, sizeAddition, COUNTDOWN_X, COUNTDOWN_Y);

        if (m.getCountdownTimer() < COUNTDOWN_2_TIME
                && m.getCountdownTimer() > COUNTDOWN_1_TIME - COUNTDOWN_OVERLAPPING_DURATION)
            drawCountdown1(canvas, sizeAddition, COUNTDOWN_X, COUNTDOWN_Y);

        // Only positive timer values draw GO!; at 0 or below the countdown shows nothing.
        if (m.getCountdownTimer() < COUNTDOWN_1_TIME && m.getCountdownTimer() > 0)
            drawCountdownGo(canvas, sizeAddition, COUNTDOWN_X, COUNTDOWN_Y);
    }

    private void drawCountdownGo(Canvas canvas, int sizeAddition, int x, int y) {
        int alpha;
        // GO! fades with the timer, from alpha 212 at 499 down to 0, so it never reaches full
        // opacity.
        alpha = m.getCountdownTimer() * FULL_RGB_VALUE / COUNTDOWN_ALPHA_DIVISOR;
        paintCountdownText.setAlpha(alpha);
        paintCountdownText.setTextSize(sizeAddition);
        canvas.drawText(COUNTDOWN_GO, x, y, paintCountdownText);
    }

    private void drawCountdown1(Canvas canvas, int sizeAddition, int x, int y) {
        int alpha;
        // Shifts the timer so the bottom of this window, 400, maps to 0: at 999 the alpha is 599 *
        // 255 / 600 = 254, and at 401 it is 0.
        alpha = (m.getCountdownTimer() - COUNTDOWN_1_TIME + COUNTDOWN_OVERLAPPING_DURATION)
                * FULL_RGB_VALUE / COUNTDOWN_ALPHA_DIVISOR;
        paintCountdownText.setAlpha(alpha);
        // The size is the shared growth plus 20 and goes to setTextSize with no screen scaling, as
        // do the draw coordinates.
        paintCountdownText.setTextSize(sizeAddition + COUNTDOWN_1_ADDITIONAL_TEXT_SIZE);
        canvas.drawText(COUNTDOWN_1, x, y, paintCountdownText);
    }

    /**
     * Same ramp as drawCountdown1 moved up by 500, giving alpha 254 at 1499 and 0 at 901; the size
     * adds 35.
     */
    private void drawCountdown2(Canvas canvas, int sizeAddition, int x, int y) {
        int alpha;
        alpha = (m.getCountdownTimer() - COUNTDOWN_2_TIME + COUNTDOWN_OVERLAPPING_DURATION)
                * FULL_RGB_VALUE / COUNTDOWN_ALPHA_DIVISOR;
        paintCountdownText.setAlpha(alpha);
        paintCountdownText.setTextSize(sizeAddition + COUNTDOWN_2_ADDITIONAL_TEXT_SIZE);
        canvas.drawText(COUNTDOWN_2, x, y, paintCountdownText);
    }

    /**
     * Ramp for the 1400 to 2000 window: at 1999 the alpha is 254 and the size is 50 + 50 = 100.
     */
    private void drawCountdown3(Canvas canvas, int sizeAddition, int x, int y) {
        int alpha;
        alpha = (m.getCountdownTimer() - COUNTDOWN_3_TIME + COUNTDOWN_OVERLAPPING_DURATION)
                * FULL_RGB_VALUE / COUNTDOWN_ALPHA_DIVISOR;
        paintCountdownText.setAlpha(alpha);
        paintCountdownText.setTextSize(sizeAddition + COUNTDOWN_3_ADDITIONAL_TEXT_SIZE);
        canvas.drawText(COUNTDOWN_3, x, y, paintCountdownText);
    }

    protected void drawDecoration(Canvas canvas) {
        background.draw(canvas);
    }

    /**
     * Places the fields at scaled x positions and hands each to drawField, with the preview placed
     * right of the first field only.
     */
    protected void drawFields(Canvas canvas, Field[] fields) {
        int x = Game.scaleToActualWidth(ONE_PLAYER_FIELD_X);
        int y = Game.scaleToActualHeight(FIELD_Y);

        for (int i = 0; i < fields.length; i++) {
            // Exactly two fields use the two-player positions; one field, or any other count,
            // keeps every field at the one-player x of 180.
            if (fields.length == TWO_PLAYERS) {
                if (i == 0)
                    x = Game.scaleToActualWidth(TWO_PLAYERS_FIELD_1_X);
                else
                    x = Game.scaleToActualWidth(TWO_PLAYERS_FIELD_2_X);
            }
            // i == 0 chooses the preview side in drawField: right of the first field, left of the
            // others.
            drawField(canvas, fields[i], i == 0, x, y);
        }
    }

    /**
     * Only Continue is shown, and touchControls in PAUSE_PHASE likewise checks only the continue
     * button.
     */
    protected void drawPauseDialog(Canvas canvas) {
        continueButton.draw(canvas);
    }

    /**
     * Both buttons are drawn; touchControls in QUITTING_PHASE tests the quitting button and,
     * falling through, the continue button.
     */
    protected void drawQuittingDialog(Canvas canvas) {
        continueButton.draw(canvas);
        quittingButton.draw(canvas);
    }

    /**
     * Handles one touch event against the active pair in the current match phase. In PLAYING_PHASE
     * the button tests and the swipe test are independent, so a single event can both hit a button
     * and complete a swipe.
     */
    protected void touchControls(View view, MotionEvent event, PuyoPair activePuyoPair) {
        // Only a finger going down resets the swipe origin; later events measure their distance
        // from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            motionReferenceX = (int) event.getX();
            motionReferenceY = (int) event.getY();
        }

        // COUNTDOWN and any unknown phase ignore the touch, apart from the swipe origin taken
        // above.
        switch (m.getMatchPhase()) {
            // Back switches to QUITTING_PHASE and pause to PAUSE_PHASE with the music muted; the
            // move buttons are still tested afterwards in the same event, because the switch read
            // the phase only once.
            case Match.PLAYING_PHASE:
                if (backButton.isTouched(event))
                    m.setMatchPhase(Match.QUITTING_PHASE);
                if (pauseButton.isTouched(event)) {
                    m.setMatchPhase(Match.PAUSE_PHASE);
                    Audios.muteMusic();
                }

                if (controlsLeftButton.isTouched(event))
                    activePuyoPair.moveLeft();
                if (controlsRightButton.isTouched(event))
                    activePuyoPair.moveRight();
                if (controlsDropButton.isTouched(event))
                    activePuyoPair.drop();
                if (controlsRotateLeftButton.isTouched(event))
                    activePuyoPair.rotateLeft();
                if (controlsRotateRightButton.isTouched(event))
                    activePuyoPair.rotateRight();

                // The swipe tests form one else-if chain, so at most one gesture fires per event
                // and horizontal movement wins: a drag 80 left and 90 down only moves left.
                if ((motionReferenceX - event.getX()) > MOTION_CONTROL_MOVING_LENGTH) // moving left
                {
                    // Re-anchoring at the current point means a steady 160-pixel drag to the left
                    // fires moveLeft twice, once just past 75 and again 75 further on.
                    motionReferenceX = (int) event.getX();
                    motionReferenceY = (int) event.getY();
                    activePuyoPair.moveLeft();

                } else if ((motionReferenceX - event.getX()) < -MOTION_CONTROL_MOVING_LENGTH) // moving right
                {
                    motionReferenceX = (int) event.getX();
                    motionReferenceY = (int) event.getY();
                    activePuyoPair.moveRight();

                } else if ((motionReferenceY - event.getY()) < -MOTION_CONTROL_DROPPING_LENGTH) // dropping
                {
                    // Moving the finger down makes motionReferenceY - y negative; past 75 pixels
                    // the pair drops.
                    motionReferenceX = (int) event.getX();
                    motionReferenceY = (int) event.getY();
                    activePuyoPair.drop();

                } else if ((motionReferenceY - event.getY()) > MOTION_CONTROL_ROTATE_LENGTH) // rotating right or rotating left
                {
                    // Only an upward swipe of more than 100 gets here; a rightward drift of more
                    // than 35 rotates right, and anything else, leftward drift included, rotates
                    // left. For example, 120 up and 40 right rotates right.
                    if (motionReferenceX - event.getX() < -MOTION_CONTROL_ROTATE_RIGHT_LENGTH) {
                        activePuyoPair.rotateRight();
                    } else {
                        activePuyoPair.rotateLeft();
                    }
                    motionReferenceX = (int) event.getX();
                    motionReferenceY = (int) event.getY();
                }
                break;

            // Deliberate fall-through: LOST_PHASE also checks the main-menu and continue buttons,
            // and QUITTING_PHASE also checks continue. A continue touch in LOST_PHASE therefore
            // calls setup, then sets COUNTDOWN and unmutes.
            case Match.LOST_PHASE:
                if (continueButton.isTouched(event)) {
                    m.setup();
                }
                // falls through
            case Match.QUITTING_PHASE:
                // Switches to the main menu and restarts the title music; the match phase is not
                // changed here.
                if (quittingButton.isTouched(event)) {
                    Game.setCurrentGuiId(PuyoGame.GUI_ID_MAINMENU);
                    Audios.stopMusic();
                    Audios.playMusic(R.raw.title_v3);
                }
                // falls through
            case Match.PAUSE_PHASE:
                // Always returns to COUNTDOWN and unmutes, undoing the mute done by the pause
                // button.
                if (continueButton.isTouched(event)) {
                    m.setMatchPhase(Match.COUNTDOWN);
                    Audios.unmuteMusic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows how far this field trails the top score, in colorless puyos: the score gap divided by
     * Field.POINTS_PER_COLORLESS with integer division, so a field whose score equals
     * getHighestScore draws no icons.
     */
    private void drawColorlessPuyoAccount(Canvas canvas, Field field, int fieldX, int fieldY) {
        int colorlessPuyos = (m.getHighestScore() - field.getScore()) / Field.POINTS_PER_COLORLESS;
        int xOffset = COLORLESS_LOAD_OFFSET_X;
        int yOffset = COLORLESS_LOAD_OFFSET_Y;
        int counter = 0;

        // Greedy split into icons of 30, 6 and 1, capped at seven: a count of 44 draws 30, 6, 6,
        // 1, 1, while 250 draws seven 30-icons and leaves 40 undrawn.
        while (colorlessPuyos > 0 && counter < MAX_COLORLESS_PICS) {
            counter++;
            if (colorlessPuyos >= COLORLESS_LOAD_30) {
                colorlessPuyos -= COLORLESS_LOAD_30;
                drawColorlessPic30(canvas, fieldX, fieldY, xOffset, yOffset);
            } else if (colorlessPuyos >= COLORLESS_LOAD_6) {
                colorlessPuyos -= COLORLESS_LOAD_6;
                drawColorlessPic6(canvas, fieldX, fieldY, xOffset, yOffset);
            } else {
                colorlessPuyos--;
                drawColorlessPic1(canvas, fieldX, fieldY, xOffset, yOffset);
            }
            // Offsets stay in layout units here; each icon method scales them itself.
            xOffset += COLORLESS_LOAD_PIC_GAP;
        }
    }

    /**
     * One-puyo icon: a grey circle of radius 10, centred at the scaled offsets from the field's
     * top-left corner and nudged down by a raw PUYO_HEIGHT / 10 = 3 pixels.
     */
    private void drawColorlessPic1(Canvas canvas, int fieldX, int fieldY, int xOffset, int yOffset) {
        xOffset = Game.scaleToActualWidth(xOffset);
        // The vertical offset goes through scaleToActualWidth, and so do the radii and bar sizes
        // in all three icons.
        yOffset = Game.scaleToActualWidth(yOffset);
        paintColorless.setColor(Color.GRAY);
        canvas.drawCircle(fieldX + xOffset, fieldY + (PUYO_HEIGHT / 10) + yOffset,
                Game.scaleToActualWidth(COLORLESS_LOAD_1_RADIUS), paintColorless);
    }

    /**
     * Six-puyo icon: a blue circle of radius 11 with a white horizontal bar across its centre, 20
     * units long and 4 thick.
     */
    private void drawColorlessPic6(Canvas canvas, int fieldX, int fieldY, int xOffset, int yOffset) {
        fieldY += PUYO_HEIGHT / 10;
        paintColorless.setColor(Color.BLUE);
        xOffset = Game.scaleToActualWidth(xOffset);
        yOffset = Game.scaleToActualWidth(yOffset);
        canvas.drawCircle(fieldX + xOffset, fieldY + yOffset,
                Game.scaleToActualWidth(COLORLESS_LOAD_6_RADIUS), paintColorless);
        paintColorless.setColor(Color.WHITE);
        canvas.drawRect(
                fieldX + xOffset - Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_LENGTH),
                fieldY + yOffset - Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_WIDTH),
                fieldX + xOffset + Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_LENGTH),
                fieldY + yOffset + Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_WIDTH),
                paintColorless);
    }

    /**
     * Thirty-puyo icon: an orange circle, rgb 255, 120, 0, of radius 12, crossed by a white
     * horizontal bar and a white vertical bar, each 20 by 4 units.
     */
    private void drawColorlessPic30(Canvas canvas, int fieldX, int fieldY, int xOffset, int yOffset) {
        xOffset = Game.scaleToActualWidth(xOffset);
        yOffset = Game.scaleToActualWidth(yOffset);
        fieldY += PUYO_HEIGHT / 10;
        paintColorless.setColor(Color.rgb(FULL_RGB_VALUE, HALF_RGB_VALUE, 0));
        canvas.drawCircle(fieldX + xOffset, fieldY + yOffset,
                Game.scaleToActualWidth(COLORLESS_LOAD_30_RADIUS), paintColorless);
        paintColorless.setColor(Color.WHITE);
        canvas.drawRect(
                fieldX + xOffset - Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_LENGTH),
                fieldY + yOffset - Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_WIDTH),
                fieldX + xOffset + Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_LENGTH),
                fieldY + yOffset + Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_WIDTH),
                paintColorless);
        paintColorless.setColor(Color.WHITE);
        canvas.drawRect(
                fieldX + xOffset - Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_WIDTH),
                fieldY + yOffset - Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_LENGTH),
                fieldX + xOffset + Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_WIDTH),
                fieldY + yOffset + Game.scaleToActualWidth(COLORLESS_LOAD_PIC_STROKE_LENGTH),
                paintColorless);
    }

    /**
     * Places a connection bitmap one pixel up and left of the cell's corner; direction false joins
     * the cell to its right neighbour, true to the one below.
     */
    private void drawConnection(Canvas canvas, Field field, short col, short row, boolean direction,
            int fieldX, int fieldY) {
        // the 5 ghost rows above the visible field are not drawn on screen
        drawConnection(canvas, field.getPuyos().getPuyo(col, row), puyoWidth * col + fieldX - 1,
                (row - Field.BUFFER_ROWS) * puyoHeight + fieldY - 1, direction);
    }

    /**
     * Chooses the horizontal or rotated bitmap by colour, so grey colorless puyos and any other
     * colour get no connection; callers reach this only for an occupied cell, so puyo is non-null
     * here.
     */
    private void drawConnection(Canvas canvas, Puyo puyo, int x, int y, boolean direction) {
        if (!direction) {
            switch (puyo.getColor()) {
                case Color.YELLOW:
                    this.yellowPuyoConnection.draw(canvas, x, y);
                    break;
                case Color.RED:
                    this.redPuyoConnection.draw(canvas, x, y);
                    break;
                case Color.BLUE:
                    this.bluePuyoConnection.draw(canvas, x, y);
                    break;
                case Color.GREEN:
                    this.greenPuyoConnection.draw(canvas, x, y);
                    break;
                case Color.MAGENTA:
                    this.purplePuyoConnection.draw(canvas, x, y);
                    break;
            }
        } else {
            switch (puyo.getColor()) {
                case Color.YELLOW:
                    this.yellowPuyoConnectionUpwards.draw(canvas, x, y);
                    break;
                case Color.RED:
                    this.redPuyoConnectionUpwards.draw(canvas, x, y);
                    break;
                case Color.BLUE:
                    this.bluePuyoConnectionUpwards.draw(canvas, x, y);
                    break;
                case Color.GREEN:
                    this.greenPuyoConnectionUpwards.draw(canvas, x, y);
                    break;
                case Color.MAGENTA:
                    this.purplePuyoConnectionUpwards.draw(canvas, x, y);
                    break;
            }
        }
    }

    /**
     * Each link is drawn once, from the left or upper puyo of the pair, because this only looks
     * right and down.
     */
    private void drawConnections(Canvas canvas, Field field, short col, short row, int fieldX,
            int fieldY) {
        // checking the right adjacent neighbor
        PuyoMatrix pm = field.getPuyos();
        if (pm.isSameColor(col, row, (short) (col + 1), row)) {
            drawConnection(canvas, field, col, row, false, fieldX, fieldY);
        }
        // checking the lower adjacent neighbor
        if (pm.isSameColor(col, row, col, (short) (row + 1))) {
            drawConnection(canvas, field, col, row, true, fieldX, fieldY);
        }
    }

    /**
     * Paints one field in layers whose order matters: the strip goes after all puyos so the buffer
     * rows disappear, and the colorless icons go last so the strip does not hide them.
     */
    private void drawField(Canvas canvas, Field field, boolean previewPuyoPair, int fieldX,
            int fieldY) {
        int gap = Game.scaleToActualWidth(FIELD_GAP);

        // Translucent backdrop from one gap left of and above the field to two gaps past the right
        // and bottom edges of COLS by PLAYABLE_ROWS cells; the final border uses the same
        // rectangle.
        canvas.drawRect(fieldX - gap, fieldY - gap, 2 * gap + fieldX + puyoWidth * Field.COLS,
                2 * gap + fieldY + (puyoHeight * Field.PLAYABLE_ROWS), paintFieldBackground);

        int xPreviewPuyoPair;
        int yPreviewPuyoPair;

        // True puts the preview box 20 scaled units right of the field; false puts it a puyo width
        // plus 18 to the left; either way it is two puyos tall and starts at the field's top.
        if (previewPuyoPair) {
            xPreviewPuyoPair = puyoWidth * Field.COLS + fieldX
                    + Game.scaleToActualWidth(GAP_BETWEEN_LEFT_FIELD_AND_NEXT_PUYO_PAIR);
            yPreviewPuyoPair = fieldY;
        } else {
            xPreviewPuyoPair = fieldX - puyoWidth
                    - Game.scaleToActualWidth(GAP_BETWEEN_RIGHT_FIELD_AND_NEXT_PUYO_PAIR);
            yPreviewPuyoPair = fieldY;
        }
        // The preview is only outlined in the gradient stroke paint and gets no filled backdrop.
        canvas.drawRect(xPreviewPuyoPair - gap, yPreviewPuyoPair - gap, xPreviewPuyoPair + puyoWidth
                + FIELD_GAP, yPreviewPuyoPair + (puyoHeight * 2) + gap, paintFieldStroke);

        // The preview shows the pattern the match holds at this field's own pair counter, so each
        // field previews its own next pair; the Puyo objects are built here only for drawing.
        PuyoPairPrototype ppp = m.getPuyoPairPattern(field.getPuyoPairCounter());
        // Adjacent colour in the upper cell, main colour in the lower one.
        drawPuyo(canvas, new Puyo(ppp.getAdjacentPuyoColor()), xPreviewPuyoPair,
                yPreviewPuyoPair);
        drawPuyo(canvas, new Puyo(ppp.getMainPuyoColor()), xPreviewPuyoPair, puyoHeight
                + yPreviewPuyoPair);

        // The falling pair is drawn only in FALLING_PHASE and PLACING_BUFFER_PHASE. It comes
        // before the settled puyos, which paint over it where they overlap.
        if (field.getMovePhase() == Field.FALLING_PHASE
                || field.getMovePhase() == Field.PLACING_BUFFER_PHASE) {
            drawPuyoPair(canvas, field, fieldX, fieldY);
        }
        // Covers every row, buffer rows included; those land above fieldY and are hidden by the
        // next rectangle.
        drawStaticPuyos(canvas, field, fieldX, fieldY);
        // covers the puyos stacked above the top border of the field
        canvas.drawRect(fieldX - gap, fieldY - Game.scaleToActualHeight(COVERING_COLORLESS_BACKGROUND_Y),
                2 * gap + fieldX + puyoWidth * Field.COLS, fieldY, paintColorlessBackground);
        // The border is redrawn on top after the strip, with the same bounds as the backdrop.
        canvas.drawRect(fieldX - gap, fieldY - gap, 2 * gap + fieldX + puyoWidth * Field.COLS,
                2 * gap + fieldY + (puyoHeight * Field.PLAYABLE_ROWS), paintFieldStroke);
        // Drawn after the strip because the icon centres lie about 20 scaled units above the
        // field's top edge, inside the 68-unit strip.
        drawColorlessPuyoAccount(canvas, field, fieldX, fieldY);
    }

    /**
     * Converts a matrix cell to screen pixels: row BUFFER_ROWS lands exactly on fieldY, and
     * smaller rows land above it.
     */
    private void drawPuyo(Canvas canvas, Field field, short col, short row, int fieldX, int fieldY) {
        Puyo puyo = field.getPuyos().getPuyo(col, row);
        /*
         * - BUFFER_ROWS keeps the ghost rows from being drawn on the players screen
         */
        drawPuyo(canvas, puyo, puyoWidth * col + fieldX, (row - Field.BUFFER_ROWS) * puyoHeight
                + fieldY);

    }

    /**
     * Draws the puyo.
     * 
     * @param canvas
     *            the Canvas to draw on.
     * @param puyo
     *            the Puyo to draw.
     * @param x
     *            the x coordinate to render the puyo to.
     * @param y
     *            the y coordinate to render the puyo to.
     */
    private void drawPuyo(Canvas canvas, Puyo puyo, int x, int y) {
        // Empty cells are null and draw nothing, as does any colour other than the six listed.
        if (puyo != null) {
            switch (puyo.getColor()) {
                case Color.YELLOW:
                    this.yellowPuyo.draw(canvas, x, y);
                    break;
                case Color.RED:
                    this.redPuyo.draw(canvas, x, y);
                    break;
                case Color.BLUE:
                    this.bluePuyo.draw(canvas, x, y);
                    break;
                case Color.GREEN:
                    this.greenPuyo.draw(canvas, x, y);
                    break;
                case Color.MAGENTA:
                    this.purplePuyo.draw(canvas, x, y);
                    break;
                case Color.GRAY:
                    this.colorlessPuyo.draw(canvas, x, y);
                    break;
            }
        }
    }

    /**
     * Draws the active pair with both puyos shifted by the pair's x and y percent offsets of a
     * cell; for example, a 30-pixel puyo at 50 percent vertical offset is drawn 15 pixels lower.
     * drawField calls it only in FALLING_PHASE or PLACING_BUFFER_PHASE.
     */
    private void drawPuyoPair(Canvas canvas, Field field, int fieldX, int fieldY) {
        PuyoPair pair = field.getActivePuyoPair();

        // Halo alpha follows the vertical offset: 40 percent gives 100, and 100 percent gives 250.
        paintPuyo.setAlpha((int) (pair.getYPercentOffset() * MAIN_PUYO_BORDER_ALPHA_MULTIPLIKATOR));
        // White halo of radius puyoHeight / 2 + 1, which is 16 for a 30-pixel puyo, centred on the
        // main puyo's cell plus half a puyo width on both axes, and drawn before the main puyo so
        // the bitmap sits on top of it.
        canvas.drawCircle(
                pair.getCol() * puyoWidth + fieldX + ((puyoWidth * pair.getXPercentOffset()) / _100_PERCENT)
                        + (puyoWidth / 2),
                (pair.getRow() - Field.BUFFER_ROWS) * puyoHeight
                        + fieldY
                        + ((puyoHeight * pair.getYPercentOffset()) / _100_PERCENT)
                        + (puyoWidth / 2), (puyoHeight / 2) + 1, paintPuyo);
        /*
         * - BUFFER_ROWS keeps the ghost rows from being drawn on the players screen
         */
        drawPuyo(canvas, pair.getMainPuyo(), pair.getCol() * puyoWidth + fieldX
                + ((puyoWidth * pair.getXPercentOffset()) / _100_PERCENT),
                (pair.getRow() - Field.BUFFER_ROWS) * puyoHeight + fieldY
                        + ((puyoHeight * pair.getYPercentOffset()) / _100_PERCENT));
        // The adjacent puyo uses its own cell but the same offsets as the main one, so the two
        // move together.
        drawPuyo(canvas, pair.getAdjacentPuyo(), pair.getAdjacentPuyoCol() * puyoWidth
                + fieldX + ((puyoWidth * pair.getXPercentOffset()) / _100_PERCENT),
                (pair.getAdjacentPuyoRow() - Field.BUFFER_ROWS) * puyoHeight + fieldY
                        + ((puyoHeight * pair.getYPercentOffset()) / _100_PERCENT));
    }

    /**
     * Walks the grid column by column, from the top row to the bottom in each. A puyo's
     * connections are drawn just before it, and its right and lower neighbours come later, so each
     * link ends up beneath both puyos it joins.
     */
    private void drawStaticPuyos(Canvas canvas, Field field, int fieldX, int fieldY) {
        Puyo thisPuyo;
        PuyoMatrix pm = field.getPuyos();
        for (short col = 0; col < Field.COLS; col++) {
            for (short row = 0; row < Field.ROWS; row++) {
                thisPuyo = pm.getPuyo(col, row);
                // Empty cells are skipped entirely, so they never start a connection.
                if (thisPuyo != null) {
                    drawConnections(canvas, field, col, row, fieldX, fieldY);
                    drawPuyo(canvas, field, col, row, fieldX, fieldY);
                }
            }
        }
    }

}
