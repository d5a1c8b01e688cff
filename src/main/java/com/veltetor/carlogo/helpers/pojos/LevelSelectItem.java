/*
 * Mutable holder for one level-select row: title, score, photos done and maximum, a background
 * color resource and an enabled flag.
 */
package com.veltetor.carlogo.helpers.pojos;

public class LevelSelectItem {
	public int photosDone;
	public int photosMax;
	public int score;

	public int backColorRes;

	public boolean enabled;

	public String title;
	
	/**
	 * Arguments are not in field order: enabled and color come first, title last.
	 */
	public LevelSelectItem(boolean enabled, int backColorRes, int score, int photosDone, int photosMax, String title) {
		this.enabled = enabled;
		this.backColorRes = backColorRes;
		this.score = score;
		this.photosDone = photosDone;
		this.photosMax = photosMax;
		this.title = title;
	}
 
}
