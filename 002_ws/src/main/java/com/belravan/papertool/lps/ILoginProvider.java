/*
 * Supplies a user name and a password to code that must log in.
 */
package com.belravan.papertool.lps;

import com.belravan.sdk.common.Password;

public interface ILoginProvider {
	
	public String getName();
	public Password getPassword();

}
