/*
 * Part of the backend stand-in (see Backend): horoscopes, mantras, tips and Q&A.
 */
package backend;

class Content {

    static void register(Backend b) {
    }
}
