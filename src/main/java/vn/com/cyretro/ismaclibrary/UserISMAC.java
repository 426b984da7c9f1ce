/*
 * The three values are set once in the constructor and have no setters, so they never change
 * afterward; gender is an int whose codes this class does not define.
 */
package vn.com.cyretro.ismaclibrary;

/**
 * Thông tin người dùng gửi kèm khi lấy thông báo: tuổi, giới tính, ngôn ngữ (vd "vi-VN")
 */
public class UserISMAC {
	private int userAge;
	private int userGender;
	private String userLanguage;

	public UserISMAC(int userAge, int userGender, String userLanguage) {
		this.userAge = userAge;
		this.userGender = userGender;
		this.userLanguage = userLanguage;
	}

	public int getUserAge() {
		return userAge;
	}

	public int getUserGender() {
		return userGender;
	}

	public String getUserLanguage() {
		return userLanguage;
	}
}
