/*
 * Mutable pair of an asset id and an integer state.
 */
package com.veltetor.carlogo.helpers.pojos;

public class Asset {
 public int id;
 public int state;
 
 public Asset(int id, int state) {
	this.id = id;
	this.state = state;
 }
}
