/*
 * Holds the settings of one overlay item and carries them through a Parcel, whose format is fixed
 * by the pair writeToParcel and createFromParcel. copyWithId reuses that same format to clone an
 * item, so the Parcel code decides what a copy contains. A field added to the class but left out
 * of that pair would come back with its default value, both after parceling and in every copy.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A caption (type 10) or a picture (type 20) laid over frames. Frames list it by id; copies made
 * for other frames keep the groupId. grouped means one object is shared by all its frames.
 */
public class GifTextItem implements Parcelable {
	public int id;
	public int groupId;
	public int type = 10;
	public String text;
	public String fontName;
	public String fontPath;
	public float textSize = 40;
	public int textColor = Color.WHITE;
	public int alpha = 255;
	public int strokeColor = Color.BLACK;
	public int strokeWidth;
	public float translationX;
	public float translationY;
	public float scale = 1.0f;
	public float rotation;
	public String picPath;
	public boolean grouped;

	public GifTextItem() {
	}

	/**
	 * A copy under a new id; groupId stays.
	 */
	public GifTextItem copyWithId(int newId) {
		// Cloning works by writing this item into a fresh parcel and reading it back, so the copy
		// gets every field that the Parcel code handles.
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data, so it is rewound before reading;
		// otherwise the read would start past what was written.
		parcel.setDataPosition(0);
		GifTextItem item = CREATOR.createFromParcel(parcel);
		// The parcel goes back to the pool only after the item has been built from it.
		parcel.recycle();
		// Only the id is replaced, so groupId and grouped carry over from the source item, along
		// with every other setting.
		item.id = newId;
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores no field names, so these writes must stay in exactly the order that
		// createFromParcel reads them.
		dest.writeInt(id);
		dest.writeInt(groupId);
		dest.writeInt(type);
		dest.writeString(text);
		dest.writeString(fontName);
		dest.writeString(fontPath);
		dest.writeFloat(textSize);
		dest.writeInt(textColor);
		dest.writeInt(alpha);
		dest.writeInt(strokeColor);
		dest.writeInt(strokeWidth);
		dest.writeFloat(translationX);
		dest.writeFloat(translationY);
		dest.writeFloat(scale);
		dest.writeFloat(rotation);
		dest.writeString(picPath);
		// The boolean travels as an int, written as 1 or 0 and read back as true only for 1.
		dest.writeInt(grouped ? 1 : 0);
	}

	public static final Parcelable.Creator<GifTextItem> CREATOR = new Parcelable.Creator<GifTextItem>() {
		@Override
		public GifTextItem createFromParcel(Parcel in) {
			GifTextItem item = new GifTextItem();
			item.id = in.readInt();
			item.groupId = in.readInt();
			item.type = in.readInt();
			item.text = in.readString();
			item.fontName = in.readString();
			item.fontPath = in.readString();
			item.textSize = in.readFloat();
			item.textColor = in.readInt();
			item.alpha = in.readInt();
			item.strokeColor = in.readInt();
			item.strokeWidth = in.readInt();
			item.translationX = in.readFloat();
			item.translationY = in.readFloat();
			item.scale = in.readFloat();
			item.rotation = in.readFloat();
			item.picPath = in.readString();
			item.grouped = in.readInt() == 1;
			return item;
		}

		@Override
		public GifTextItem[] newArray(int size) {
			return new GifTextItem[size];
		}
	};
}
