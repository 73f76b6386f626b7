/*
 * Carries a user's ID, name, vantages and image as strings, and can be sent between Android
 * components as a Parcel by writing and reading the four fields in one fixed order.
 */
package com.dortatix.datamodle;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoVo implements Parcelable{

	
	private String UserID;
	private String Name;
	private String Vantages;
	private String Image;
	public UserInfoVo() {
		super();
	}
	public UserInfoVo(String userID, String name, String vantages, String image) {
		super();
		UserID = userID;
		Name = name;
		Vantages = vantages;
		Image = image;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getVantages() {
		return Vantages;
	}
	public void setVantages(String vantages) {
		Vantages = vantages;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	/**
	 * Returns the same CREATOR instance that Android uses to rebuild objects from a Parcel.
	 */
	public static Creator<UserInfoVo> getCreator() {
		return CREATOR;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads UserID, Name, Vantages and Image in exactly the order writeToParcel writes them. Both
	 * sides must change together, or fields get swapped.
	 */
	public UserInfoVo(Parcel in) {
		UserID = in.readString();
		Name = in.readString();
		Vantages = in.readString();
		Image = in.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.UserID);
		dest.writeString(this.Name);
		dest.writeString(this.Vantages);
		dest.writeString(this.Image);
	}
	
	/**
	 * Android requires this field to rebuild instances; newArray returns an array of the requested
	 * size with every slot null.
	 */
	public static final Parcelable.Creator<UserInfoVo> CREATOR = new Parcelable.Creator<UserInfoVo>() {

		@Override
		public UserInfoVo createFromParcel(Parcel source) {
			return new UserInfoVo(source);
		}

		@Override
		public UserInfoVo[] newArray(int size) {
			return new UserInfoVo[size];
		}
	};
	
}
