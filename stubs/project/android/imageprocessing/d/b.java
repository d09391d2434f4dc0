// Stand-in for the GPU image-processing library's frame callback (not served): a(bitmap, texture, result).
package project.android.imageprocessing.d;

import android.graphics.Bitmap;

public interface b {
	void a(Bitmap bitmap, int texture, int result);
}
