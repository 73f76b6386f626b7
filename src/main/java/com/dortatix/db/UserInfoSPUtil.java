/*
 * Keeps the signed-in user's profile, login flags, version numbers and a few display settings as
 * key/value pairs in one private SharedPreferences file named by SP_NAME. Each getter reads its
 * key with a fixed default. Each setter writes through the single editor made in the constructor
 * and commits at once, so the value is written to storage before the setter returns. Common,
 * Product and Trade each build one of these and read the stored user id once, when they are
 * constructed.
 */
package com.dortatix.db;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoSPUtil {
	private String vantages;
	/**
	 * Name of the preferences file; every instance opened with this name in the same process sees
	 * the same stored values.
	 */
	private final String SP_NAME = "LoginSP";
	private final String AUTO_LOGIN_FLAG="autoLoginFlag";
	private final String LOGIN_FLAG="login";
	private final String USER_NAME = "userName";
	private final String PASSWORD = "password";
	private final String USERID = "userId";
	private final String FIRST_USE="firstUse";
	private final String RESOURCEVER="resourceVer";
	private final String LOGIN_TIME="LoginTime";
	private final String PROGRAM_VERSION="ProgramVersion";
	private final String NAME="name";
	private final String SEX="sex";
	private final String BITYHDAY="birthday";
	private String EMAIL="email";
	private String CLASS_NAME="className";
	private final String IMAGEURL="imageUrl";
	private final String VANTAGES="Vantages";
	private final String MOOD_WARNING_NOTIC="mood_warning_notice";
	private final String CONSULT_PROTOCOL="consultProtocol";
	private final String MOOD_CALENDAR_SELECT_DATE="mood_calendar_selectDate";
	
	private SharedPreferences mSP = null;
	private SharedPreferences.Editor mEditor;
	/**
	 * Opens the file in MODE_PRIVATE and takes one editor that all setters reuse; since every
	 * setter commits right after its put, no change is left pending in the editor between calls.
	 */
	public UserInfoSPUtil(Context ctx) {
		mSP = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mEditor = mSP.edit();
	}
	public boolean getLogin() {
		return mSP.getBoolean(LOGIN_FLAG, false);
	}
	public void setLogin(boolean login) {
		mEditor.putBoolean(LOGIN_FLAG, login);
		mEditor.commit();
	}

	public String getVantages() {
		return mSP.getString(VANTAGES, "");
	}
	public void setVantages(String vantages) {
		mEditor.putString(VANTAGES, vantages);
		mEditor.commit();
	}

	public String getCalendarSelectDate() {
		return mSP.getString(MOOD_CALENDAR_SELECT_DATE, "");
	}
	public void setCalendarSelectDate(String calendarSelectDate) {
		mEditor.putString(MOOD_CALENDAR_SELECT_DATE, calendarSelectDate);
		mEditor.commit();
	}


	public boolean getConsultProtocol() {
		return mSP.getBoolean(CONSULT_PROTOCOL, false);
	}
	/**
	 * Takes a boxed Boolean that is unboxed for putBoolean, so passing null throws
	 * NullPointerException.
	 */
	public void setConsultProtocol(Boolean consultProtocol) {
		mEditor.putBoolean(CONSULT_PROTOCOL, consultProtocol);
		mEditor.commit();
	}
	
	/**
	 * Defaults to true, unlike the other boolean flags, so the stored flag reads true until a
	 * caller commits false.
	 */
	public boolean getMood_warning_notice() {
		return mSP.getBoolean(MOOD_WARNING_NOTIC, true);
	}
	public void setMood_warning_notice(boolean mood_warning_notice) {
		mEditor.putBoolean(MOOD_WARNING_NOTIC, mood_warning_notice);
		mEditor.commit();
	}

	/**
	 * Returns 0 until setProgramVersion has stored a value.
	 */
	public int getProgramVersion() {
		return mSP.getInt(PROGRAM_VERSION, 0);
	}
	public void setProgramVersion(int programVersion) {
		mEditor.putInt(PROGRAM_VERSION, programVersion);
		mEditor.commit();
	}
	public String getLoginTime() {
		return mSP.getString(LOGIN_TIME, "");
	}
	public void setLoginTime(String loginTime) {
		mEditor.putString(LOGIN_TIME, loginTime);
		mEditor.commit();
	}
	public boolean getAutoLoginFlag() {
		return mSP.getBoolean(AUTO_LOGIN_FLAG, false);
	}
	public void setAutoLoginFlag(boolean autoLoginFlag) {
		mEditor.putBoolean(AUTO_LOGIN_FLAG, autoLoginFlag);
		mEditor.commit();
	}
	/**
	 * Reads true until setFirestUse(false) is committed, so a fresh install or cleared app data
	 * reports a first use.
	 */
	public boolean getFirstUse() {
		return mSP.getBoolean(FIRST_USE, true);
	}
	public void setFirestUse(boolean firstUse) {
		mEditor.putBoolean(FIRST_USE, firstUse);
		mEditor.commit();
	}
	public String getUserName() {
		return mSP.getString(USER_NAME, "");
	}
	public void setUserName(String userName) {
		mEditor.putString(USER_NAME, userName);
		mEditor.commit();
	}
	public String getPassword() {
		return mSP.getString(PASSWORD, "");
	}
	public void setPassword(String password) {
		mEditor.putString(PASSWORD, password);
		mEditor.commit();
	}
	public String getUserId() {
		return mSP.getString(USERID, "");
	}
	/**
	 * This is the id that Common, Product and Trade read once in their constructors; a value set
	 * later is not seen by instances already built.
	 */
	public void setUserId(String userId) {
		mEditor.putString(USERID, userId);
		mEditor.commit();
	}
	/**
	 * Defaults to the string "1" rather than empty, so callers get a usable version string before
	 * one has been stored.
	 */
	public String getResourceVer() {
		return mSP.getString(RESOURCEVER, "1");
	}
	public void setResourceVer(String resourceVer) {
		mEditor.putString(RESOURCEVER, resourceVer);
		mEditor.commit();
	}
	public String getName() {
		return mSP.getString(NAME, "");
	}
	public void setName(String name) {
		mEditor.putString(NAME, name);
		mEditor.commit();
	}
	public String getSex() {
		return mSP.getString(SEX, "");
	}
	public void setSex(String sex) {
		mEditor.putString(SEX, sex);
		mEditor.commit();
	}
	public String getClassName() {
		return mSP.getString(CLASS_NAME, "");
	}
	public void setClassName(String className) {
		mEditor.putString(CLASS_NAME, className);
		mEditor.commit();
	}
	public String getEmail() {
		return mSP.getString(EMAIL, "");
	}
	public void setEmail(String email) {
		mEditor.putString(EMAIL, email);
		mEditor.commit();
	}
	public String getImageUrl() {
		return mSP.getString(IMAGEURL, "");
	}
	public void setImageUrl(String imageUrl) {
		mEditor.putString(IMAGEURL, imageUrl);
		mEditor.commit();
	}
	public String getBITYHDAY() {
		return mSP.getString(BITYHDAY, "");
	}
	public void setBITYHDAY(String bityhday) {
		mEditor.putString(BITYHDAY, bityhday);
		mEditor.commit();
	}
}
