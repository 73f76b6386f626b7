package com.dortatix.datamodle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable product or product category as the server sends it; field names are the JSON keys.
 * A category carries its sub-categories in List.
 */
public class ProductVo implements Parcelable{

	/** Category id */
	private String CategoryID;
	/** Parent category id, "0" for a top-level category */
	private String ParentID;
	private String Name;
	/** Image URL */
	private String Image;
	/** Time stamp */
	private String Time;
	private String ProductID;
	/** Count (cart quantity or order line count) */
	private String Count;
	/** Price */
	private String Price;
	/** Comment */
	private String Comment;
	/** Attention (follow) id */
	private String Attention;
	/** URL of the description page */
	private String Url;
	/** Image base URL; each name in ImageName is appended to it */
	private String ImageURL;
	/** Comma-separated image names */
	private String ImageName;
	private String ProductName;
	/** Order total */
	private String TotalPrice;
	/** 1 shows the delete icon */
	private int RubbishVisible;
	/** Sub-categories */
	private List<ProductVo> List = new ArrayList<ProductVo>();
	public ProductVo() {
		super();
	}
	/**
	 * Only the category id is set; the server answer "-1" comes back as new ProductVo("-1").
	 */
	public ProductVo(String categoryID) {
		super();
		CategoryID = categoryID;
	}
	public String getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	public String getParentID() {
		return ParentID;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getAttention() {
		return Attention;
	}
	public void setAttention(String attention) {
		Attention = attention;
	}
	public String getUrl() {
		return Url;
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
	public String getTotalPrice() {
		return TotalPrice;
	}
	public int getRubbishVisible() {
		return RubbishVisible;
	}
	public void setRubbishVisible(int rubbishVisible) {
		RubbishVisible = rubbishVisible;
	}
	/**
	 * Never null, so sub-categories can be added straight to it.
	 */
	public List<ProductVo> getList() {
		if (List == null) {
			List = new ArrayList<ProductVo>();
		}
		return List;
	}
	/**
	 * Reads fields in the order writeToParcel writes them: the fifteen strings as declared, then
	 * RubbishVisible, then the sub-category list.
	 */
	public ProductVo(Parcel in) {
		CategoryID = in.readString();
		ParentID = in.readString();
		Name = in.readString();
		Image = in.readString();
		Time = in.readString();
		ProductID = in.readString();
		Count = in.readString();
		Price = in.readString();
		Comment = in.readString();
		Attention = in.readString();
		Url = in.readString();
		ImageURL = in.readString();
		ImageName = in.readString();
		ProductName = in.readString();
		TotalPrice = in.readString();
		RubbishVisible = in.readInt();
		List = in.createTypedArrayList(CREATOR);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.CategoryID);
		dest.writeString(this.ParentID);
		dest.writeString(this.Name);
		dest.writeString(this.Image);
		dest.writeString(this.Time);
		dest.writeString(this.ProductID);
		dest.writeString(this.Count);
		dest.writeString(this.Price);
		dest.writeString(this.Comment);
		dest.writeString(this.Attention);
		dest.writeString(this.Url);
		dest.writeString(this.ImageURL);
		dest.writeString(this.ImageName);
		dest.writeString(this.ProductName);
		dest.writeString(this.TotalPrice);
		dest.writeInt(this.RubbishVisible);
		dest.writeTypedList(this.List);
	}
	public static final Parcelable.Creator<ProductVo> CREATOR = new Parcelable.Creator<ProductVo>() {

		@Override
		public ProductVo createFromParcel(Parcel source) {
			return new ProductVo(source);
		}

		@Override
		public ProductVo[] newArray(int size) {
			return new ProductVo[size];
		}
	};
}
