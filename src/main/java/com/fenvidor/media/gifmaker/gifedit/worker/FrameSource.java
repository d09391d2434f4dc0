/*
 * Parses a whole GIF held in memory into a list of frames with position, palette, delay, disposal
 * and transparency, noting where each frame's compressed data starts without decoding it. getFrame
 * then composites frames onto one screen-sized ARGB buffer, applying the previous frame's disposal
 * and LZW-decoding each frame in turn, and copies the result into a new bitmap. The buffer only
 * moves forward, so an earlier frame is replayed from frame 0. index is a separate cursor for
 * advance and the getCurrent calls; it is -1 after reading, so getFrame or advance must set it
 * first.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF decoder. read* parses the whole file (0 = ok, 1 = format error or cut short, 2 = read
 * error); frames are decoded on demand in order from the last one, so getFrame(i) gives random
 * access. Disposal 2 clears to transparent when the frame had a transparent colour, else to the
 * background colour.
 */
public class FrameSource {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	static class Frame {
		int x, y, w, h, transIndex = -1, dispose, delay, dataPos;
		boolean interlace;
		int[] colors;
	}

	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int bgColor;
	private final List<Frame> frames = new ArrayList<Frame>();
	private int[] image;
	private int[] saved;
	/**
	 * Last frame composited into image; -1 means nothing is drawn yet and the next render starts
	 * from a blank buffer.
	 */
	private int rendered = -1;
	private int index = -1;

