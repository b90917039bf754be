/*
 * Shows a dialog that lets the user pick a client certificate from the application keystore to
 * answer a server's client-certificate challenge, and reports the chosen alias, or null, to the
 * challenge callback. onClientCertChallenge stores the challenge and callback, then on the UI
 * thread does one of three things: it shows the cached dialog with a list built from
 * OMCertService, opens the Android KeyChain picker when the app keystore is empty and system
 * access is on, or answers with null. The Allow and Deny buttons land in onClick, which reads the
 * selection from the list adapter. The dialog, list view and adapter are built once and reused.
 * mInflater must be set before the list view and adapter are first built, since both take their
 * inflater from it.
 */
package oracle.idm.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URL;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.callback.OMClientCertCallback;
import oracle.idm.mobile.callback.OMClientCertUIInputCallback;
import oracle.idm.mobile.util.CredentialStorage;
import oracle.idm.mobile.util.OMCertInfo;
import oracle.idm.mobile.util.OMCertService;
import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * Internal class. Client certificate selection UI for certificates installed in the application
 * keystore, optionally falling back to the Android KeyChain.
 */
class CertificateUIHandler implements OMClientCertCallback, DialogInterface.OnClickListener {

    private static final String TAG = CertificateUIHandler.class.getSimpleName();

    // Certificate list adapter
    private CertificateListAdapter mAdapter;

    // Alias selector dialog
    private AlertDialog mAlertDialog;

    // Available Client certificate map
    private HashMap<String, OMCertInfo> mAvailableCertMap;

    // callback to set alias on.
    private OMClientCertUIInputCallback mCallback;

    // application context
    private Context mContext;

    // Layout inflater
    private LayoutInflater mInflater;

    // UI View of the certificate selector
    private View mCertListView;

    // handle to the OM Authentication manager
    private OMAuthenticationServiceManager mASM;

    // client certificate challenge
    private OMConnectionHandler.OMClientCertChallenge mChallenge;

    /**
     * When true, an empty application keystore opens the KeyChain picker instead of answering
     * null, and the certificate list gets a footer button that opens it;
     * CertificateUIHandlerAppAndSystem sets it after construction.
     */
    protected boolean enableSystemAccess = false;

    // auth URL
    private URL mAuthURL;

    /**
     * Create certificate selector UI object
     *
     * @param asm OMAuthenticationServiceManager handle
     * @throws OMMobileSecurityException if the activity is null
     */
    public CertificateUIHandler(OMAuthenticationServiceManager asm) throws OMMobileSecurityException {
        mASM = asm; //Activity must not be null
        // An Activity is required at creation because the dialog and the KeyChain picker both need
        // one; without it construction fails with ACTIVITY_IS_NULL.
        if (asm.getActivity() == null) {
            throw new OMMobileSecurityException(OMErrorCode.ACTIVITY_IS_NULL, "", asm.getApplicationContext());
        }
        mContext = asm.getApplicationContext();
        // The authentication URL is read once here; its host and port, not the challenge's own,
        // are what the KeyChain picker is later given.
        mAuthURL = mASM.getMobileSecurityService().getMobileSecurityConfig().getAuthenticationURL();
    }

