package com.dortatix.datamodle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable order as the server sends it; field names are the JSON keys.
 */
public class TradeVo implements Parcelable{

	/** Order id */
	private String ID;
	/** Order amount */
	private String Price;
	/** Order time */
	private String Time;
	/** Image base URL */
	private String ImageURL;
	/** Comma-separated product image names */
	private String ImageName;
	/** Product names of the order, filled in by the client after submitting */
	private String ProductName;
	public TradeVo() {
		super();
	}
	public String getID() {
		return ID;
	}
	public String getPrice() {
		return Price;
	}
	public String getTime() {
		return Time;
	}
	public String getImageURL() {
		return ImageURL;
	}
	public String getImageName() {
		return ImageName;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	/**
	 * Reads fields in the order writeToParcel writes them: ID, Price, Time, ImageURL, ImageName,
	 * ProductName.
	 */
	public TradeVo(Parcel in) {
		ID = in.readString();
		Price = in.readString();
		Time = in.readString();
		ImageURL = in.readString();
		ImageName = in.readString();
		ProductName = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ID);
		dest.writeString(this.Price);
		dest.writeString(this.Time);
		dest.writeString(this.ImageURL);
		dest.writeString(this.ImageName);
		dest.writeString(this.ProductName);
	}
	public static final Parcelable.Creator<TradeVo> CREATOR = new Parcelable.Creator<TradeVo>() {

		@Override
		public TradeVo createFromParcel(Parcel source) {
			return new TradeVo(source);
		}

		@Override
		public TradeVo[] newArray(int size) {
			return new TradeVo[size];
		}
	};
}
