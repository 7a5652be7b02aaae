package com.eltator.gamesdk.status;

import android.content.Context;

public class TwBaseInfo {

    // 游戏的 Activity, initSDK 时保存
    public static Context gContext;
}
