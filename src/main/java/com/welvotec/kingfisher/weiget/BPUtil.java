package com.welvotec.kingfisher.weiget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture code: a few random characters drawn into a Bitmap with some noise. The screens show the
 * Bitmap and compare what the user types with getCode().
 */
public class BPUtil {

	/** characters a code is made of (no 0/O and 1/I, which look alike) */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int FONT_SIZE = 32;
	private static final int LINES = 4;

	private static BPUtil bpUtil;

	private final Random random = new Random();
	private String code;

	public static BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	/**
	 * Makes a new code and draws it.
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			int x = step / 2 + i * step + random.nextInt(step / 2);
			int y = FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * The code of the last Bitmap made.
	 */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
