package com.evravik;

import android.graphics.Bitmap;

import com.generic.Game;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The start. Robolectric stands in for Android: this does the host's part and nothing else. It
 * starts PuyoGame as Android would, on an 800x480 landscape display, then plays the steps of the
 * file named by -Dsteps (tap X Y, swipe X1 Y1 X2 Y2, back, wait MS) and after each step writes the
 * screen to target/screens/ and prints the step and the current GUI id.
 * Run: mvn -q test -Dtest=Launcher -Dsteps=FILE
 */
public class Launcher extends Host {

	@Test
	public void run() throws Exception {
		List<String> steps = Files.readAllLines(new File(System.getProperty("steps")).toPath());
		start();
		File screens = new File("target/screens");
		screens.mkdirs();
		save(new File(screens, "00-start.png"));
		System.out.println("start -> GUI " + Game.getCurrentGuiId());
		int n = 0;
		for (String line : steps) {
			String[] s = line.trim().split("\\s+");
			if (s[0].isEmpty() || s[0].startsWith("#"))
				continue;
			switch (s[0]) {
			case "tap":
				tap(Float.parseFloat(s[1]), Float.parseFloat(s[2]));
				break;
			case "swipe":
				swipe(Float.parseFloat(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]), Float.parseFloat(s[4]));
				break;
			case "back":
				back();
				break;
			case "wait":
				// The game loop runs on its own thread meanwhile.
				Thread.sleep(Long.parseLong(s[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + line);
			}
			n++;
			save(new File(screens, String.format("%02d-%s.png", n, s[0])));
			System.out.println("step " + n + ": " + line.trim() + " -> GUI " + Game.getCurrentGuiId());
		}
	}

	private void save(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
