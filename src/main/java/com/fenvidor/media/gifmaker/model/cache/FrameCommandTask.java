/*
 * Runs one FrameGrabber cache command in the background: params[0] of 0, 1, 2 or 3 pauses,
 * resumes, flushes or closes both of the grabber's caches, and any other value is ignored.
 */
package com.fenvidor.media.gifmaker.model.cache;

public class FrameCommandTask extends BackgroundTask {
	final FrameGrabber					grabber;

	@Override
	protected Object doInBackground(Object... params)
	{
		return runCommand(params);
	}

	protected FrameCommandTask(FrameGrabber grabber)
	{
		this.grabber = grabber;
	}

	protected Void runCommand(Object... params)
	{
		int command = (Integer) params[0];
		switch (command) {
			case 0:
				grabber.pauseCache();
			break;
			case 1:
				grabber.resumeCache();
			break;
			case 2:
				grabber.flushCache();
			break;
			case 3:
				grabber.closeCache();
			break;
		}
		return null;
	}
}
