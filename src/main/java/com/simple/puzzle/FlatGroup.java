/*
 * An item group with a title; loading its children changes nothing.
 */
package com.simple.puzzle;

public final class FlatGroup extends ItemGroup {
	FlatGroup(String title) {
		this.title = title;
	}

	final boolean loadChildren() {
		return true;
	}
}
