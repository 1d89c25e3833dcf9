package com.caltevel.ouba.server;

/** Every group of handlers of the server stand-in, registered in one place. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer server) {
    }
}
