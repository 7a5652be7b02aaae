/*
 * Looks up a resource id by type and name in the package of the context that initSDK saved.
 * getIdentifier gives 0 when nothing matches.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.status.TwBaseInfo;

public class TwUtils {

    // 按名字取资源 id
    public static int getResId(String type, String name) {
        return TwBaseInfo.gContext.getResources().getIdentifier(name, type, TwBaseInfo.gContext.getPackageName());
    }
}
