/*
 * Presents a certificate warning dialog whose title, message, buttons and certificate chain come
 * from a serializable builder stored in the fragment arguments, so they survive recreation.
 * onCreate copies the builder's cancelable flag onto the fragment. onCreateDialog inflates the
 * layout, binds the message and certificate details, and adds only the title and buttons the
 * builder defines. When certificates exist, a collapsed details section reveals a spinner that
 * switches the shown subject, serial, issuer, validity dates and SHA-256 and SHA-1 fingerprints.
 * Button clicks come back through onClick, which routes them to the positive or negative listener.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.SslCertDialogBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ViewUtils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslCertAlertDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String SSL_CERT_TAG = "DIALOG_SSL_CERT_TAG";
    private final Logger log = LoggerFactory.getLogger("ST-SSLCertAlertDialog");

    /**
     * The whole builder, certificates included, is stored under this key rather than as separate
     * values.
     */
    private static final String ARGUMENT_KEY = "DATA";

    /**
     * Plain fields, not kept in the arguments, so they must be set again on a recreated fragment;
     * onClick skips whichever is null.
     */
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    private SslCertDialogBinding binding;

    /**
     * Each text has a String form and a resource-id form; a non-null String (a non-empty one for
     * the message) wins, and an id of 0 means unset. Every setter returns the builder so calls
     * chain.
     */
    public static class SslCertAlertBuilder implements Serializable {
        private String title;
        @StringRes
        private int titleId;
        private X509Certificate[] certificates;
        private String message;
        @StringRes
        private int messageId;
        /**
         * When true, hides the ignoreText view; it does not affect the certificate details.
         */
        private boolean hideCertificates;
        @StringRes
        private int negativeButtonId;
        private String negativeButton;
        @StringRes
        private int positiveButtonId;
        private String positiveButton;
        /**
         * Applied both to the fragment in onCreate and to the AlertDialog builder;
         * canceledOnTouchOutside is applied to the created dialog separately.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public SslCertAlertBuilder setTitleId(@StringRes int titleId) {
            this.titleId = titleId;
            return this;
        }

        public SslCertAlertBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SslCertAlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SslCertAlertBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public SslCertAlertBuilder setCertificates(X509Certificate[] certificates) {
            this.certificates = certificates;
            return this;
        }

        /**
         * Only creates the fragment with this builder as its argument; the caller still has to
         * show it, for example through a FragmentManager.
         */
        public SslCertAlertDialog show() {
            SslCertAlertDialog dialog = new SslCertAlertDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARGUMENT_KEY, this);
            dialog.setArguments(bundle);

            return dialog;
        }

        public SslCertAlertBuilder setHideCertificates(boolean hideCertificates) {
            this.hideCertificates = hideCertificates;
            return this;
        }

        public SslCertAlertBuilder setMessageId(@StringRes int messageId) {
            this.messageId = messageId;
            return this;
        }

        public SslCertAlertBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SslCertAlertBuilder setNegativeButtonId(@StringRes int negativeButtonId) {
            this.negativeButtonId = negativeButtonId;
            return this;
        }

        public SslCertAlertBuilder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public SslCertAlertBuilder setPositiveButtonId(@StringRes int positiveButtonId) {
            this.positiveButtonId = positiveButtonId;
            return this;
        }

        public SslCertAlertBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }
    }

    /**
     * Writes each byte as two uppercase hex digits, with the separator between bytes but not after
     * the last. Bytes {0x0A, 0xFF} with ':' give "0A:FF", since a negative byte formats as its
     * unsigned value. An empty array gives an empty string.
     */
    private static String toHex(byte[] bytes, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02X", bytes[i]));
            if (i != bytes.length - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the fragment has no arguments or nothing is stored under ARGUMENT_KEY.
     */
    @Nullable
    private SslCertAlertBuilder getBuilder() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            return (SslCertAlertBuilder) bundle.getSerializable(ARGUMENT_KEY);
        }
        return null;
    }

    /**
     * Hashes the certificate's DER bytes with the named digest and returns them as space-separated
     * hex, so a 32-byte SHA-256 result gives 32 pairs and 31 spaces. A null certificate, an
     * encoding failure or an algorithm name the provider lacks each give an empty string.
     */
    private static String fingerprint(X509Certificate x509Certificate, String algorithm) {
        if (x509Certificate == null) return "";

        try {
            // Get the DER encoded form of the cert and calculate its fingerprint.
            byte[] der = x509Certificate.getEncoded();
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(der);

            return toHex(digest, ' ');
        } catch (CertificateEncodingException | NoSuchAlgorithmException ex) {
        }
        return "";
    }

    /**
     * Labels each certificate by its subject common name, or by the full subject name when the
     * common name is empty. The list keeps the array order, so a spinner position indexes
     * certificates directly.
     */
    private void setupCertSpinner(X509Certificate[] certificates) {
        List<String> certList = new ArrayList<>();

        for (X509Certificate certificate : certificates) {
            SslCertificate cert = new SslCertificate(certificate);
            if (!TextUtils.isEmpty(cert.getIssuedTo().getCName())) {
                certList.add(cert.getIssuedTo().getCName());
            } else {
                certList.add(cert.getIssuedTo().getUName());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, certList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.certSpinner.setAdapter(adapter);
        binding.certSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Redraws every detail field for the chosen certificate; onNothingSelected leaves
                // the last one shown.
                X509Certificate x509Certificate = certificates[position];
                showCertificate(x509Certificate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the message and, when certificates exist, wires the details link and spinner. A null
     * or empty certificate array hides the link and returns early, so the detail fields are never
     * filled.
     */
    private void bindBuilder(@NonNull View sslContainerView, @NonNull SslCertAlertBuilder builder) {
        binding.ignoreText.setVisibility(builder.hideCertificates ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(builder.message)) {
            binding.error.setText(builder.message);
        } else if (builder.messageId != 0) {
            binding.error.setText(builder.messageId);
        }

        if (builder.certificates == null || builder.certificates.length == 0) {
            binding.showDetail.setVisibility(View.GONE);
            return;
        }

        binding.showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the details and spinner; because the link is then hidden, it cannot be
                // clicked again.
                binding.detailLayout.setVisibility(View.VISIBLE);
                binding.certSpinner.setVisibility(View.VISIBLE);
                binding.showDetail.setVisibility(View.GONE);
            }
        });
        ViewUtils.underline(binding.showDetail);

        setupCertSpinner(builder.certificates);
        // Fills the details with the first certificate before any spinner selection, so they are
        // ready when the section opens.
        showCertificate(builder.certificates[0]);
    }

    private void showCertificate(@NonNull X509Certificate x509Certificate) {
        SslCertificate sslCertificate = new SslCertificate(x509Certificate);
        String issuedToCn = sslCertificate.getIssuedTo().getCName();
        // BigInteger.toByteArray is two's complement, so a serial of 0x80 yields bytes {0x00,
        // 0x80} and shows as "00:80".
        String serial = toHex(x509Certificate.getSerialNumber().toByteArray(), ':');
        String issuedByCn = sslCertificate.getIssuedBy().getCName();

        // A fixed day/month/year order, whatever the locale.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String issuedON = dateFormat.format(sslCertificate.getValidNotBeforeDate());
        String expiresON = dateFormat.format(sslCertificate.getValidNotAfterDate());

        String fingerprintSHA256 = fingerprint(x509Certificate, "SHA256");
        String fingerprintSHA1 = fingerprint(x509Certificate, "SHA1");

        binding.issuedTo.setText(issuedToCn);
        binding.serialNumber.setText(serial);
        binding.issuedBy.setText(issuedByCn);
        binding.issuedOn.setText(issuedON);
        binding.expiresOn.setText(expiresON);
        binding.fingerprintSha256.setText(fingerprintSHA256);
        binding.fingerprintSha1.setText(fingerprintSHA1);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View content = getActivity().getLayoutInflater().inflate(R.layout.ssl_cert_dialog, null);
        binding = SslCertDialogBinding.bind(content);

        SslCertAlertBuilder builder = getBuilder();
        if (builder == null) {
            // can not create dialog without builder
            throw new IllegalArgumentException("SSLCertAlertDialog create with illegal argument");
        } else {
            bindBuilder(content, builder);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setView(content)
                .setCancelable(builder.cancelable);

        // Title, negative and positive buttons follow the same rule: a non-null String first, else
        // a non-zero resource id, else the element is left out.
        if (builder.title != null) {
            dialogBuilder.setTitle(builder.title);
        } else if (builder.titleId != 0) {
            dialogBuilder.setTitle(builder.titleId);
        }

        if (builder.negativeButton != null) {
            // This fragment is the click listener, so onClick sees each press and forwards it.
            dialogBuilder.setNegativeButton(builder.negativeButton, this);
        } else if (builder.negativeButtonId != 0) {
            dialogBuilder.setNegativeButton(builder.negativeButtonId, this);
        }

        if (builder.positiveButton != null) {
            dialogBuilder.setPositiveButton(builder.positiveButton, this);
        } else if (builder.positiveButtonId != 0) {
            dialogBuilder.setPositiveButton(builder.positiveButtonId, this);
        }

        AlertDialog dialog = dialogBuilder.create();
        // Set on the created dialog because AlertDialog.Builder has no option for it.
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        return dialog;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons are routed; any other value, such as a neutral
        // button, is ignored.
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which);
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DialogFragment applies its own cancelable flag to the dialog it shows, so the flag is
        // copied from the builder here. With no builder the default stays, and onCreateDialog
        // later throws.
        SslCertAlertBuilder builder = getBuilder();
        if (builder == null) {
            return;
        }

        setCancelable(builder.cancelable);
    }
}