	public int readStream(InputStream is, int contentLength) {
		// contentLength only sizes the first buffer; the stream is read to its end either way.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 16384);
		byte[] buf = new byte[16384];
		try {
			for (int n; (n = is.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		return readBytes(bos.toByteArray());
	}

	public int readBytes(byte[] bytes) {
		data = bytes;
		pos = 0;
		frames.clear();
		rendered = -1;
		index = -1;
		try {
			if (readByte() != 'G' || readByte() != 'I' || readByte() != 'F') {
				return STATUS_FORMAT_ERROR;
			}
			// Skips the three version bytes after the signature.
			pos = 6;
			width = readShort();
			height = readShort();
			int packed = readByte();
			int bgIndex = readByte();
			readByte();
			// A table holds 2 << N colours, so a packed value ending in 7 gives 256.
			int[] gct = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : null;
			bgColor = gct != null && bgIndex < gct.length ? gct[bgIndex] : 0;
			Frame next = new Frame();
			while (true) {
				// A file may end without its trailer, but only between blocks.
				if (pos == data.length && !frames.isEmpty()) {
					break;
				}
				// Block markers: 0x21 starts an extension, 0x2C an image descriptor, 0x3B the
				// trailer.
				int code = readByte();
				if (code == 0x3B) {
					break;
				} else if (code == 0x21) {
					// Graphic control fields (size byte, flags, delay in hundredths, transparent
					// index) go into the pending frame, which the next image descriptor completes;
					// skipBlocks then eats the terminator, or all sub-blocks of other extensions.
					if (readByte() == 0xF9) {
						readByte();
						packed = readByte();
						next.dispose = (packed & 0x1C) >> 2;
						next.delay = readShort() * 10;
						int trans = readByte();
						next.transIndex = (packed & 1) != 0 ? trans : -1;
					}
					skipBlocks();
				} else if (code == 0x2C) {
					next.x = readShort();
					next.y = readShort();
					next.w = readShort();
					next.h = readShort();
					packed = readByte();
					next.interlace = (packed & 0x40) != 0;
					next.colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : gct;
					if (next.colors == null) {
						return STATUS_FORMAT_ERROR;
					}
					// A GIF that gives no delay is played at 10 frames a second.
					if (next.delay == 0) {
						next.delay = 100;
					}
					// dataPos points at the LZW minimum code size byte that decodePixels reads
					// first; the pixel data is only skipped here.
					next.dataPos = pos;
					readByte();
					skipBlocks();
					frames.add(next);
					next = new Frame();
				} else {
					return STATUS_FORMAT_ERROR;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Reading past the array is how a file cut short inside a block is reported.
			return STATUS_FORMAT_ERROR;
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private int readByte() {
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColors(int n) {
		int[] colors = new int[n];
		for (int i = 0; i < n; i++) {
			colors[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return colors;
	}

	/**
	 * Sub-blocks are length-prefixed and end with a zero length; the explicit check is needed
	 * because moving pos reads nothing and so would not fail by itself.
	 */
	private void skipBlocks() {
		for (int n; (n = readByte()) != 0;) {
			pos += n;
			if (pos > data.length) {
				throw new ArrayIndexOutOfBoundsException(pos);
			}
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** Delay of frame i in ms. */
	public int getDelay(int i) {
		return frames.get(i).delay;
	}

	public int getBgColor() {
		return bgColor;
	}

	/** The whole screen after frame i, as a new mutable bitmap; frame i becomes the current one. */
	public Bitmap getFrame(int i) {
		if (i < 0 || i >= frames.size()) {
			return null;
		}
		// Example: with rendered 5, getFrame(3) redraws frames 0 to 3; asking for the frame
		// already rendered only copies the buffer.
		if (i < rendered) {
			rendered = -1;
		}
		while (rendered < i) {
			renderNext();
		}
		index = i;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(image, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public void advance() {
		index = (index + 1) % frames.size();
	}

	public int getCurrentIndex() {
		return index;
	}

	public Bitmap getCurrentFrame() {
		return getFrame(index);
	}

	public int getCurrentDelay() {
		return getDelay(index);
	}

	private void renderNext() {
		if (rendered < 0) {
			image = new int[width * height];
			saved = null;
		} else {
			Frame last = frames.get(rendered);
			// The previous frame's disposal applies before the next is drawn: 2 clears its
			// rectangle, 3 restores the copy taken before it was drawn.
			if (last.dispose == 2) {
				fill(last, last.transIndex >= 0 ? 0 : bgColor);
			} else if (last.dispose == 3 && saved != null) {
				System.arraycopy(saved, 0, image, 0, image.length);
			}
		}
		Frame f = frames.get(++rendered);
		// Snapshot before drawing, so disposal 3 can return the screen to its state before this
		// frame.
		if (f.dispose == 3) {
			saved = image.clone();
		}
		byte[] pixels = decodePixels(f);
		int pass = 1, inc = 8, line = 0;
		for (int j = 0; j < f.h; j++) {
			int row = j;
			// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every
			// 4th from 2, every 2nd from 1. With h = 10 the rows are 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
			if (f.interlace) {
				while (line >= f.h) {
					pass++;
					line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			int y = f.y + row;
			if (y >= height) {
				continue;
			}
			for (int i = 0; i < f.w && f.x + i < width; i++) {
				int c = pixels[j * f.w + i] & 0xFF;
				// Transparent pixels keep what earlier frames drew; an index beyond the palette
				// becomes transparent black.
				if (c != f.transIndex) {
					image[y * width + f.x + i] = c < f.colors.length ? f.colors[c] : 0;
				}
			}
		}
	}

	private void fill(Frame f, int color) {
		for (int y = f.y; y < f.y + f.h && y < height; y++) {
			for (int x = f.x; x < f.x + f.w && x < width; x++) {
				image[y * width + x] = color;
			}
		}
	}

	/** LZW: the colour indexes of one frame; pixels the data leaves out stay 0. */
	private byte[] decodePixels(Frame f) {
		int count = f.w * f.h;
		byte[] out = new byte[count];
		// Dictionary of up to 4096 codes as prefix code plus last byte; strings are rebuilt
		// backwards on stack, one slot longer for the extra byte of the code == avail case.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int p = f.dataPos;
		int minSize = data[p++] & 0xFF;
		// With minSize 2: clear is 4, end is 5, the first new code is 6 and codes start 3 bits
		// wide.
		int clear = 1 << minSize;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int codeSize = minSize + 1, mask = (1 << codeSize) - 1, avail = clear + 2;
		int old = -1, first = 0, bits = 0, datum = 0, left = 0, n = 0;
		while (n < count) {
			while (bits < codeSize) {
				// left counts bytes remaining in the current sub-block; a zero-length block ends
				// the data early.
				if (left == 0 && (left = data[p++] & 0xFF) == 0) {
					return out;
				}
				datum |= (data[p++] & 0xFF) << bits;
				bits += 8;
				left--;
			}
			int code = datum & mask;
			datum >>>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minSize + 1;
				mask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			// Stops at the end code, at a code beyond the next free one, or at a multi-byte code
			// right after a clear, which has no entry yet.
			if (code == clear + 1 || code > avail || (old == -1 && code > clear)) {
				break;
			}
			if (old == -1) {
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			int in = code, top = 0;
			// A code not yet in the dictionary stands for the previous string plus that string's
			// first byte.
			if (code == avail) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// Widens once the next free code no longer fits: with codeSize 3 and mask 7, avail
				// reaching 8 gives codeSize 4 and mask 15; codes stop widening at 12 bits.
				if ((avail & mask) == 0 && avail < 4096) {
					codeSize++;
					mask += avail;
				}
			}
			old = in;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}
}
