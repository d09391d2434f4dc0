package com.fenvidor.media.gifmaker.gifedit.worker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One frame of a project: where its pixels come from (uri), how long it shows (delay, ms), whether
 * it is hidden (state 1 is skipped on output) and the ids of the text items drawn on it.
 */
public class GifFrame implements Parcelable {
	public int id;
	public String uri;
	public int delay;
	public int state;
	public int parentId;
	public ArrayList<Integer> textItemIds = new ArrayList<Integer>();

	public GifFrame(int id, String uri, int delay, int state, int parentId) {
		this.id = id;
		this.uri = uri;
		this.delay = delay;
		this.state = state;
		this.parentId = parentId;
	}

	/**
	 * A new frame with the same values and its own list of item ids.
	 */
	public GifFrame copy() {
		GifFrame frame = new GifFrame(id, uri, delay, state, parentId);
		frame.textItemIds.addAll(textItemIds);
		return frame;
	}

	@Override
	public String toString() {
		return "GifFrame [id=" + id + ", uri=" + uri + ", delay=" + delay + ", state=" + state
				+ ", textItemIds=" + textItemIds + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(uri);
		dest.writeInt(delay);
		dest.writeInt(state);
		dest.writeInt(parentId);
		dest.writeList(textItemIds);
	}

	public static final Parcelable.Creator<GifFrame> CREATOR = new Parcelable.Creator<GifFrame>() {
		@Override
		public GifFrame createFromParcel(Parcel in) {
			GifFrame frame = new GifFrame(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt());
			in.readList(frame.textItemIds, Integer.class.getClassLoader());
			return frame;
		}

		@Override
		public GifFrame[] newArray(int size) {
			return new GifFrame[size];
		}
	};
}
