/*
 * Carries six app identity values as char fields, each 0 until set. app_info fills them and passes
 * the object to VideoClientSetProtocolAppInfo. The class has setters only, so nothing in it reads
 * the values back.
 */
package com.evlavio.net;

public class ST_V_C_APP_INFO {
	
	private char PackageType= 0;
	private char LanguageID= 0;
	private char ClientPlatformType= 0;
	private char ClientBuildNumber= 0;
	private char CustomId= 0;
	private char ProductId= 0;
	
	
	
		public void setPackageType(char PackageType){
			
			this.PackageType = PackageType;
		}
	
		public void setLanguageID(char LanguageID){
			this.LanguageID = LanguageID;
		}
	
		public void setClientPlatformType(char ClientPlatformType){
			this.ClientPlatformType = ClientPlatformType;
		}
	
		public void setClientBuildNumber(char ClientBuildNumber){
			this.ClientBuildNumber = ClientBuildNumber ;
		}
	
		public void setCustomId(char CustomId){
			this.CustomId = CustomId;
		}
	
		public void setProductId(char ProductId){
			this.ProductId = ProductId;
		}

	
}
