/*
 * Stand-in for Google+ People in Play services (not served here): a load of visible people is
 * answered with the connected account's people and the status a test set for it.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People {
	public static class LoadPeopleResult {
		private final Status mStatus;
		private final PersonBuffer mPersonBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			mStatus = status;
			mPersonBuffer = personBuffer;
		}

		public Status getStatus() {
			return mStatus;
		}

		public PersonBuffer getPersonBuffer() {
			return mPersonBuffer;
		}
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(account.loadStatus),
				new PersonBuffer(account.people)));
	}
}
