/*
 * Holds a contact's name, phone, city and description as four strings, and lets Android pass it
 * between components as a Parcel by writing and reading those fields in one fixed order.
 */
package com.dortatix.datamodle;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressVo implements Parcelable{

	private String name;
	private String phone;
	private String city;
	private String desc;
	public AddressVo() {
		super();
	}
	public AddressVo(String name, String phone, String city, String desc) {
		super();
		this.name = name;
		this.phone = phone;
		this.city = city;
		this.desc = desc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public String toString() {
		return "AddressVo [name=" + name + ", phone=" + phone + ", city="
				+ city + ", desc=" + desc + "]";
	}
	
	/**
	 * Rebuilds an instance by reading four strings in the same order writeToParcel wrote them. If
	 * either side is reordered, fields get swapped without any error: phone would land in name,
	 * for example.
	 */
	public AddressVo(Parcel in) {
		
		name = in.readString();
		phone = in.readString();
		city = in.readString();
		desc = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.city);
		dest.writeString(this.desc);
	}
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel;
	 * createFromParcel hands the work to the Parcel constructor.
	 */
	public static final Creator<AddressVo> CREATOR = new Creator<AddressVo>() {

		@Override
		public AddressVo createFromParcel(Parcel source) {
			return new AddressVo(source);
		}

		@Override
		public AddressVo[] newArray(int size) {
			return new AddressVo[size];
		}
	};
}
