/*
 * Stand-in for Google+ PersonBuffer in Play services (not served here): the people of a load.
 */
package com.google.android.gms.plus.model.people;

public class PersonBuffer {
	private final Person[] mPeople;

	public PersonBuffer(Person[] people) {
		mPeople = people;
	}

	public int getCount() {
		return mPeople.length;
	}

	public Person get(int position) {
		return mPeople[position];
	}

	public void close() {
	}
}
