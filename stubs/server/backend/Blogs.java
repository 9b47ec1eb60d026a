/*
 * Part of the backend stand-in (see Backend): video blogs and their views.
 */
package backend;

class Blogs {

    static void register(Backend b) {
    }
}
