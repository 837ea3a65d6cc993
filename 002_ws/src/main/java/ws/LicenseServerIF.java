/*
 * Declares the remote operations of a license server as an RMI Remote interface, and every method
 * throws RemoteException so that transport failures reach the caller. The calls cover the server
 * version, a message of the day, statistics, the server log, stored licenses and sublicenses,
 * users, credit balances, and info, email address and level values. Many getters come in two
 * forms: one with no argument and a Specific form that takes one more String, and the setters
 * follow the same pattern. Every value returned is a String except from the credit methods, which
 * return an int.
 */
package ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LicenseServerIF extends Remote
{
    String getLicenseServerVersion() throws RemoteException;

    String getMOTD() throws RemoteException;

    void setMOTD(String p0) throws RemoteException;

    String getStatistics() throws RemoteException;

    void deleteAllData(String p0) throws RemoteException;

    String getLicense(String p0) throws RemoteException;

    String getLicenseList() throws RemoteException;

    String getLicenseListSpecific(String p0) throws RemoteException;

    void addLicense(String p0) throws RemoteException;

    String createSublicense(String p0) throws RemoteException;

    /**
     * The only method here with named parameters: it takes the license string, a long validuntil,
     * four int limits and three strings for options and extra info, where createSublicense takes a
     * single String.
     */
    String createSublicenseVerbose(final String license, final long validuntil, final int users, final int instances, final int sessions, final int duration, final String allowedoptions, final String addinfo, final String userinfo) throws RemoteException;

    void deallocateSublicense(String p0) throws RemoteException;

    void addUser(String p0, String p1, String p2, String p3) throws RemoteException;

    void deleteUser(String p0) throws RemoteException;

    String getUserData(String p0) throws RemoteException;

    int getCreditBalance() throws RemoteException;

    int getCreditBalanceSpecific(String p0) throws RemoteException;

    int addCredits(String p0, int p1) throws RemoteException;

    int giveCredits(String p0, int p1) throws RemoteException;

    int takeCredits(String p0, int p1) throws RemoteException;

    String getInfo() throws RemoteException;

    String getInfoSpecific(String p0) throws RemoteException;

    void setInfoSpecific(String p0, String p1) throws RemoteException;

    void setInfo(String p0) throws RemoteException;

    String getEmailAdress() throws RemoteException;

    void setEmailAdress(String p0) throws RemoteException;

    String getEmailAdressSpecific(String p0) throws RemoteException;

    void setEmailAdressSpecific(String p0, String p1) throws RemoteException;

    String getUserLevel() throws RemoteException;

    String getUserLevelSpecific(String p0) throws RemoteException;

    void setUserLevelSpecific(String p0, String p1) throws RemoteException;

    String getServerLog() throws RemoteException;

    void deleteServerLog() throws RemoteException;

    String getUserList() throws RemoteException;
}
