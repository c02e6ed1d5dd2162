/*
 * Wraps an SSLSocketFactory so that each socket it creates uses the delegate's default cipher
 * suites with the preferred suites moved to the front. Socket creation itself is delegated; after
 * each call the socket's enabled suites are set from the reordered default list. Both suite
 * queries return reordered delegate lists. A preferred suite that the delegate does not list is
 * never added.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class PreferredCipherSSLSocketFactory extends SSLSocketFactory {
    /**
     * Array order is the priority order: after reordering, the first entry here comes first in the
     * result.
     */
    private static final String[] PREFERRED_CIPHER_SUITE = {
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_CBC_SHA",
    };

    /**
     * Performs all socket creation; this class only changes cipher suite order and enablement.
     */
    private final SSLSocketFactory delegate;

    public PreferredCipherSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return setupPreferredDefaultCipherSuites(delegate);
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return setupPreferredSupportedCipherSuites(delegate);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The cast requires the delegate to return an SSLSocket, otherwise a ClassCastException is
        // thrown; the same holds for every createSocket variant.
        Socket socket = delegate.createSocket(host, port);
        ((SSLSocket) socket).setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        ((SSLSocket) socket).setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose is passed through unchanged.
        Socket inSock = delegate.createSocket(socket, host, port, autoClose);
        ((SSLSocket) inSock).setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return inSock;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        ((SSLSocket) socket).setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        ((SSLSocket) socket).setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    /**
     * Walks the preferred list from last to first and inserts each found suite at index 0, so the
     * final order matches the array. Example: defaults [A, RSA_128, B, ECDHE_256] become [RSA_128,
     * A, B, ECDHE_256] after i=3, stay the same for i=2 and i=1 (not present), and become
     * [ECDHE_256, RSA_128, A, B] after i=0.
     */
    private static String[] setupPreferredDefaultCipherSuites(SSLSocketFactory defaultSslSocketFactory) {
        String[] defaultCiphers = defaultSslSocketFactory.getDefaultCipherSuites();
        ArrayList<String> ciphers = new ArrayList<>(Arrays.asList(defaultCiphers));

        // Remove the preferred ciphers from the list and re-insert them at the beginning
        for(int i = PREFERRED_CIPHER_SUITE.length - 1; i >= 0; --i) {
            // remove returns false when the delegate does not offer the suite, so only suites the
            // delegate lists are re-inserted.
            if (ciphers.remove(PREFERRED_CIPHER_SUITE[i])) {
                ciphers.add(0, PREFERRED_CIPHER_SUITE[i]);
            }
        }
        return ciphers.toArray(new String[ciphers.size()]);
    }

    /**
     * Same reordering as the default list, applied to the full supported set; no socket uses this
     * result.
     */
    private static String[] setupPreferredSupportedCipherSuites(SSLSocketFactory defaultSslSocketFactory) {
        String[] allCiphers = defaultSslSocketFactory.getSupportedCipherSuites();
        ArrayList<String> ciphers = new ArrayList<>(Arrays.asList(allCiphers));

        // Remove the preferred ciphers from the list and re-insert them at the beginning
        for(int i = PREFERRED_CIPHER_SUITE.length - 1; i >= 0; --i) {
            if (ciphers.remove(PREFERRED_CIPHER_SUITE[i])) {
                ciphers.add(0, PREFERRED_CIPHER_SUITE[i]);
            }
        }
        return ciphers.toArray(new String[ciphers.size()]);
    }
}
