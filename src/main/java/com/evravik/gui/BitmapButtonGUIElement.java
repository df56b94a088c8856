/*
 * Draws a button as the big_button bitmap with a white, bold, centred caption, and reports a press
 * only when a finger lifts inside it, playing a click sound at that moment. The caption can change
 * between draws through setDescription, which InstructionsGUI uses to relabel its buttons for each
 * page.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.generic.Audios;
import com.generic.BitmapGUIElement;
import com.generic.Game;
import com.evravik.R;

public class BitmapButtonGUIElement extends BitmapGUIElement {
	private final static double TEXT_OFFSET_DIVISOR = 3;
	private final static float BUTTON_PRESSED_AUDIO_SPEED = 1.5f;
	private final static float BUTTON_PRESSED_AUDIO_VOLUME = 0.7f;
	
	private final Paint paintText = new Paint();
	private String description;
	private int textSize = 38;
	
	public BitmapButtonGUIElement(Game g, String description, int x, int y,
			int width, int height) {
		super(g, R.drawable.big_button, x, y, width, height);
		setDescription(description);
		
		this.paintText.setColor(Color.WHITE);
        this.paintText.setAntiAlias(true);
        this.paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        // Averages the base size with its height-scaled value, which damps the scaling; if scaling
        // turns 38 into 50, the size becomes (38 + 50) / 2 = 44.
        this.textSize = (this.textSize + Game.scaleToActualHeight(this.textSize)) / 2;
        this.paintText.setTextSize(this.textSize);
        this.paintText.setTextAlign(Paint.Align.CENTER);
        this.paintText.setTypeface(Typeface.create("Verdana", Typeface.BOLD));
	}

	@Override
	public void draw(Canvas canvas) {
		this.draw(canvas, getX(), getY());
	}

	@Override
	public void draw(Canvas canvas, int x, int y) {
		canvas.drawBitmap(this.getBitmap(), x, y, null);
		
		// Align.CENTER centres the caption on x, and the baseline sits a third of the text size
		// below the middle, so size 44 lowers it by 14 and the glyphs look vertically centred.
		canvas.drawText(this.description, x + getWidth() / 2, y
				+ getHeight() / 2 + (int)(this.textSize / TEXT_OFFSET_DIVISOR), this.paintText);
	}
	
	public String getDescription() {
		return description;
	}

	@Override
	public boolean isTouched(MotionEvent motionEvent) {
		boolean isTouched = false;
		
		// Only ACTION_UP counts, so a tap fires once; && skips the bounds check and the sound for
		// any other action.
		if(motionEvent.getAction() == MotionEvent.ACTION_UP && super.isTouched(motionEvent)) {
			Audios.playSound(R.raw.button_pressed, BUTTON_PRESSED_AUDIO_SPEED, BUTTON_PRESSED_AUDIO_VOLUME);
			isTouched = true;
		}
		
		return isTouched;
	}
		
	public void setDescription(String description) {
		this.description = description;
	}
}
