/*
 * Writes an animated GIF to a stream in call order: start writes the signature, each addFrame
 * appends one image, finish writes the trailer and closes the stream. addFrame reads the bitmap's
 * ARGB pixels, scaled to setSize when given, builds a palette by median cut, maps each pixel to
 * its nearest entry and LZW-compresses the indexes into 255-byte sub-blocks. The first frame also
 * writes the screen descriptor, its palette as the global table and the loop block; later frames
 * carry a local table. Delay, position and size are read at each addFrame, so they apply to frames
 * added after they are set.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GIF encoder. Each frame gets its own palette by median cut over every quality-th pixel
 * (1 = all pixels; higher is faster and coarser); pixels with alpha under 128 take a transparent
 * index. The first frame fixes the screen size; setPosition/setSize place the frames that follow.
 */
public class GifEncoder {
	private OutputStream out;
	private int delay;
	/**
	 * Stays -1 until setRepeat, so by default no loop block is written.
	 */
	private int repeat = -1;
	private int quality = 10;
	private int x, y, width, height;
	private boolean firstFrame = true;
	private final byte[] block = new byte[255];
	/**
	 * LZW output state: bytes gathered for the current sub-block, and bits not yet filling a whole
	 * byte.
	 */
	private int blockSize, bitBuffer, bitCount;

	/** Delay of the next frames in ms (stored in hundredths). */
	public void setDelay(int ms) {
		// Example: 45 ms gives 5 hundredths (4.5 rounds up); 33 ms gives 3, played back as 30 ms.
		delay = Math.round(ms / 10f);
	}

	/** 0 loops forever; below 0 writes no loop block. */
	public void setRepeat(int iter) {
		repeat = iter;
	}

