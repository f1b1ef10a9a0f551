/*
 * A user album photo record: owner userID, photoID, and the small and full photo paths. It
 * implements Parcelable so it can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order, and CREATOR is the entry
 * point Android uses to rebuild instances.
 */
package com.eltetec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**用户相册图片*/
public class UserImageAlbumBean implements Parcelable{

	private int userID;
	/**相册图片Id*/
	private int photoID;
	/**小图片地址*/
	private String smallPhotoPath;
	/**图片地址*/
	private String photoPath;
	
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public int getPhotoID() {
		return photoID;
	}
	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}
	public String getSmallPhotoPath() {
		return smallPhotoPath;
	}
	public void setSmallPhotoPath(String smallPhotoPath) {
		this.smallPhotoPath = smallPhotoPath;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	public UserImageAlbumBean() {
		super();
	}

	/**
	 * Reads int, int, String, String, mirroring writeToParcel. Reordering either side alone would
	 * put the paths into the wrong fields or misread the ints.
	 */
	public UserImageAlbumBean(Parcel source) {
		// need to know the order you write out.
		userID = source.readInt();
		photoID = source.readInt();
		smallPhotoPath = source.readString();
		photoPath = source.readString();
		
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(userID);
		dest.writeInt(photoID);
		dest.writeString(smallPhotoPath);
		dest.writeString(photoPath);
	
	}
	/**
	 * Android finds this static field by name when unparcelling, so it must stay public static
	 * final and be named CREATOR.
	 */
	public static final Parcelable.Creator<UserImageAlbumBean> CREATOR = new Creator<UserImageAlbumBean>() {
        @Override
        public UserImageAlbumBean createFromParcel(Parcel source) {
            return new UserImageAlbumBean(source);
        }
        @Override
        public UserImageAlbumBean[] newArray(int size) {
            return new UserImageAlbumBean[size];
        }
	};
	
	
}
