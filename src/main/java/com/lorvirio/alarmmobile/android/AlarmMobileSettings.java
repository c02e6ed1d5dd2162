/*
 * Works out which server the app talks to and builds its request URLs from that choice. A static
 * block fills endpointsMap with named base URLs. getBaseUrl reads the endpoint chosen in
 * DebugFeatureFlags and falls back to getDefaultDebugEndpointForBuildType when it is empty. It
 * maps a known name to its URL and uses any other value as the URL itself. The URL getters append
 * servlet path fragments to that base, and the debugUses checks compare the resolved base against
 * one map entry.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;

import net.java.truelicense.obfuscate.ObfuscatedString;

/**
 * Holds endpoint strings and keys. Every URL getter here builds on getBaseUrl, which returns the
 * endpoint chosen as the debug Environment (DebugFeatureFlags.selectedEndpoint).
 */
public class AlarmMobileSettings
{

	public static final String FLURRY_APPLICATION_KEY_DEBUG = new ObfuscatedString(new long[] { -5314005252456942927L, 8280567759794251113L, 2639277612697547383L, 1520851060980714689L }).toString();

	public static final String FLURRY_APPLICATION_KEY = new ObfuscatedString(new long[] { -1589736197692163959L, 9192932788235171357L, -8287349087174407877L, -216676361683248294L }).toString();
	
	/**
	 * Unlike the two keys above, this key's input comes from BuildConfig, so its value can differ
	 * between build configurations.
	 */
	public static final String FLURRY_TV_APPLICATION_KEY = new ObfuscatedString(BuildConfig.FLURRY_TV_APPLICATION_KEY).toString();
    
    /**
     * The https scheme is added here, so the BuildConfig value must hold only the host part.
     */
    private static final String baseProductionUrl = "https://" + new ObfuscatedString(BuildConfig.OBFUSCATED_ENDPOINT_URL).toString();
    
    private static final String baseDebugUrl = new ObfuscatedString(new long[] { 4397103203651255652L, 4206494059771162652L, -9031949405250006380L }).toString();
    
    public static final String testServer = new ObfuscatedString(new long[] { -2338647770394492439L, 6789910470579718584L, 8727121794158367708L, -8940907754947963952L, 4924151413811054326L, -7954043999882481350L }).toString();
    
    public static final String testServer2 = new ObfuscatedString(new long[] { -8429143481796950061L, 7332052435973563373L, 1374776425964428416L, 6470574787473390409L, -1791773325823013202L }).toString(); 
    
    /**
     * Only testServer feeds an endpoint; testServer2 is not used anywhere in this class.
     */
    public static final String baseTestUrl = "https://" + testServer;

	public static final String devServer = new ObfuscatedString(new long[] { 2031911971853356642L, 5413972239916412513L, -5397005915878140307L, 160391248531247308L, -989967397740179773L }).toString();

    /**
     * This entry uses plain http, while the production, Phoenix and Test entries use https.
     */
    public static final String baseDevUrl = "http://" + ( !BaseStringUtils.isNullOrEmpty( "staging-host.example" ) ? "staging-host.example" : devServer );

	public static final String phoenixIP = new ObfuscatedString(new long[] { 8496110641245845852L, 73870478456773516L, -5496064947325425125L }).toString();
	
	public static final String basePhoenixUrl = "https://" + phoenixIP;
		
	/**
	 * The path fragments are joined straight onto the base URL with no separator added, so any
	 * slashes must already be inside the fragments.
	 */
	private static final String servletPath = new ObfuscatedString(new long[] { 1290918139255725926L, -2792893700735494125L, 2666767220917785543L }).toString();
	
	private static final String submitServletSubpath = new ObfuscatedString(new long[] { -5615141306519907801L, 6348967454399879957L, -5225492103934359385L, -6687574355177447559L }).toString();
    
	private static final String aboutServletSubpath = new ObfuscatedString(new long[] { -6358001289070836187L, -2801177318313560286L, 4381261300523181813L, -1008745961103857767L }).toString();

	private static final String imageSensorFrameServletSubpath = new ObfuscatedString(new long[] { 1911628816554330219L, -4873852076699147799L, -7140869445794385859L, -1733088399049071935L, 826859655774310022L, 3065660312093017868L }).toString();
	
	private static final String SSORedirectHandlerServletSubpath = new ObfuscatedString(new long[] { -5470886649715569487L, 1593447342315392521L, 3631177237336226971L, -4764079195518942763L, -430326600576659308L }).toString();

	private static final String clsPath = new ObfuscatedString(new long[] { -8652368488400002302L, -8170742152797131369L, 7956767308244173942L, 1801665935190236317L, 3051741870116962897L, 8584567986215196701L, -4939460882128470161L }).toString();
	
	private static final String loginHelpPath = new ObfuscatedString(new long[] { -8459842455044310721L, -2103983640807498299L, 881308912106159835L, 9190776604128951127L, 3378533266287279254L, 842226073344571842L, 7530950032445456238L }).toString();
	
