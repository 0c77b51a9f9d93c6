/*
 * Connects the app to the Android account framework, but never signs in by itself: when the system
 * asks to add an account or to fetch a token, it answers with a Bundle holding an Intent for the
 * splash screen. The framework's response object travels inside that Intent, so the launched
 * screen can report the outcome back to AccountManager. The five other callbacks all return null.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ir.selvotix.shippers.G;
import ir.selvotix.shippers.activities.SplashActivity;

public class AccountAuthenticator extends AbstractAccountAuthenticator
{
	/**
	 * Kept so that each callback can build an Intent that targets the splash screen.
	 */
	public Context context;

	public AccountAuthenticator (Context context)
	{
		super(context);

		this.context = context;
	}


	@Override
	public Bundle addAccount (AccountAuthenticatorResponse response, String accountType,
							  String authTokenType, String[] requiredFeatures,
							  Bundle options)
	{

		// Putting KEY_INTENT in the result instead of account data tells AccountManager to launch
		// this screen. The NEW_ACCOUNT extra, set to true, distinguishes this launch from the
		// token request below.
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("NEW_ACCOUNT", true);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);

		return bundle;
	}

	@Override
	public Bundle confirmCredentials (AccountAuthenticatorResponse response,
									  Account account, Bundle options)
	{
		return null;
	}

	@Override
	public Bundle editProperties (AccountAuthenticatorResponse response, String accountType)
	{
		return null;
	}

	@Override
	public String getAuthTokenLabel (String authTokenType)
	{
		return null;
	}

	@Override
	public Bundle hasFeatures (AccountAuthenticatorResponse response,
							   Account account, String[] features)
	{
		return null;
	}

	@Override
	public Bundle updateCredentials (AccountAuthenticatorResponse response,
									 Account account, String authTokenType, Bundle options)
	{
		return null;
	}


	@Override
	public Bundle getAuthToken (AccountAuthenticatorResponse response,
								Account account,
								String authTokenType,
								Bundle options)
	{


		AccountManager.get(context);

		// No cached token is looked up, so the sign-in screen is always returned.
		String authToken = null;


		// A non-empty token is handed straight back with the account's name and type. That is the
		// shape AccountManager treats as a finished request, so no screen is shown.
		if (!TextUtils.isEmpty(authToken))
		{
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
			return result;
		}


		// The splash screen receives the framework response, the account type under
		// G.ARG_ACCOUNT_TYPE and the requested token type. With these it has what it needs to
		// complete the pending request.
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		intent.putExtra(G.ARG_ACCOUNT_TYPE, account.type);
		intent.putExtra("ir.selvotix.shippers.access", authTokenType);

		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);

		return bundle;
	}
}
