/*
 * AccountManager callback for a logout request. It logs the future's result and clears the
 * NormalSingleUserAuthHelper.loggingOut flag.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class LogoutCallback
    implements AccountManagerCallback
{

    @Override
    public final void run(AccountManagerFuture future)
    {
        try
        {
            LenovoLogger.logInfo("NormalSingleUserAuthHelper", (new StringBuilder(" Logout AccountManagerCallback:")).append(future.getResult()).toString());
            // The flag is reset only when getResult returns. If getResult throws, the catch
            // returns and loggingOut keeps its value.
            NormalSingleUserAuthHelper.loggingOut = false;
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
