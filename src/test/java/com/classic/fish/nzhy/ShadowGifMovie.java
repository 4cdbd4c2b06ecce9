/*
 * decodeStream accepts a stream only if its first ten bytes begin with the GIF signature. It then
 * builds a Movie whose shadow holds the width and height read from the header. The other methods
 * answer from these fields or record calls, so tests can check that a GIF was loaded, timed and
 * drawn.
 */
package com.classic.fish.nzhy;

import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Robolectric has no GIF decoder behind android.graphics.Movie: this one reads a GIF's size and records playing. */
@Implements(Movie.class)
public class ShadowGifMovie {
	int width;
	int height;
	/**
	 * Stays -1 until setTime is first called, and draws counts draw calls.
	 */
	int time = -1;
	int draws;

	@Implementation
	protected static Movie decodeStream(InputStream is) throws IOException {
		byte[] head = new byte[10];
		// A first read shorter than ten bytes, or a missing "GIF" signature, returns null as for a
		// stream that cannot be decoded.
		if (is.read(head) < head.length || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
			return null;
		}
		Movie movie = Shadow.newInstanceOf(Movie.class);
		ShadowGifMovie shadow = Shadow.extract(movie);
		// Width and height are little-endian 16-bit values at bytes 6–7 and 8–9; bytes 0x40 and
		// 0x01 give 0x0140 = 320. The & 0xFF stops Java's signed bytes from sign-extending.
		shadow.width = (head[6] & 0xFF) | (head[7] & 0xFF) << 8;
		shadow.height = (head[8] & 0xFF) | (head[9] & 0xFF) << 8;
		return movie;
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	@Implementation
	protected int duration() {
		return 0;
	}

	@Implementation
	protected boolean setTime(int relativeMilliseconds) {
		time = relativeMilliseconds;
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draws++;
	}
}
