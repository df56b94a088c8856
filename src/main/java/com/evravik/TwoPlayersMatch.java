/*
 * Runs a two-field match in which fields[0] belongs to player A and fields[1] to player B, which
 * generateKI can drive at a chosen difficulty with fields[0] passed in. Each refresh raises the
 * score multiplier with the number of puyo pair patterns and reports large score gaps to the
 * trailing field. A lost field gives the other player a point and sets the result message.
 */
package com.evravik;

import com.generic.Audios;

public class TwoPlayersMatch extends Match {

	private static final double EASY_KI = 0.1;
	private static final double HARD_KI = 1.0;
	private static final float LOSE_AUDIO_SPEED = 1f;
	private static final float LOSE_AUDIO_VOLUME = 0.6f;
	private static final float SCORE_MULTIPLIER_PER_PUYOPAIR = 0.05f;
	private static final float WIN_AUDIO_SPEED = 1f;
	private static final float WIN_AUDIO_VOLUME = 0.6f;
	/**
	 * Stored by applyKI so specificSetup can apply it again; while it is 0, setup gives fields[1]
	 * no KI.
	 */
	private double difficulty;
	private String matchFinishMessage;
	private short pointsPlayerA = 0;
	private short pointsPlayerB = 0;

	public TwoPlayersMatch() {
		super();
		setMatchFinishMessage("");
	}

	/**
	 * applyKI uses fields[1], so this must follow specificSetup.
	 */
	public void applyEasyKI() {
		applyKI(EASY_KI);
	}

	public void applyHardKI() {
		applyKI(HARD_KI);
	}

	public String getMatchFinishMessage() {
		return matchFinishMessage;
	}

	public short getPointsPlayerA() {
		return pointsPlayerA;
	}

	public short getPointsPlayerB() {
		return pointsPlayerB;
	}

	@Override
	public void reportLost(Field field) {
		// Judged from player A's side: fields[0] losing gives "You Lose!", any other field gives
		// player A the point and "You Win!".
		if (field.equals(fields[0])) {
			// player b scored
			setPointsPlayerB((short) (getPointsPlayerB() + 1));
			setMatchFinishMessage("You Lose!");
			Audios.playSound(R.raw.lose, LOSE_AUDIO_SPEED, LOSE_AUDIO_VOLUME);

		} else {
			// player a scored
			setPointsPlayerA((short) (getPointsPlayerA() + 1));
			setMatchFinishMessage("You Win!");
			Audios.playSound(R.raw.win, WIN_AUDIO_SPEED, WIN_AUDIO_VOLUME);

		}
	}

	public void setMatchFinishMessage(String matchFinishMessage) {
		this.matchFinishMessage = matchFinishMessage;
	}

	public void setPointsPlayerA(short pointsPlayerA) {
		this.pointsPlayerA = pointsPlayerA;
	}

	public void setPointsPlayerB(short pointsPlayerB) {
		this.pointsPlayerB = pointsPlayerB;
	}

	/**
	 * The multiplier grows by 0.05 per entry in puyoPairPatterns, e.g. 20 entries give 1 + 0.05 *
	 * 20 = 2.0.
	 */
	@Override
	public void specificRefreshGameState() {
		// increase scoreMultiplier:
		scoreMultiplier = 1 + SCORE_MULTIPLIER_PER_PUYOPAIR
				* puyoPairPatterns.size();

		// ******* report points gap to the trailing field: *******
		if (fields[0].getScore() - fields[1].getScore() > Field.POINTS_PER_COLORLESS) {
			fields[1].reportPointsGap(fields[0].getScore() - fields[1].getScore());
		}
		if (fields[1].getScore() - fields[0].getScore() > Field.POINTS_PER_COLORLESS) {
			fields[0].reportPointsGap(fields[1].getScore() - fields[0].getScore());
		}
	}

	@Override
	public void specificSetup() {
		fields = new Field[2];
		fields[0] = new Field(this);
		fields[1] = new Field(this);
		// The new fields replace those generateKI worked on, so a difficulty chosen earlier is
		// applied again.
		if (difficulty > 0) {
			applyKI(difficulty);
		}
	}

	private void applyKI(double difficulty) {
		this.difficulty = difficulty;
		fields[1].generateKI(difficulty, fields[0]);
	}

}
