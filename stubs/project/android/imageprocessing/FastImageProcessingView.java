// Stand-in for the GPU image-processing library's surface view (not served); only the type is named.
package project.android.imageprocessing;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class FastImageProcessingView extends GLSurfaceView {
	public FastImageProcessingView(Context context) {
		super(context);
	}
}
