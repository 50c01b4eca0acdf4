package com.cynonex.voip.sdk;

/**
 * Holds one SIP account's login data, optional PayLoad extras and its current registration state.
 * EVVoipAccountManager.login fills the fields and keeps the instance as the current account. The
 * manager's registration handler then moves it between the AccountState constants through
 * setState, which forwards each new state to the registered AccountStateCallback. logout is
 * delegated to the manager.
 */
public final class EVVoipAccount 
{
	private String     username;
	private String     password;
	private String     displayName;
	private String     domain;
	private PayLoad    payLoad;
	private int        port;
	
	/**
	 * Null until the manager first reports a registration event for this account.
	 */
	private AccountState       state;
	private AccountStateCallback accountStateCallback;
	/**
	 * EVVoipAccount State
	 */
	public static class AccountState extends EVVoipState
	{
		/**
		 * EVVoipAccountManager maps core registration states onto these four shared instances.
		 */
		public static final AccountState NONE = new AccountState(0, "none");
		
		public static final AccountState ONLINE = new AccountState(1, "online");
		
		public static final AccountState OFFLINE = new AccountState(2, "offline");
		
		public static final AccountState LOGINPROCESS = new AccountState(3, "login process");
		
		public AccountState(int id, String name) 
		{
			super(id, name);
		}
	}
	
	/**
	 * callback of EVVoipAccount State to app layer
	 */
	public static interface AccountStateCallback 
	{
		public void onState(AccountState state);
	}
	
	/**
	 * EVVoipAccount extension parameter 
	 */
	public static class PayLoad
	{
		/**
		 * Fields stay at 0 or null unless the matching setter is called.
		 */
		private int      cid;
		private String   deviceCode;
		private String   group;
		
		public int getCid() {
			return cid;
		}
		
		public String getDeviceCode() {
			return deviceCode;
		}
		
		public String getGroup() {
			return group;
		}
		
		public void setCid(int cid) {
			this.cid = cid;
		}
		
		public void setDeviceCode(String deviceCode) {
			this.deviceCode = deviceCode;
		}	
		
		public void setGroup(String group) {
			this.group = group;
		}
		
	}
	
	public String getDisplayName() 
	{
		return displayName;
	}
	
	public String getDomain() 
	{
		return domain;
	}
	
	public String getPassword() 
	{
		return password;
	}
	
	public PayLoad getPayLoad() 
	{
		return payLoad;
	}
	
	public int getPort() 
	{
		return port;
	}
	
	/**
	 * return EVVoipAccount State
	 * @return  EVVoipAccount.AccountState
	 */
	public EVVoipAccount.AccountState getState()
	{
		return state;
	}
	
	public String getUsername() 
	{
		return username;
	}
	
	public void logout() 
	{
		// The manager deletes every account in the core, not only this one.
		EVVoipAccountManager.getInstance().logout();
	}
	
	public void setAccountStateCallback(AccountStateCallback accountStateCallback) 
	{
		this.accountStateCallback = accountStateCallback;
	}
	
	public void setDisplayName(String displayName) 
	{
		this.displayName = displayName;
	}
	
	public void setDomain(String domain) 
	{
		this.domain = domain;
	}
	
	public void setPassword(String password) 
	{
		this.password = password;
	}
	
	public void setPayLoad(PayLoad payLoad) 
	{
		this.payLoad = payLoad;
	}
	
	public void setPort(int port) 
	{
		this.port = port;
	}
	
	public void setState(AccountState state) 
	{
		this.state = state;
		// The callback runs synchronously on the caller's thread, once for each setState call,
		// even if the state has not changed. Without a callback the state is only stored.
		if(accountStateCallback != null)
			accountStateCallback.onState(state);
	}
	
	public void setUsername(String username) 
	{
		this.username = username;
	}	
}