	public void setQuality(int quality) {
		this.quality = Math.max(1, quality);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public boolean start(OutputStream os) {
		out = os;
		try {
			out.write("GIF89a".getBytes("US-ASCII"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean addFrame(Bitmap image) {
		if (out == null || image == null) {
			return false;
		}
		// A size of 0 keeps the bitmap's own size.
		int w = width > 0 ? width : image.getWidth();
		int h = height > 0 ? height : image.getHeight();
		if (w != image.getWidth() || h != image.getHeight()) {
			image = Bitmap.createScaledBitmap(image, w, h, true);
		}
		int[] pixels = new int[w * h];
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		boolean transparent = false;
		for (int p : pixels) {
			if (p >>> 24 < 128) {
				transparent = true;
				break;
			}
		}
		// One slot is kept back for transparency, at index palette.length right after the colours;
		// without transparent pixels the index 0 written later is ignored because its flag is
		// clear.
		int[] palette = quantize(pixels, transparent ? 255 : 256);
		int transIndex = transparent ? palette.length : 0;
		// Smallest table size holding the colours plus the transparent slot: 200 colours with
		// transparency need 201 entries, so bits = 8.
		int bits = 1;
		while (1 << bits < palette.length + (transparent ? 1 : 0)) {
			bits++;
		}
		try {
			if (firstFrame) {
				writeShort(w);
				writeShort(h);
				// Packed screen byte: 0x80 marks a global table, 0x70 the colour resolution, the
				// low three bits the table size as bits - 1.
				out.write(0xF0 | (bits - 1));
				out.write(0);
				out.write(0);
				writePalette(palette, bits);
				if (repeat >= 0) {
					out.write(new byte[] { 0x21, (byte) 0xFF, 11 });
					out.write("NETSCAPE2.0".getBytes("US-ASCII"));
					out.write(new byte[] { 3, 1 });
					writeShort(repeat);
					out.write(0);
				}
			}
			// Frames with transparent pixels are cleared after showing, so the next one's holes stay clear.
			out.write(new byte[] { 0x21, (byte) 0xF9, 4, (byte) (transparent ? 0x09 : 0x04) });
			writeShort(delay);
			out.write(transIndex);
			out.write(0);
			out.write(0x2C);
			writeShort(x);
			writeShort(y);
			writeShort(w);
			writeShort(h);
			// The first frame uses the global table just written, so its local table flag is 0.
			if (firstFrame) {
				out.write(0);
			} else {
				out.write(0x80 | (bits - 1));
				writePalette(palette, bits);
			}
			// The LZW minimum code size is at least 2, so a 1-bit palette is still coded with 2.
			writePixels(mapPixels(pixels, palette, transIndex), Math.max(2, bits));
			firstFrame = false;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The stream is dropped even when writing fails, so later addFrame and finish calls return
	 * false until start is called again.
	 */
	public boolean finish() {
		if (out == null) {
			return false;
		}
		try {
			out.write(0x3B);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			out = null;
		}
	}

	/** Median cut: boxes of sampled opaque colours split at a value boundary of their widest channel. */
	private int[] quantize(int[] pixels, int max) {
		// Every quality-th pixel, but at least 256 samples where the image has them.
		int step = Math.max(1, Math.min(quality, pixels.length / 256));
		// Example: quality 10 on a 100x100 frame gives step min(10, 39) = 10 and about 1000
		// samples, on 40x40 min(10, 6) = 6; transparent samples are left out.
		int[] s = new int[pixels.length / step + 1];
		int n = 0;
		for (int i = 0; i < pixels.length; i += step) {
			if (pixels[i] >>> 24 >= 128) {
				s[n++] = pixels[i] & 0xFFFFFF;
			}
		}
		List<int[]> boxes = new ArrayList<int[]>();
		boxes.add(new int[] { 0, n });
		// Each round splits the box with the widest single-channel spread (shifts 0, 8, 16 select
		// blue, green, red); when no box has any spread left, fewer than max colours result.
		while (boxes.size() < max) {
			int best = -1, bestRange = 0, shift = 0;
			for (int b = 0; b < boxes.size(); b++) {
				int[] box = boxes.get(b);
				for (int sh = 0; sh <= 16; sh += 8) {
					int lo = 255, hi = 0;
					for (int i = box[0]; i < box[1]; i++) {
						int c = (s[i] >> sh) & 0xFF;
						lo = Math.min(lo, c);
						hi = Math.max(hi, c);
					}
					if (hi - lo > bestRange) {
						bestRange = hi - lo;
						best = b;
						shift = sh;
					}
				}
			}
			if (best < 0) {
				break;
			}
			int[] box = boxes.get(best);
			// The channel goes on top of the key; the sign flip makes signed sorting unsigned.
			for (int i = box[0]; i < box[1]; i++) {
				s[i] = (((s[i] >> shift) & 0xFF) << 24 | s[i]) ^ Integer.MIN_VALUE;
			}
			Arrays.sort(s, box[0], box[1]);
			for (int i = box[0]; i < box[1]; i++) {
				s[i] &= 0xFFFFFF;
			}
			int mid = (box[0] + box[1]) / 2;
			// Moves the split to where the channel value changes, first downward, then upward from
			// the middle if that reaches the box start. Example: channel values 10, 10, 10, 20
			// fail down to 0, then split at 3 into [0,3) and [3,4).
			while (mid > box[0] && ((s[mid] ^ s[mid - 1]) >> shift & 0xFF) == 0) {
				mid--;
			}
			if (mid == box[0]) {
				mid = (box[0] + box[1]) / 2;
				while (((s[mid] ^ s[mid - 1]) >> shift & 0xFF) == 0) {
					mid++;
				}
			}
			boxes.add(new int[] { mid, box[1] });
			box[1] = mid;
		}
		int[] palette = new int[boxes.size()];
		for (int b = 0; b < palette.length; b++) {
			int[] box = boxes.get(b);
			long r = 0, g = 0, bl = 0;
			for (int i = box[0]; i < box[1]; i++) {
				r += s[i] >> 16 & 0xFF;
				g += s[i] >> 8 & 0xFF;
				bl += s[i] & 0xFF;
			}
			// The initial box is empty when no sample is opaque; the guard avoids dividing by zero
			// and yields black.
			int c = Math.max(1, box[1] - box[0]);
			palette[b] = (int) (r / c) << 16 | (int) (g / c) << 8 | (int) (bl / c);
		}
		return palette;
	}

	/** Nearest palette entry per pixel; the last colour seen per 15-bit key is cached. */
	private byte[] mapPixels(int[] pixels, int[] palette, int transIndex) {
		byte[] indexed = new byte[pixels.length];
		int[] cache = new int[32768];
		int[] cached = new int[32768];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			if (p >>> 24 < 128) {
				indexed[i] = (byte) transIndex;
				continue;
			}
			// 15-bit key from the top 5 bits of each channel; cached holds the opaque colour last
			// matched under that key, and since that value is never 0 the zero-filled array never
			// gives a false hit.
			int key = (p >> 9 & 0x7C00) | (p >> 6 & 0x3E0) | (p >> 3 & 0x1F);
			if (cached[key] != (p | 0xFF000000)) {
				cached[key] = p | 0xFF000000;
				int best = 0, bestDist = Integer.MAX_VALUE;
				for (int j = 0; j < palette.length; j++) {
					int dr = (p >> 16 & 0xFF) - (palette[j] >> 16 & 0xFF);
					int dg = (p >> 8 & 0xFF) - (palette[j] >> 8 & 0xFF);
					int db = (p & 0xFF) - (palette[j] & 0xFF);
					int d = dr * dr + dg * dg + db * db;
					if (d < bestDist) {
						bestDist = d;
						best = j;
					}
				}
				cache[key] = best;
			}
			indexed[i] = (byte) cache[key];
		}
		return indexed;
	}

	private void writePalette(int[] palette, int bits) throws IOException {
		// Padded with zero entries to 2^bits colours of 3 bytes each.
		byte[] table = new byte[3 << bits];
		for (int i = 0; i < palette.length; i++) {
			table[i * 3] = (byte) (palette[i] >> 16);
			table[i * 3 + 1] = (byte) (palette[i] >> 8);
			table[i * 3 + 2] = (byte) palette[i];
		}
		out.write(table);
	}

	/** LZW with variable code size up to 12 bits, in sub-blocks of up to 255 bytes. */
	private void writePixels(byte[] pixels, int minSize) throws IOException {
		out.write(minSize);
		int clear = 1 << minSize, size = minSize + 1, next = clear + 2;
		// Open-addressing hash from prefix code and next byte to dictionary code, probed linearly.
		int[] keys = new int[5003];
		int[] codes = new int[5003];
		Arrays.fill(keys, -1);
		blockSize = bitBuffer = bitCount = 0;
		writeCode(clear, size);
		int prefix = pixels[0] & 0xFF;
		// prefix is the code of the run matched so far; on a miss it is written, the extended run
		// gets the next code, and the run restarts at c.
		for (int i = 1; i < pixels.length; i++) {
			int c = pixels[i] & 0xFF;
			int key = prefix << 8 | c;
			int h = key % 5003;
			while (keys[h] != -1 && keys[h] != key) {
				h = (h + 1) % 5003;
			}
			if (keys[h] == key) {
				prefix = codes[h];
				continue;
			}
			writeCode(prefix, size);
			if (next < 4096) {
				// Example with minSize 2: codes 6 and 7 are added at size 3, and size becomes 4
				// just before code 8; once 4096 codes exist a clear code resets dictionary and
				// size.
				if (next == 1 << size) {
					size++;
				}
				keys[h] = key;
				codes[h] = next++;
			} else {
				writeCode(clear, size);
				Arrays.fill(keys, -1);
				size = minSize + 1;
				next = clear + 2;
			}
			prefix = c;
		}
		writeCode(prefix, size);
		if (next < 4096 && next == 1 << size) {
			size++;
		}
		// End code, then the last partial byte, the last short sub-block and a zero-length block
		// as terminator.
		writeCode(clear + 1, size);
		if (bitCount > 0) {
			writeByte(bitBuffer);
		}
		if (blockSize > 0) {
			out.write(blockSize);
			out.write(block, 0, blockSize);
		}
		out.write(0);
	}

	private void writeCode(int code, int size) throws IOException {
		// Codes are packed least significant bit first; whole bytes go through writeByte, each
		// full 255 bytes leaving as one length-prefixed sub-block.
		bitBuffer |= code << bitCount;
		bitCount += size;
		while (bitCount >= 8) {
			writeByte(bitBuffer);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	private void writeByte(int b) throws IOException {
		block[blockSize++] = (byte) b;
		if (blockSize == 255) {
			out.write(255);
			out.write(block);
			blockSize = 0;
		}
	}

	/**
	 * Little-endian 16-bit value, as GIF stores all its sizes and delays.
	 */
	private void writeShort(int v) throws IOException {
		out.write(v & 0xFF);
		out.write(v >> 8 & 0xFF);
	}
}
