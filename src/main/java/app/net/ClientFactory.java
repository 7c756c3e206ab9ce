package app.net;

/**
 * A class named by the manifest meta-data "prisario_okhttp_client_factory"; HttpClient creates it
 * and calls init once, before it builds the shared client.
 */
public interface ClientFactory {

    void init();
}
