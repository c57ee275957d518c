/*
 * Prints pi to two decimals, a fixed number, then the current time in milliseconds.
 */
package com.test;

public class Test {
	public static void main(String[] args) {
		
		System.out.format("%.2f", Math.PI);
		System.out.println("\n1501210994009");
		
		System.out.println(System.currentTimeMillis());
	}
}
