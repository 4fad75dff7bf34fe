/*
 * Stand-in for the VK SDK's VKApi (not served here): the users, friends and groups requests that
 * are called, each a VKRequest of its API method.
 */
package com.vk.sdk.api;

public class VKApi {
	public static Users users() {
		return new Users();
	}

	public static Friends friends() {
		return new Friends();
	}

	public static Groups groups() {
		return new Groups();
	}

	public static class Users {
		public VKRequest get() {
			return new VKRequest("users.get", new VKParameters());
		}
	}

	public static class Friends {
		public VKRequest get(VKParameters parameters) {
			return new VKRequest("friends.get", parameters);
		}

		public VKRequest getAppUsers(VKParameters parameters) {
			return new VKRequest("friends.getAppUsers", parameters);
		}
	}

	public static class Groups {
		public VKRequest isMember(VKParameters parameters) {
			return new VKRequest("groups.isMember", parameters);
		}

		public VKRequest join(VKParameters parameters) {
			return new VKRequest("groups.join", parameters);
		}
	}
}
