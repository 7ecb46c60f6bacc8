/*
 * Holds a set of profile fields as strings: an image name and base64 stream, location text, login
 * name, mobile, old and new passwords, a picture link, a second image name, email and name. Each
 * field has its own getter and setter. No method checks, trims or converts a value, so a getter
 * returns exactly what its setter last received.
 */
package com.garrerel.core;

public class EditprofileWSObject
{
	
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null unless a
	 * setter was given null.
	 */
	String imgName = "", strBase64Stream = "";
	String latlng = "";
	String loginname = "";
	String mobile = "";
	String oldPass = "";
	String newPass = "";
	String picLink = "";
	String imageName = "";
	String email = "";
	String name = "";
	
	public String getImgName() {
		return imgName;
	}
	public String getStrBase64Stream() {
		return strBase64Stream;
	}
	public String getLatlng() {
		return latlng;
	}
	public String getLoginname() {
		return loginname;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOldPass() {
		return oldPass;
	}
	public String getNewPass() {
		return newPass;
	}
	public String getPicLink() {
		return picLink;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public void setStrBase64Stream(String strBase64Stream) {
		this.strBase64Stream = strBase64Stream;
	}
	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOldPass(String oldPass) {
		this.oldPass = oldPass;
	}
	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}
	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
