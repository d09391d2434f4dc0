// Stand-in for the GPU image-processing library's renderer (not served); r() releases it.
package project.android.imageprocessing.c;

public class c {
	public void r() {
	}
}
