package com.example.qyapp;

import org.junit.Test;

/**
 * The start command of README (mvn -B test -Dtest=Start), not a test: runs the app from Index
 * against the stand-in and prints the screen that the splash leads to.
 */
public class Start extends Phone {
	@Test
	public void run() throws Exception {
		// main is the activity Index led to. Id 0 prints the text of every TextView on it.
		System.out.println("Shown: " + main.getClass().getName());
		for (String t : texts(main, 0)) System.out.println("  " + t);
	}
}
