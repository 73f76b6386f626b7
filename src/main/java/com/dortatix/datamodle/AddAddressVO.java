package com.dortatix.datamodle;

/**
 * One province, city or district of the region spinners.
 */
public class AddAddressVO {

	private String Name;
	/** Region code */
	private String Pcode;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPcode() {
		return Pcode;
	}
	public void setPcode(String pcode) {
		Pcode = pcode;
	}
}
