/*
 * Stand-in for the app's own server (see StubServer): every group of its handlers, registered in one
 * place.
 */
package com.caltevel.ouba.server;

final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer server) {
        AccountRoutes.register(server);
        FamilyRoutes.register(server);
        FriendRoutes.register(server);
        MomentRoutes.register(server);
        HomeRoutes.register(server);
        ServiceRoutes.register(server);
        OrderRoutes.register(server);
        AfterSaleRoutes.register(server);
        ShopRoutes.register(server);
    }
}
