/*
 * Holds a user's email, avatar, nickname and enabled flag, each set one at a time.
 */
package com.galsario.remote.bean;

public class UserProfile {
	static final long serialVersionUID = 1L;

	private String email;
	private String avatar; 
	private boolean enabled;
	private String nickname;

	public String getEmail() {
		return email;
	}
	
	public String getAvatar() {
		return avatar;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getNickname() {
		return nickname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Takes the flag as text: only the exact string "1" enables it, while null, "0", "true" or any
	 * other text disables it.
	 */
	public void setEnabled(String enabled) {
		if (enabled != null)
			this.enabled = enabled.equals("1");
		else
			this.enabled = false;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
