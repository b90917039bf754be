// Stand-in for the identity SDK: server and client certificates kept in local Java key store files of the app.
package oracle.idm.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import oracle.idm.mobile.OMErrorCode;
import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.callback.OMCertServiceCallback;

/**
 * Keeps accepted server certificates and imported client keys in two key store files in the app's
 * files directory. Each store is loaded afresh on every call, a missing file gives an empty store,
 * and both are locked with the Base64 of OMMobileSecurityService.getKey's bytes.
 * checkServerTrustedInLocalStore throws the caller's failure when the server store is empty or
 * rejects the chain. A client import asks for the PKCS#12 password, copies each key entry into the
 * client store and reports the first one to the callback. getPrivateEntry reads the app store
 * unless storage is SYSTEM_ONLY, and the system KeyChain unless it is APPLICATION_ONLY.
 */
public class OMCertService {
    private final Context context;

    public OMCertService(Context context) {
        this(context, CredentialStorage.APPLICATION_ONLY);
    }

    /** Accepted server certificates are kept in the app's store whatever the client certificate storage. */
    public OMCertService(Context context, CredentialStorage storage) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static X509Certificate convertToX509Certificate(Bundle bundle) {
        return SslCertificate.restoreState(bundle).getX509Certificate();
    }

    /** Returns normally when the app's accepted server certificates trust the chain; else throws failure. */
    public void checkServerTrustedInLocalStore(X509Certificate[] chain, String authType, CertificateException failure)
        throws CertificateException, KeyStoreException, NoSuchAlgorithmException {
        KeyStore store = loadServerStore();
        if (store.size() == 0) {
            throw failure;
        }
        try {
            OMConnectionHandler.trustManager(store).checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            failure.initCause(e);
            throw failure;
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
    }

    public void importServerCertificate(X509Certificate certificate) throws CertificateException {
        try {
            KeyStore store = loadServerStore();
            store.setCertificateEntry(certificate.getSubjectX500Principal().getName() + "#"
                                      + certificate.getSerialNumber().toString(16), certificate);
            save(store, file("oamms_server_certs"));
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
    }

    public List<OMCertInfo> getAllClientCertificateInfo() throws CertificateException {
        List<OMCertInfo> result = new ArrayList<OMCertInfo>();
        try {
            KeyStore store = loadClientStore();
            for (String alias : Collections.list(store.aliases())) {
                if (store.isKeyEntry(alias)) {
                    result.add(new OMCertInfo(alias, (X509Certificate) store.getCertificate(alias)));
                }
            }
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
        return result;
    }

    /** The key and chain for the alias, from the app's store or, for SYSTEM_ONLY, from the system KeyChain. */
    public KeyStore.PrivateKeyEntry getPrivateEntry(String alias, CredentialStorage from)
        throws GeneralSecurityException, InterruptedException, KeyChainException {
        if (from != CredentialStorage.SYSTEM_ONLY) {
            KeyStore store = loadClientStore();
            if (store.isKeyEntry(alias)) {
                return (KeyStore.PrivateKeyEntry) store.getEntry(alias, new KeyStore.PasswordProtection(password()));
            }
            if (from == CredentialStorage.APPLICATION_ONLY) {
                throw new KeyStoreException("No client certificate with alias " + alias);
            }
        }
        return new KeyStore.PrivateKeyEntry(KeyChain.getPrivateKey(context, alias),
                                            KeyChain.getCertificateChain(context, alias));
    }

    /** Asks for the PKCS#12 file's password, then adds its keys to the app's store and answers the callback. */
    public void importClientCertificate(Activity activity, final File file, final OMCertServiceCallback callback) {
        final EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity).setTitle(file.getName()).setView(password).setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    importClientCertificate(file, password.getText().toString(), callback);
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.processClientCertifcateImportResponse(null, new OMMobileSecurityException(
                        OMErrorCode.CLIENT_CERT_IMPORT_USER_CANCELED, null, context));
                }
            }).show();
    }

    void importClientCertificate(File file, String password, OMCertServiceCallback callback) {
        if (password.isEmpty()) {
            callback.processClientCertifcateImportResponse(null, new OMMobileSecurityException(
                OMErrorCode.CLIENT_CERT_IMPORT_EMPTY_PASSWORD, null, context));
            return;
        }
        OMCertInfo imported = null;
        try {
            KeyStore source = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(file);
            try {
                source.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            KeyStore store = loadClientStore();
            for (String alias : Collections.list(source.aliases())) {
                if (source.isKeyEntry(alias)) {
                    KeyStore.Entry entry = source.getEntry(alias, new KeyStore.PasswordProtection(password.toCharArray()));
                    store.setEntry(alias, entry, new KeyStore.PasswordProtection(password()));
                    if (imported == null) {
                        imported = new OMCertInfo(alias, (X509Certificate) source.getCertificate(alias));
                    }
                }
            }
            if (imported == null) {
                throw new KeyStoreException("No private key in " + file);
            }
            save(store, file("oamms_client_certs"));
        } catch (IOException e) {
            boolean wrongPassword = e.getCause() instanceof UnrecoverableKeyException;
            callback.processClientCertifcateImportResponse(null, new OMMobileSecurityException(
                wrongPassword ? OMErrorCode.CLIENT_CERT_IMPORT_INVALID_PASSWORD : OMErrorCode.CLIENT_CERT_IMPORT_FAILED,
                null, context));
            return;
        } catch (GeneralSecurityException e) {
            callback.processClientCertifcateImportResponse(null, new OMMobileSecurityException(
                OMErrorCode.CLIENT_CERT_IMPORT_FAILED, null, context));
            return;
        }
        callback.processClientCertifcateImportResponse(imported, null);
    }

    KeyStore loadServerStore() throws KeyStoreException {
        return load(file("oamms_server_certs"));
    }

    private KeyStore loadClientStore() throws KeyStoreException {
        return load(file("oamms_client_certs"));
    }

    private File file(String name) {
        return new File(context.getFilesDir(), name + "." + KeyStore.getDefaultType());
    }

    private KeyStore load(File file) throws KeyStoreException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    store.load(in, password());
                } finally {
                    in.close();
                }
            } else {
                store.load(null, null);
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
        return store;
    }

    private void save(KeyStore store, File file) throws KeyStoreException {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                store.store(out, password());
            } finally {
                out.close();
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
    }

    /** The stores are protected with the app's key (OMMobileSecurityService.getKey). */
    private char[] password() throws KeyStoreException {
        try {
            return Base64.getEncoder().encodeToString(OMMobileSecurityService.getKey(context).getEncoded()).toCharArray();
        } catch (OMMobileSecurityException e) {
            throw new KeyStoreException(e.getErrorMessage(), e);
        }
    }
}
