/*
 * Part of the backend stand-in (see Backend): categories, astrologer lists and filters, profiles, reviews, follows and tips.
 */
package backend;

class Discover {

    static void register(Backend b) {
    }
}