    /**
     * Client certificate challenge input handler.
     *
     * @param challenge certificate challenge info @see OMClientCertChallenge
     * @param callback  callback as processClientCertChallengeResponse
     */
    @Override
    public void onClientCertChallenge(OMConnectionHandler.OMClientCertChallenge challenge, OMClientCertUIInputCallback callback) {
        Log.d(TAG, "onClientCertChallenge " + challenge.toString());
        // The challenge and callback are kept in fields because the answer is sent later, from
        // onClick or the KeyChain callback, after this method has returned.
        mChallenge = challenge;
        mCallback = callback;
        final Activity activity = mASM.getActivity();
        // Ensure activity is valid
        if (activity != null && !activity.isFinishing()) {
            // Dialog work must run on the UI thread; the keystore is queried inside the runnable,
            // so the branch taken reflects the certificates present when it runs.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!getAvailableCertificates().isEmpty()) {
                        AlertDialog alertDialog = getDialog(activity);
                        // Use layout inflater
                        if (mInflater == null) {
                            mInflater = alertDialog.getLayoutInflater();
                        }
                        alertDialog.setView(getCertificateView(alertDialog));
                        alertDialog.show();
                    } else {
                        Log.d(TAG, "No client certificates installed in application keystore!!");
                        if (enableSystemAccess) {
                            invokeSystemClientCertificateDialog();
                        } else {
                            Log.d(TAG, "Proceeding without sending any alias!!");
                            callback.processClientCertChallengeResponse(null, CredentialStorage.APPLICATION_ONLY);
                        }
                    }
                }
            });

        } else {
            Log.e(TAG, "Acitivty reference is null");
            // With no usable Activity no UI can be shown, so the challenge is answered at once
            // with no alias.
            callback.processClientCertChallengeResponse(null, CredentialStorage.APPLICATION_ONLY);
        }
    }

    /**
     * Returns the number of client certificates available in the application keystore
     *
     * @return number of available client certificates
     */
    int installedAliases() {
        // Queries the keystore again on each call rather than reading a cached count.
        return getAvailableCertificates().size();
    }


    /**
     * Configures a dialog.
     *
     * @param activity - Activity references.
     * @return initialized Dialog
     */
    private AlertDialog getDialog(Activity activity) {
        // Built once and kept, so later challenges reuse the same dialog and its cached
        // certificate view. It is not cancelable, so the back key does not close it; both buttons
        // route to this object's onClick.
        if (mAlertDialog == null) {
            //Create an AlertDialog
            mAlertDialog = new AlertDialog.Builder(activity)
                    .setTitle(mContext.getString(R.string.oamms_client_certificate_dialog_title))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.oamms_allow), CertificateUIHandler.this)
                    .setNegativeButton(mContext.getString(R.string.oamms_deny), CertificateUIHandler.this)
                    .create();
        }
        return mAlertDialog;
    }

    /**
     * Dialog button callback handler - fires when Allow or Deny is pressed
     *
     * @param dialog dialog whose button was clicked
     * @param which  button which was clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (mCallback != null) {
                    // User clicked cancel - setting null in response
                    mCallback.processClientCertChallengeResponse(null, CredentialStorage.APPLICATION_ONLY);
                    // Clearing the inflater makes the next challenge take it from the dialog
                    // again; the cached view and adapter keep the one they already hold.
                    mInflater = null; //set to null, so that it can be reused if required
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // User pressed Allow
                Activity activity = mASM.getActivity();
                if (activity != null) {
                    // Dismissal is posted to the UI thread, while the response below is sent right
                    // away on the current thread, so the callback may run before the dialog is
                    // gone.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAlertDialog.dismiss();
                            mInflater = null;
                        }
                    });
                } else {
                    Log.e(TAG, "Activity Reference is null.");
                }
                // perform required checks
                if (!getAvailableCertificates().isEmpty()) {
                    if (mCallback != null) {
                        Log.d(TAG + "_onClick", "Alias = " + mAdapter.getSelectedAlias().getAlias());
                        mCallback.processClientCertChallengeResponse(mAdapter.getSelectedAlias().getAlias(), CredentialStorage.APPLICATION_ONLY);
                    }
                } else {
                    mCallback.processClientCertChallengeResponse(null, CredentialStorage.APPLICATION_ONLY);
                }
                break;
            default:
                //Right now , nothing here but can be used modified based on requirement
        }

    }


    /**
     * Get available client certificates
     *
     * @return Map<String,OMCertInfo> map of available certificates
     */
    private HashMap<String, OMCertInfo> getAvailableCertificates() {
        // The map is created once and reused. Each call queries OMCertService again and puts every
        // certificate into it keyed by common name, so of two certificates sharing a common name
        // only the later one stays.
        if (mAvailableCertMap == null) {
            Log.d(TAG, "Certificate Map is null, initializing the same.");
            mAvailableCertMap = new HashMap<String, OMCertInfo>();
        }

        OMCertService certService = new OMCertService(mContext);

        List<OMCertInfo> availableCertificates;
        try {
            availableCertificates = certService.getAllClientCertificateInfo();
            Log.i(TAG, "Querying installed Client Certificates");
            for (OMCertInfo certificateInfo : availableCertificates) {
                String commonName = certificateInfo.getCommonName();
                mAvailableCertMap.put(commonName, certificateInfo);
            }
            Log.d(TAG, "Client Certificates Available : " + mAvailableCertMap.size());
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return mAvailableCertMap;
    }

    /**
     * Get client certificate dialog view
     *
     * @param dialog dialog that shows the view
     * @return certificate selector view
     */
    private View getCertificateView(final Dialog dialog) {
        // The view is built only on the first call; later calls return it unchanged, so its
        // subtitle, list, adapter and footer reflect the keystore and settings at that time, and
        // the footer listener keeps the dialog passed on that first call.
        if (mCertListView == null) {
            LinearLayout certView = (LinearLayout) mInflater.inflate(R.layout.oamms_client_cert_dialog, (ViewGroup) null);
            TextView subtitle = (TextView) certView.findViewById(R.id.oamms_cert_dialog_subtitle);
            subtitle.setText(mContext.getString(R.string.oamms_client_certificate_dialog_sub_title, mASM.getMobileSecurityService().getMobileSecurityConfig().getAuthenticationURL().toString()));
            ListView listView = (ListView) certView.findViewById(R.id.oamms_cert_dialog_list);
            // Without certificates the list gets no adapter; the only caller reaches here after
            // finding the map non-empty.
            if (!getAvailableCertificates().isEmpty()) {
                mAdapter = new CertificateListAdapter(mContext, R.layout.oamms_certificate_list_row, getAvailableCertificates());
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setAdapter(mAdapter);

                //show option to launch choose system certificate dialog for system certificate
                if (enableSystemAccess) {
                    LinearLayout systemFooter = (LinearLayout) mInflater.inflate(R.layout.oamms_client_cert_system_footer, (ViewGroup) null);
                    // The footer is added as not selectable, so it is not treated as a list entry
                    // in the single-choice selection.
                    listView.addFooterView(systemFooter, null, false);
                    Button systemButton = (Button) systemFooter.findViewById(R.id.oamms_cert_dialog_system_show_bt);
                    systemButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Dismissing the dialog does not fire the Allow or Deny handler, so no
                            // answer is sent from here; the KeyChain picker answers instead, with
                            // SYSTEM_ONLY storage.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                Log.d(TAG, "Dismissing application client certificate dialog!");
                                invokeSystemClientCertificateDialog();
                            }
                        }
                    });
                }
                // support for making rows clickable
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping anywhere on a row forwards to that row's radio button, whose
                        // listener in the adapter records the selection, so row taps and button
                        // taps behave the same.
                        RadioButton rb = (RadioButton) view.findViewById(R.id.certrb);
                        rb.callOnClick();
                    }
                });
            }
            mCertListView = certView;
        }
        return mCertListView;
    }

    /**
     * This calls system client certificate dialog
     */
    private void invokeSystemClientCertificateDialog() {
        Log.d(TAG, "Invoking system client certificate dialog!");
        // Opens the system certificate picker filtered by the challenge's key types and issuers,
        // and hands the chosen alias to the stored callback with SYSTEM_ONLY storage. KeyChain
        // passes null when the user declines, and null is then sent on. URL.getPort gives -1 when
        // the authentication URL names no explicit port.
        KeyChain.choosePrivateKeyAlias(mASM.getActivity(), new KeyChainAliasCallback() {
            public void alias(String alias) {//alias is the user-selected client certificate
                //invoke callback with system certificate info
                mCallback.processClientCertChallengeResponse(alias, CredentialStorage.SYSTEM_ONLY);
            }
        }, mChallenge.getKeys(), mChallenge.getIssuers(), mAuthURL.getHost(), mAuthURL.getPort(), null);
    }

    /**
     * Supplies the adapter with the dialog's inflater; returns null between a button press and the
     * next challenge.
     */
    LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /// ============ Certificate List Adapter ============

    private static class CertificateHolder {
        /**
         * View holder: the row's two text views are kept in the row's tag, so rebinding a recycled
         * row skips the findViewById lookups.
         */
        private TextView hCertNameTv;
        private TextView hCertInfoTv;

        public CertificateHolder(TextView certNameTv, TextView certInfoTv) {
            hCertNameTv = certNameTv;
            hCertInfoTv = certInfoTv;
        }

        public void setCertificateName(String name) {
            hCertNameTv.setText(name);
        }

        public void setCertificateInfo(OMCertInfo cert) {
            // The row's second line shows the certificate's issuedTo value as text.
            hCertInfoTv.setText(cert.issuedTo().toString());
        }
    }

    /**
     * Presents the certificate map as a single-choice list: a snapshot of the map's keys fixes the
     * row order, and aSelectedIndex marks the chosen row, starting at the first.
     */
    private class CertificateListAdapter extends BaseAdapter {
        private int aRowLayoutID;
        private LayoutInflater aInflater;
        private Map<String, OMCertInfo> aAliasMap;
        private List<String> aAliases;
        private int aSelectedIndex = 0;

        public CertificateListAdapter(Context context, int rowID, Map<String, OMCertInfo> map) {
            aAliasMap = map;
            aRowLayoutID = rowID;
            // The inflater is copied from the outer handler at construction, so mInflater must
            // already be set when the adapter is built.
            aInflater = getLayoutInflater();
            aAliases = new ArrayList<String>();
            // The key list is copied once, so later changes to the map's keys do not add or remove
            // rows, while lookups by key still read the live map.
            aAliases.addAll(map.keySet());
        }

        public OMCertInfo getSelectedAlias() {
            // Needs at least one key, since index 0 must exist; the dialog is only shown when the
            // map is non-empty.
            return aAliasMap.get(aAliases.get(aSelectedIndex));
        }

        @Override
        public int getCount() {
            return aAliases.size();
        }

        @Override
        public Object getItem(int position) {
            return aAliasMap.get(aAliases.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows already carry their holder in the tag; only new rows are inflated and
            // given one.
            View rowView = convertView;

            if (rowView == null) {
                rowView = aInflater.inflate(aRowLayoutID, parent, false);
                TextView certNameTv = (TextView) rowView.findViewById(R.id.certNametv);
                TextView certInfoTv = (TextView) rowView.findViewById(R.id.certInfotv);
                rowView.setTag(new CertificateHolder(certNameTv, certInfoTv));
            }
            CertificateHolder holder = (CertificateHolder) rowView.getTag();
            RadioButton rb = (RadioButton) rowView.findViewById(R.id.certrb);
            // Each bind sets the radio state from aSelectedIndex, so a recycled row never shows a
            // stale check.
            rb.setChecked(position == aSelectedIndex);
            String certAlias = aAliases.get(position);
            holder.setCertificateName(certAlias);
            holder.setCertificateInfo(aAliasMap.get(certAlias));
            // The position is stored on the radio button so the shared listener knows which row
            // was tapped. For example, tapping row 2 sets aSelectedIndex to 2, and
            // notifyDataSetInvalidated redraws every row so only row 2 is checked.
            rb.setTag(Integer.valueOf(position));
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aSelectedIndex = (Integer) v.getTag();
                    notifyDataSetInvalidated();
                }
            });

            return rowView;
        }
    }
}
