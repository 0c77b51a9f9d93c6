package app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service through which Android reaches AccountAuthenticator for the app's account type.
 */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new AccountAuthenticator(this).getIBinder();
    }
}
