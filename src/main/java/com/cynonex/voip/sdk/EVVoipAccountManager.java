/*
 * Singleton front end that turns app login data into a core account and mirrors core registration
 * events onto the last logged-in EVVoipAccount. login validates input, builds the account object,
 * saves a new core account through LinphonePreferences.AccountBuilder when a core exists, and then
 * stores the object in the static currentAccount. callbackAccountState reads that field to update
 * its state. Both instance and currentAccount are static fields without locking.
 */
package com.cynonex.voip.sdk;

import android.text.TextUtils;

import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;

public final class EVVoipAccountManager 
{
	private static EVVoipAccountManager instance = null;
	
	public static EVVoipAccount  currentAccount;
	
	private EVVoipAccountManager()
	{
		
	}
	
	public static EVVoipAccountManager getInstance()
	{
		if(instance == null)
		{
			instance = new EVVoipAccountManager();
		}
		return instance;
	}
	
	public static void callbackAccountState(LinphoneCore lc, 
											LinphoneProxyConfig cfg,
								  			LinphoneCore.RegistrationState cstate,
								  			String smessage)
	{
		// Events that arrive before any successful login are dropped.
		if(currentAccount == null) return;
		
		// Ok maps to ONLINE, Failed to OFFLINE, None or Cleared to NONE, and Progress to
		// LOGINPROCESS. Any other state leaves the account unchanged.
		if(cstate == LinphoneCore.RegistrationState.RegistrationOk)
		{
			currentAccount.setState(EVVoipAccount.AccountState.ONLINE);
		}
		else if(cstate == LinphoneCore.RegistrationState.RegistrationFailed)
		{
			currentAccount.setState(EVVoipAccount.AccountState.OFFLINE);
		}
		else if(cstate == LinphoneCore.RegistrationState.RegistrationNone
				|| cstate == LinphoneCore.RegistrationState.RegistrationCleared)
		{
			currentAccount.setState(EVVoipAccount.AccountState.NONE);
		}
		else if(cstate == LinphoneCore.RegistrationState.RegistrationProgress)
		{
			currentAccount.setState(EVVoipAccount.AccountState.LOGINPROCESS);
		}
	}
	
	public EVVoipAccount login (String Username,
			 					String Password,
			 					String DisplayName,
			 					String Domain,
			 					int Port) throws EVVoipException 
	{
		if(TextUtils.isEmpty(Username))
		{
			//不能为空
			throw new EVVoipException("username is empty");
		}
		
		// 5060 is accepted directly. Any other port must lie in 0..65535, so -1 and 70000 throw
		// while 0 passes.
		if(Port != 5060)
		{
			//可以为0
			if(Port < 0 || Port > 65535)
			{
				throw new EVVoipException("port is invalit");
			}
		}
		
		EVVoipAccount account = new EVVoipAccount();
		account.setUsername(Username);
		account.setPassword(Password);
		account.setDisplayName(DisplayName);
		account.setDomain(Domain);
		account.setPort(Port);
		// With no core, the account is still made current and returned, but nothing is saved to
		// the core.
		LinphoneCore lc = LinphoneManager.getLc();
		if(lc != null)
		{
			try
			{
				// The proxy is Domain:Port, so a domain d with port 5060 gives d:5060, and
				// registrations expire after 60.
				new LinphonePreferences.AccountBuilder(lc)
						.setUsername(Username)
						.setPassword(Password)
						.setDisplayName(DisplayName)
						.setDomain(Domain)
						.setProxy(Domain + ":" + String.valueOf(Port))
						.setExpires("60")
						.saveNewAccount();
			} 
			catch (LinphoneCoreException e)
			{
				// The core's exception is replaced by one with an empty message. currentAccount
				// keeps its previous value because the throw comes before the assignment.
				throw new EVVoipException("");
			}
		}
		currentAccount = account;
		return account;
	}
	
	public void logout()
	{
		// Removes every account from the core. currentAccount itself is not cleared.
		LinphoneManager.getInstance().deleteAllAccount();
	}

    public void refreshRegisters ()
    {
        LinphoneCore lc = LinphoneManager.getLc ();
        // Does nothing when no core exists.
        if (null != lc)
        {
            lc.refreshRegisters ();
        }
    }
}
