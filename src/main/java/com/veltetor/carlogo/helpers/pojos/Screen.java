/*
 * Lists the app's screens with ids 0 to 6; findById returns null for any other id.
 */
package com.veltetor.carlogo.helpers.pojos;

public enum Screen {
	NONE(0), SPLASH(1), MAIN_MENU(2), LEVELS(3), GAME(4), RATE_APP(5), FEEDBACK(6);
 
	private int id;
	
	Screen(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Steps back one id, so GAME (4) gives LEVELS (3), while SPLASH, MAIN_MENU and NONE give NONE.
	 */
	public Screen getPrevScreen() {
		return (getId() <= MAIN_MENU.getId()) ? NONE : findById(getId()-1);
	}
	
	public static Screen findById(int id) {
		for (Screen s : values()) {
			if (s.getId() == id)
				return s; 
		}
		return null;
	}
}
