/*
 * Bridges the VK Android SDK to native code through PlayUtils callbacks: login and logout, reading
 * the current user id, loading friends marked by whether they also use the app, sending invites,
 * and checking or joining a fixed community. Requests run asynchronously and report through
 * listeners, so results are pushed to native code, not returned. State lives in static fields:
 * _userID must be set, by a login result or requestUserID, before isClubMember sends it, and
 * requestFriends merges two independent responses in setFriends.
 */
package com.torvenia.vksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.torvenia.PlayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VKHelper {
    private static final String TAG = "Warlords | VKHelper";
    /**
     * Community id sent by isClubMember and joinToTheClub.
     */
    private static final long	groupID = 63532221;
    /**
     * Zero means no known user; set by a login result or requestUserID and reset by disconnect.
     */
    private static long         _userID;

    //vk connection
    private static boolean _isConnected;

    /**
     * These hold the two halves of a friend load until both arrive; null means that half is still
     * pending.
     */
    private static String[] _friendsPlayers;
    private static VKUser[] _friendsAll;

    private static class VKUser{
        public String id;
        public String name;
        public String surname;
        public String avatar;
    }

    /**
     * Starts the SDK login flow with the friends and groups scopes; the outcome arrives later
     * through onActivityResult.
     */
    public static void connect(Activity a_activity){
        VKSdk.login(a_activity, "friends", "groups");
    }

    /**
     * After logout the cached id is 0, which isClubMember would then send as user_id.
     */
    public static void disconnect() {//выход из vk
        VKSdk.logout();
        _userID = 0;
    }

    /**
     * Takes the id from the first element of the "response" array and forwards it with an empty
     * token; a missing or empty array leaves everything unchanged.
     */
    public static void requestUserID(){
        VKApi.users().get().executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "VKRequestListener onComplete : " + response.json.toString());
                JSONArray array = response.json.optJSONArray("response");
                if (array != null && array.length() > 0){
                    _userID = array.optJSONObject(0).optLong("id");
                    String userID = Long.toString(_userID);
                    Log.d(TAG, "VKRequestListener userid : " + userID);
                    if (userID != null && userID.length() != 0) {
                        PlayUtils.nativeSetVKUserID(userID, "");
                    }
                }
            }
            @Override
            public void onError(VKError error) {
                Log.d(TAG, "VKRequestListener onError : " + error);
            }
        });
    };

    /**
     * Each response calls this with the other argument null, so a non-null argument replaces only
     * its own half, and the native list is rebuilt only once both are present. Friends are matched
     * to app users by string equality, e.g. friends 1, 2, 3 with app users [2] are added with
     * flags false, true, false, between a clear and a finalise call.
     */
    private static void setFriends(VKUser[] a_allFriends, String[] a_gameFriends){
        if (a_allFriends != null)
            _friendsAll = a_allFriends;

        if (a_gameFriends != null)
            _friendsPlayers = a_gameFriends;

        if (_friendsAll == null || _friendsPlayers == null)
            return;

        PlayUtils.nativeClearFriendsVK();
        for (VKUser userAll : _friendsAll){
            boolean isPlayer = false;
            for (String userGame : _friendsPlayers){
                if (userAll.id.equals(userGame)){
                    isPlayer = true;
                    break;
                }
            }

            PlayUtils.nativeAddFriendVK(userAll.id, userAll.name, userAll.surname, userAll.avatar, isPlayer);
        }
        PlayUtils.nativeFinaliseVKFriends();
    };

    /**
     * Clears both halves, then starts two requests whose callbacks may arrive in either order;
     * whichever completes second triggers the rebuild, and if either fails the native list is not
     * touched.
     */
    public static void requestFriends(){
        _friendsAll = null;
        _friendsPlayers = null;

        VKApi.friends().get(VKParameters.from("fields", "id,first_name,last_name,photo_100")).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "VKRequestFriends get onComplete : " + response.json.toString());

                // Starts empty, so a response without "items" still counts as a received half and
                // yields an empty native list once app users arrive.
                VKUser[] users = new VKUser[0];

                JSONObject response_object = response.json.optJSONObject("response");
                if (response_object != null){
                    JSONArray array = response_object.optJSONArray("items");
                    if (array != null){
                        int count = array.length();
                        users = new VKUser[count];

                        for (int i = 0; i < count; ++i){
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null){
                                VKUser new_user = new VKUser();
                                long userID = obj.optLong("id");
                                // Ids become decimal strings so they compare equal to app-user ids
                                // built the same way.
                                new_user.id = Long.toString(userID);
                                new_user.name = obj.optString("first_name");
                                new_user.surname = obj.optString("last_name");
                                new_user.avatar = obj.optString("photo_100");

                                users[i] = new_user;
                            }
                        }
                    }
                }

                setFriends(users, null);
            }
            @Override
            public void onError(VKError error) {
                Log.d(TAG, "VKRequestFriends get onError : " + error);
            }
        });

        VKApi.friends().getAppUsers(VKParameters.from("fields", "id")).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "VKRequestFriends getAppUsers onComplete : " + response.json.toString());

                // Starts empty, so a missing "response" array still completes this half with no
                // players.
                String[] gameIDs = new String[0];

                JSONArray array = response.json.optJSONArray("response");
                if (array != null){
                    int count = array.length();
                    gameIDs = new String[count];

                    for (int i = 0; i < count; ++i){
                        long userID = array.optLong(i);
                        // Zero, which optLong returns for a missing or non-numeric entry, leaves
                        // the slot null, and a null slot never matches a friend id.
                        if (userID != 0)
                            gameIDs[i] = Long.toString(userID);
                    }
                }

                setFriends(null, gameIDs);
            }
            @Override
            public void onError(VKError error) {
                Log.d(TAG, "VKRequestFriends getAppUsers onError : " + error);
            }
        });
    }

    /**
     * Sends an apps.sendRequest of type "invite" to one user and reports only success or failure
     * to native code.
     */
    public static void inviteFriend(String userID){
        VKRequest request = new VKRequest("apps.sendRequest", VKParameters.from("user_id", userID, "type", "invite"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "VKRequestFriends inviteFriend onComplete : " + response.json.toString());

                PlayUtils.nativeInviteVKFriendFinished(true);
            }
            @Override
            public void onError(VKError error) {
                Log.d(TAG, "VKRequestFriends inviteFriend onError : " + error);

                PlayUtils.nativeInviteVKFriendFinished(false);
            }
        });
    }

    /**
     * Hands the result to the SDK and returns whether it belonged to VK, so the caller knows if it
     * was handled. On success the id is parsed from the token (a non-numeric id throws
     * NumberFormatException), sent to native code with the access token, and the connected state
     * is set; on error native code gets an empty id and "0".
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {//обработчик возврата из vk
        boolean isVKResult = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                Log.d(TAG, "onActivityResult vk pass:" +res+" userid="+res.userId);
                _userID = Long.parseLong(res.userId);
                PlayUtils.nativeSetVKUserID(res.userId, res.accessToken);
                setIsConnected(true);
            }

            @Override
            public void onError(VKError error) {
                Log.d(TAG, "onActivityResult vk err:" +error);
                PlayUtils.nativeSetVKUserID("", "0");
            }
        });

        if (isVKResult)
            Log.d(TAG, "onActivityResult yes, from vk ");
        else
            Log.d(TAG, "onActivityResult no, not from vk ");

        return isVKResult;
    }

    public static void isClubMember(){
        // Sends the cached _userID, so it must follow a login or requestUserID; a response of 1
        // means member and any other value is reported as not a member, while errors send nothing
        // to native code.
        VKApi.groups().isMember(VKParameters.from("group_id", groupID, "user_id", _userID)).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "VKRequest isClubMember onComplete : " + response.json.toString());

                int isClubMember = response.json.optInt("response");
                PlayUtils.nativeSetIsVKClubMember(isClubMember == 1);
            }
            @Override
            public void onError(VKError error) {
                Log.d(TAG, "VKRequest isClubMember onError : " + error);
            }
        });
    }

    public static void joinToTheClub(){
        // Joins the current user to the community; 1 is reported as membership, other values as
        // not a member, and errors send nothing to native code.
        VKApi.groups().join(VKParameters.from("group_id", groupID)).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d(TAG, "VKRequest joinToTheClub onComplete : " + response.json.toString());

                int isJoinSucceeded = response.json.optInt("response");
                PlayUtils.nativeSetIsVKClubMember(isJoinSucceeded == 1);
            }
            @Override
            public void onError(VKError error) {
                Log.d(TAG, "VKRequest joinToTheClub onError : " + error);
            }
        });
    }

    /**
     * Stores the flag and tells native code the new state.
     */
    private static void setIsConnected(boolean isConnected){
        _isConnected = isConnected;

        if(isConnected) {
            PlayUtils.nativeSetVKisConnected();
        } else {
            PlayUtils.nativeSetVKisDisconnected();
        }
    }
}
