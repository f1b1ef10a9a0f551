/*
 * Carries an expert's icon URL, name, grade and percentage, and passes them between Android
 * components by implementing Parcelable.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanExpertDefault implements Parcelable {
	private String mIconUrl; // 头像
	private String mName; // 名称
	private float mGrade; // 分数
	private float mPercent; // 百分比

	public BeanExpertDefault() {

	}

	/**
	 * Reads the four values in exactly the order writeToParcel writes them, so a field added or
	 * reordered in one method must change in the other, or the values shift.
	 */
	public BeanExpertDefault(Parcel source) {
		this.mIconUrl = source.readString();
		this.mName = source.readString();
		this.mGrade = source.readFloat();
		this.mPercent = source.readFloat();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mIconUrl);
		dest.writeString(mName);
		dest.writeFloat(mGrade);
		dest.writeFloat(mPercent);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
	 * them.
	 */
	public static final Parcelable.Creator<BeanExpertDefault> CREATOR = new Parcelable.Creator<BeanExpertDefault>() {
		@Override
		public BeanExpertDefault createFromParcel(Parcel source) {
			return new BeanExpertDefault(source);
		}

		@Override
		public BeanExpertDefault[] newArray(int size) {
			return new BeanExpertDefault[size];
		}
	};

	 public void setIconUrl(String iconUrl){
	 this.mIconUrl=iconUrl;
	 }
	
	 public void setName(String name){
	 this.mName=name;
	 }
	
	 public void setGrade(float grade){
	 this.mGrade=grade;
	 }
	
	 public void setPercent(float percent){
	 this.mPercent=percent;
	 }

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getName() {
		return mName;
	}

	public float getGrade() {
		return mGrade;
	}

	public float getPercent() {
		return mPercent;
	}
	
}
