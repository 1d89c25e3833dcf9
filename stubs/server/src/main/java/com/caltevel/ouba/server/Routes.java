package com.caltevel.ouba.server;

/** Every group of handlers of the server stand-in, registered in one place. */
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
