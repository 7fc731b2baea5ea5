/*
 * Carries one chosen filter between components as a Parcelable. writeToParcel writes id, file and
 * values in that order, and CREATOR reads them back in the same order into a blank instance.
 */
package com.auction.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chosen search filter: file is the server field key and values the chosen option. A null id
 * marks a slot that is not set.
 */
public class SercherValues implements Parcelable {

	private String id;
	private String file;
	private String values;

	public SercherValues() {
	}

	/**
	 * The argument order is id, values, file, which differs from the field and parcel order, so
	 * callers pass the value before the key.
	 */
	public SercherValues(String id, String values, String file) {
		this.id = id;
		this.values = values;
		this.file = file;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getValues() {
		return values;
	}
	public void setValues(String values) {
		this.values = values;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel; swapping two writes would quietly swap those
		// fields after the round trip.
		dest.writeString(id);
		dest.writeString(file);
		dest.writeString(values);
	}

	public static final Parcelable.Creator<SercherValues> CREATOR = new Parcelable.Creator<SercherValues>() {

		@Override
		public SercherValues createFromParcel(Parcel source) {
			SercherValues sv = new SercherValues();
			sv.id = source.readString();
			sv.file = source.readString();
			sv.values = source.readString();
			return sv;
		}

		@Override
		public SercherValues[] newArray(int size) {
			return new SercherValues[size];
		}
	};
}
