/*
 * Part of the backend stand-in (see Backend): wallets, talk time, gateways (which answer unpaid) and purchase history.
 */
package backend;

class Payments {

    static void register(Backend b) {
    }
}
