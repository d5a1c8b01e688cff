/*
 * Gives each asset state a fixed integer id; findById maps an id back to its constant and returns
 * null for any unknown id.
 */
package com.veltetor.carlogo.helpers.pojos;

public enum AssetState {
  NONE(0),	RIGHT(1), WRONG(2);
  private int id;
  
  AssetState(int id) {
    this.id = id;
  }
	
  public int getId() {
	return id;
  }
  
  public static AssetState findById(int id) {
     for (AssetState s : values()) {
       if (s.getId() == id)
        return s;
     }
     return null;
  }
}
