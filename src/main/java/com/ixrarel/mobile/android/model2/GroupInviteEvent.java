package com.ixrarel.mobile.android.model2;

public class GroupInviteEvent {
    public boolean enabled;
    public boolean flag;
    public boolean lookAt;
    public String nickname;
    public boolean required;
    public String roomId;
    public String roomName;
}
