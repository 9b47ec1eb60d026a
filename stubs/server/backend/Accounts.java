/*
 * Part of the backend stand-in (see Backend): sign-in by OTP, social and password, referral, sign-out, profiles and accounts.
 */
package backend;

class Accounts {

    static void register(Backend b) {
    }
}
