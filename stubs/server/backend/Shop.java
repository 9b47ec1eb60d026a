/*
 * Part of the backend stand-in (see Backend): products, carts, coupons, addresses and orders.
 */
package backend;

class Shop {

    static void register(Backend b) {
    }
}
