/*
 * Holds an emulator check result: a flag saying whether the device is an emulator, and a two-level
 * string array of details, shaped like the sample in the field comment.
 */
package com.daltabex.plugin.bean;

public class EmulatorInfo {
	/**
	 * is_simulator : 是否是模拟器,true代表是
	 */

	private boolean is_simulator;
	/**
	 * simulator_info : [["a","b"],["aa","bb"]]
	 */

	private String[][] simulator_info;

	public boolean isIs_simulator() {
		return is_simulator;
	}

	public void setIs_simulator(boolean is_simulator) {
		this.is_simulator = is_simulator;
	}

	/**
	 * Returns the stored array reference itself, so a caller that edits its rows also changes what
	 * this object holds.
	 */
	public String[][] getSimulator_info() {
		return simulator_info;
	}

	public void setSimulator_info(String[][] simulator_info) {
		this.simulator_info = simulator_info;
	}
}
