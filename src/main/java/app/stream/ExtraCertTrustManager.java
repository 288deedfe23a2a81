/*
 * Client certificate checks and getAcceptedIssuers pass straight to the delegate. The three
 * server-check overloads share one pattern: try the delegate, retry once with the extra
 * certificate appended, then pin against the chain as received. They differ only in where the peer
 * host and port come from.
 */
package app.stream;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/** Delega en el trust manager dado; si rechaza la cadena del servidor, reintenta añadiendo un certificado extra y después comprueba la cadena con StreamHelper. */
public final class ExtraCertTrustManager extends X509ExtendedTrustManager {
	public final X509ExtendedTrustManager delegate;
	public final X509Certificate extraCertificate;

	public ExtraCertTrustManager(X509ExtendedTrustManager delegate, X509Certificate extraCertificate) {
		this.delegate = delegate;
		this.extraCertificate = extraCertificate;
	}

	@Override public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
		// The getClass calls are null checks: a null chain or auth type throws
		// NullPointerException before the delegate is called.
		chain.getClass();
		authType.getClass();
		this.delegate.checkClientTrusted(chain, authType, engine);
	}

	@Override public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
		chain.getClass();
		authType.getClass();
		this.delegate.checkClientTrusted(chain, authType, socket);
	}

	@Override public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		chain.getClass();
		authType.getClass();
		this.delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
		chain.getClass();
		authType.getClass();
		X509ExtendedTrustManager x509Et = this.delegate;
		try {
			x509Et.checkServerTrusted(chain, authType, engine);
		} catch (CertificateException failure) {
			int oldLen = chain.length;
			// For example, a two-certificate chain becomes a three-element copy whose last slot
			// holds extraCertificate, and the caller's array is not modified.
			Object[] extended = Arrays.copyOf(chain, oldLen + 1);
			extended[oldLen] = this.extraCertificate;
			x509Et.checkServerTrusted((X509Certificate[]) extended, authType, engine);
		}
		// Pinning gets the original chain, not the extended copy, and with no engine the host is
		// null and the port falls back to 443.
		StreamHelper.verifyPinnedChain(chain, authType, engine != null ? engine.getPeerHost() : null, engine != null ? engine.getPeerPort() : 443);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
		chain.getClass();
		authType.getClass();
		X509ExtendedTrustManager x509Et = this.delegate;
		try {
			x509Et.checkServerTrusted(chain, authType, socket);
		} catch (CertificateException primary) {
			int orig = chain.length;
			Object[] sixth = Arrays.copyOf(chain, orig + 1);
			sixth[orig] = this.extraCertificate;
			x509Et.checkServerTrusted((X509Certificate[]) sixth, authType, socket);
		}

		// The host is taken from the in-progress handshake session. A non-SSL socket or a missing
		// session leaves it null.
		SSLSocket sslManager = socket instanceof SSLSocket ? (SSLSocket) socket : null;
		String handshake = null;
		if (sslManager != null) {
			SSLSession cipher = sslManager.getHandshakeSession();
			if (cipher != null) handshake = cipher.getPeerHost();
		}

		// A null socket makes the port default to 443, the same as in the engine overload.
		StreamHelper.verifyPinnedChain(chain, authType, handshake, socket != null ? socket.getPort() : 443);
	}

	@Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		chain.getClass();
		authType.getClass();
		X509TrustManager x509Tm = this.delegate;
		try {
			x509Tm.checkServerTrusted(chain, authType);
		} catch (CertificateException primary) {
			int orig = chain.length;
			Object[] sixth = Arrays.copyOf(chain, orig + 1);
			sixth[orig] = this.extraCertificate;
			x509Tm.checkServerTrusted((X509Certificate[]) sixth, authType);
		}

		// This overload has no connection to ask, so pinning always runs with a null host and port
		// 443.
		StreamHelper.verifyPinnedChain(chain, authType, null, 443);
	}

	@Override public X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] realCerts = this.delegate.getAcceptedIssuers();
		// This is a null check on the delegate's result, which is then returned as it is.
		realCerts.getClass();
		return realCerts;
	}
}