	/**
	 * LinkedHashMap keeps insertion order, so iteration runs from Production to Custom. The map is
	 * public and non-final, so a change made elsewhere changes what getBaseUrl and the debugUses
	 * checks resolve.
	 */
	public static Map<String, String> endpointsMap = new LinkedHashMap<String, String>();
	
	static {
		endpointsMap.put("Production", baseProductionUrl);
		endpointsMap.put("Phoenix", basePhoenixUrl);
		endpointsMap.put("Test",    baseTestUrl);
		endpointsMap.put("Dev",     baseDevUrl);
		endpointsMap.put("Local",   "http://172.27.156.50");
		// Selecting Custom by name gives an empty base URL; a real custom address arrives as the
		// endpoint value itself and passes through the fallback in getBaseUrl.
		endpointsMap.put("Custom",  "");
	}
	
	public static String getAboutUrl()
	{
		return getBaseUrl() + AlarmMobileSettings.servletPath + AlarmMobileSettings.aboutServletSubpath;
	}
	
	public static String getClsUrl()
	{
		String output = "";
		if( BaseStringUtils.isNullOrEmpty("") ) {
			output = getBaseUrl() + clsPath;
		}
		
		return output;
	}
	
	public static String getLoginHelpUrl()
	{
		String ret = null;
		
		if ( BaseStringUtils.isNullOrEmpty("https://account-portal.example/user/ForgotPassword#!/") ) {
			// String.format puts 132 into a format specifier in loginHelpPath, if the path holds
			// one, and "&abn=520" is appended after formatting.
			ret = String.format( getBaseUrl() + AlarmMobileSettings.loginHelpPath, 132 ) + "&abn=520";
		} else {
			ret = "https://account-portal.example/user/ForgotPassword#!/132&abn=520";
		}
		
		return ret;
	}
	
    /*
     * The selected endpoint: a key of endpointsMap, or a custom address; the build type's default when none is chosen.
     */
	public static String getBaseUrl()
    {
    	String baseUrl;

		// The result is dereferenced with isEmpty, so getSelectedEndpoint must not return null.
		String endpoint = DebugFeatureFlags.INSTANCE.getSelectedEndpoint();
		if (endpoint.isEmpty()) endpoint = getDefaultDebugEndpointForBuildType();
		baseUrl = endpointsMap.containsKey(endpoint) ? endpointsMap.get(endpoint) : endpoint;
    	
    	return baseUrl;
    }
    
    /**
     * returns true if user has selected the dev server environment
     */
    public static boolean debugUsesDevServer()
    {
    	return debugUsesServerForEnvironment("Dev");
    }
    
    /**
     * returns true if user has selected the local server environment
     */
    public static boolean debugUsesLocalServer()
    {
    	// A base of exactly the loopback address on port 8080, such as a custom endpoint with that
    	// text, also counts as local.
    	return debugUsesServerForEnvironment("Local")
    			|| getBaseUrl().equals("http://127.0.0.1:8080");
    }
    
    /**
     * returns true if user has selected the test server environment
     */
    public static boolean debugUsesTestServer()
    {
    	return debugUsesServerForEnvironment("Test");
    }
    
    private static boolean debugUsesServerForEnvironment(String debugEnvironment)
    {
		// This compares the resolved URL, not the chosen name, so a custom address equal to an
		// entry's URL counts as that environment.
		return getBaseUrl().equals(endpointsMap.get(debugEnvironment));
    }
	
	public static Set<String> allowedCustomHostNames()
	{
		Set<String> allowedHosts = new HashSet<String>();
		
		return allowedHosts;
	}
	
    public static String getServerUrl()
    {
        return getBaseUrl() + servletPath + submitServletSubpath;
    }
    
    public static String getImageSensorFrameEndpoint()
    {
    	 return getBaseUrl() + servletPath + imageSensorFrameServletSubpath;
    }
    
	public static String getSSORedirectHandlerEndpointForSso(int appType)
	{
		// The SSO handler always uses this fixed base and ignores the selected endpoint.
		return getSSORedirectHandlerEndpoint("https://media-portal.example", appType);	
	}
	
	private static String getSSORedirectHandlerEndpoint(String baseUrl, int appType)
	{
		// For example, appType 3 gives base + servletPath + SSO subpath + "?AppType=3".
		return baseUrl + servletPath + SSORedirectHandlerServletSubpath + "?AppType=" + appType;
	}

	public static String getAppStoreURL()
	{
	    // BaseVersionUtils.isKindle picks which of the two store links is returned.
	    return BaseVersionUtils.isKindle() ? "https://www.amazon.com/gp/mas/dl/android?p=com.sectoralarm.sectoradc"
                : "https://play.google.com/store/apps/details?id=com.sectoralarm.sectoradc";
    }
	
	public static String getDefaultDebugEndpointForBuildType() {
		// This name is a key of endpointsMap, so with no selection getBaseUrl resolves to
		// baseProductionUrl.
		String endpointName = "Production";
		return endpointName;
	}
	
	public static String getMarketURL(){
		return "market://details?id=com.sectoralarm.sectoradc";
	}
}
