/*
 * Names the two volume-key directions that KeyManager pairs into skips.
 */
package com.pridalio.nextsong;

public enum Action {
	UP(0),DOWN(1);
	private int index;
	Action(int index){
		this.index = index;
	}
	
	public int getIndex(){
		return index;
	}

}
