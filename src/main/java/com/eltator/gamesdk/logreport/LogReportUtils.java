/*
 * Fire-and-forget reports. Each public method turns its arguments into key/value pairs, and report
 * posts them under a do action with a null callback, so nothing reads the answer.
 */
package com.eltator.gamesdk.logreport;

import com.eltator.gamesdk.net.http.TwHttpUtils;

/**
 * 上报到服务器, 不提示玩家
 */
public class LogReportUtils {

    private static LogReportUtils mDefault;

    public static LogReportUtils getDefault() {
        if (mDefault == null) {
            mDefault = new LogReportUtils();
        }
        return mDefault;
    }

    public void onIntervalReport(String step) {
        report("report_interval", "step", step);
    }

    public void onLoginErrorReport(int loginType, int backCode, String message, String username, String password) {
        // Numbers become strings by concatenation; for example, loginType 2 is sent as "2".
        report("report_login_error", "type", "" + loginType, "code", "" + backCode, "msg", message, "uname", username, "pwd", password);
    }

    public void onRegisterReport(String uname, String uid) {
        report("report_register", "uname", uname, "uid", uid);
    }

    /**
     * params alternate key and value. For example, ("report_register", "uname", "a", "uid", "7")
     * posts do=report_register, uname=a and uid=7. An odd count throws
     * ArrayIndexOutOfBoundsException before anything is sent.
     */
    private void report(String action, String... params) {
        TwHttpUtils.Request request = TwHttpUtils.getInstance().postBASE_URL().addDo(action);
        for (int i = 0; i < params.length; i += 2) {
            request.addParams(params[i], params[i + 1]);
        }
        request.build().execute(null);
    }
}
