/*
 * Holds a photo's url, title and caption. writeToParcel and CREATOR together turn it into a Parcel
 * and back.
 */
package com.dortevio.android.gcmobile.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a gallery story. Parcelable so the list can travel in an intent.
 */
public class GalleryItem implements Parcelable {

	/**
	 * Reads the three strings in the same order writeToParcel writes them: url, title,
	 * description. Changing one side without the other shifts every field.
	 */
	public static final Parcelable.Creator<GalleryItem> CREATOR = new Parcelable.Creator<GalleryItem>() {
		@Override
		public GalleryItem createFromParcel(Parcel in) {
			// Fields are assigned directly from inside the class. Null strings survive the round
			// trip, since Parcel.writeString accepts null.
			GalleryItem item = new GalleryItem();
			item.url = in.readString();
			item.title = in.readString();
			item.description = in.readString();
			return item;
		}

		@Override
		public GalleryItem[] newArray(int size) {
			return new GalleryItem[size];
		}
	};

	private String url;
	private String title;
	private String description;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(description);
	}
}
