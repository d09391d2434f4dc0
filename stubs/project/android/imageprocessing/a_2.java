// Stand-in for the GPU image-processing library's pipeline (not served); c() stops it.
package project.android.imageprocessing;

public class a_2 {
	public void c() {
	}
}
