// Stand-in for the legacy IM SDK API (com.tencent.imsdk): the logged-in user's profile.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.HashMap;

public class TIMFriendshipManager {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() { return instance; }

    /** Sets the nickname and avatar URL given under the profile keys above. */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callback.onError(IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Object nick = profile.get(TIM_PROFILE_TYPE_KEY_NICK);
        Object face = profile.get(TIM_PROFILE_TYPE_KEY_FACEURL);
        IMServer.setProfile(me, nick == null ? null : nick.toString(), face == null ? null : face.toString());
        callback.onSuccess();
    }
}
