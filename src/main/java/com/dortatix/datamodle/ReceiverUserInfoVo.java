package com.dortatix.datamodle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable delivery address as the server sends it; field names are the JSON keys.
 */
public class ReceiverUserInfoVo implements Parcelable{

	/** Address id */
	private String ID;
	/** Receiver name */
	private String UserName;
	private String Phone;
	/** Region: province, city and district separated by spaces */
	private String City;
	private String Address;
	private String PostCode;
	/** Default address flag */
	private String IsDefault;
	public ReceiverUserInfoVo() {
		super();
	}
	public String getID() {
		return ID;
	}
	public String getUserName() {
		return UserName;
	}
	public String getPhone() {
		return Phone;
	}
	public String getCity() {
		return City;
	}
	public String getAddress() {
		return Address;
	}
	public String getPostCode() {
		return PostCode;
	}
	public String getIsDefault() {
		return IsDefault;
	}
	/**
	 * Reads fields in the order writeToParcel writes them: ID, UserName, Phone, City, Address,
	 * PostCode, IsDefault.
	 */
	public ReceiverUserInfoVo(Parcel in) {
		ID = in.readString();
		UserName = in.readString();
		Phone = in.readString();
		City = in.readString();
		Address = in.readString();
		PostCode = in.readString();
		IsDefault = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ID);
		dest.writeString(this.UserName);
		dest.writeString(this.Phone);
		dest.writeString(this.City);
		dest.writeString(this.Address);
		dest.writeString(this.PostCode);
		dest.writeString(this.IsDefault);
	}
	public static final Parcelable.Creator<ReceiverUserInfoVo> CREATOR = new Parcelable.Creator<ReceiverUserInfoVo>() {

		@Override
		public ReceiverUserInfoVo createFromParcel(Parcel source) {
			return new ReceiverUserInfoVo(source);
		}

		@Override
		public ReceiverUserInfoVo[] newArray(int size) {
			return new ReceiverUserInfoVo[size];
		}
	};
}
