/*
 * Persists login accounts in ExternalPrefsUtils: each password is AES-encrypted with its account
 * name under "*"+account, all accounts are kept as one comma-terminated string under "*accounts",
 * and the last used account sits under "*recent_account". saveAccount writes all three,
 * getAccounts lists newest first, and getRecentAccount pairs the recent account with its decrypted
 * password. The shared store must be initialized before use, as wx365you ThirdPartySdk.init does.
 */
package com.lannoria.wx365you;

import android.text.TextUtils;

import com.zengamelib.annotation.Keep;
import com.zengamelib.security.AESUtils;
import com.zengamelib.utils.ExternalPrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Keep
public class AccountUtils {
    
    public final static String SYMBOL = "*";
    public final static String ACCOUNTS = SYMBOL + "accounts";
    public final static String RECENT_ACCOUNT = SYMBOL + "recent_account";
    
    static ExternalPrefsUtils utils = ExternalPrefsUtils.getInstance();
    
    public static void saveAccount(String account, String psw) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw))
            return;
        savePassword(account, psw);
        String accounts = utils.getString(ACCOUNTS, "");
        // Wrapping in commas matches whole names only: for "alice,bob," the search for ",bob,"
        // finds ",alice,bob,", while "bo" looks for ",bo," and is appended as a new entry.
        if (TextUtils.isEmpty(accounts) || ("," + accounts).indexOf("," + account + ",") < 0) {
            accounts = accounts + account + ",";
            utils.saveString(ACCOUNTS, accounts);
        }
        // Runs even for an already listed account, so logging in again makes it the recent one.
        if (!utils.getString(RECENT_ACCOUNT, "").equals(account))
            utils.saveString(RECENT_ACCOUNT, account);
    }
    
    /**
     * Copies the password to the new name before deleting the old entry; when the old account has
     * no stored password nothing changes.
     */
    public static void replaceAccount(String oldAccount, String updateAccount) {
        if (TextUtils.isEmpty(oldAccount) || TextUtils.isEmpty(updateAccount))
            return;
        String psw = getPassword(oldAccount);
        if (TextUtils.isEmpty(psw)) {
            return;
        }
        saveAccount(updateAccount, psw);
        deleteAccount(oldAccount);
    }
    
    public static void deleteAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        String accounts = utils.getString(ACCOUNTS, "");
        if (!TextUtils.isEmpty(accounts) || accounts.indexOf(account) > -1) {
            // Example: ",alice,bob," with "alice" becomes ",bob,", and substring(1) leaves "bob,".
            accounts = ("," + accounts).replace("," + account + ",", ",").substring(1);
            utils.saveString(ACCOUNTS, accounts);
        }
        // The encrypted password entry is removed in every case.
        utils.remove(SYMBOL + account);
    }
    
    public static ArrayList<String> getAccounts() {
        ArrayList<String> list = null;
        String accounts = utils.getString(ACCOUNTS, "");
        if (!TextUtils.isEmpty(accounts)) {
            // "alice,bob," splits to [alice, bob] because split drops the trailing empty piece,
            // and the reverse gives [bob, alice], newest first; with nothing stored the method
            // returns null, not an empty list.
            List<String> source = Arrays.asList(accounts.split(",")); 
        	Collections.reverse(source);
        	list = new ArrayList<String>(source);
        }
        return list;
    }
    
    /**
     * Returns null when there is no recent account or its password is missing or empty.
     */
    public static String[] getRecentAccount() {
        String account = utils.getString(RECENT_ACCOUNT, "");
        if (!TextUtils.isEmpty(account)) {
            String password = getPassword(account);
            if (!TextUtils.isEmpty(password))
                return new String[] {
                        account, password
                };
        }
        return null;
    }
    
    public static void savePreviousRecentAccount() {
        // The "*save_previous" flag is set after the first call whatever happens, so the
        // unprefixed "recent_account" and "recent_password" keys are read at most once.
        if (getRecentAccount() == null && !utils.getBoolean(SYMBOL + "save_previous", false)) {
            String account = utils.getString("recent_account", "");
            String password = utils.getString("recent_password", "");
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    saveAccount(account, password);
            }
        }
        utils.saveBoolean(SYMBOL + "save_previous", true);
    }
    
    public static void savePassword(String account, String pid) {
        // The account name is both part of the key and the key argument to AESUtils, so renaming
        // needs re-encryption, as replaceAccount does.
        utils.saveString(SYMBOL + account, AESUtils.encrypt(pid, account));
    }
    
    public static String getPassword(String account) {
        String encryptPwd = utils.getString(SYMBOL + account, "");
        return !TextUtils.isEmpty(encryptPwd)? AESUtils.decrypt(encryptPwd, account) : null;
    }

}
