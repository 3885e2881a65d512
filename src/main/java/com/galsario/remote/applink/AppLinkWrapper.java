/*
 * Wraps one AppLink chosen by an integer type and exposes a single set of getters over every link
 * kind. The constructor asks AppLinkFactory for the concrete link and takes its request from the
 * matching getter on the provider set. Each getter tests the link's runtime class with instanceof
 * and forwards to that class's own method. When the kind does not carry the value, it falls back
 * to a fixed default (null, 0, -1, false or true). Equality and hashing use only the wrapped URI.
 */
package com.galsario.remote.applink;

import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.remote.applink.cachatto.EncryptedAppLink;
import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import partner.PartnerAppLink;
import vendor.VendorAppLink;

public class AppLinkWrapper {

    /**
     * Source-retained, so lint checks arguments against these constants but nothing remains in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            TYPE_DEVICE,
            TYPE_DIRECT,
            TYPE_CACHATTO,
            TYPE_VENDOR,
            TYPE_PARTNER,
    })
    public @interface LinkType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {}

    /**
     * These values have their own numbering, separate from the 0 to 4 build types of
     * DeviceAppLinkBuilder.
     */
    public final static int TYPE_DEVICE = 1;
    public final static int TYPE_DIRECT = 2;
    public final static int TYPE_CACHATTO = 3;
    public final static int TYPE_VENDOR = 4;
    public final static int TYPE_PARTNER = 5;

    public static final String VALUE_NONE = "none";
    public static final String VALUE_SUSPEND = "suspend";

    public final int type;

    /**
     * Final and assigned in every branch of the constructor that does not throw, so it holds a
     * link once construction succeeds.
     */
    private final AppLink link;

    /**
     * A null provider set is allowed and gives each encrypted kind a null request; device and
     * direct links ignore providers entirely. Any type outside 1 to 5 throws
     * IllegalArgumentException before a link is created.
     */
    public AppLinkWrapper(@LinkType int type, Uri uri, AppLinkRequest.ProviderSet providers) {
        this.type = type;
        switch (type) {
            case TYPE_DEVICE: {
                this.link = AppLinkFactory.createDeviceLink(uri);
                break;
            }
            case TYPE_DIRECT: {
                this.link = AppLinkFactory.createDirectLink(uri);
                break;
            }
            case TYPE_CACHATTO: {
                this.link = AppLinkFactory.createCachattoLink(uri,
                        providers != null ? providers.getCachattoProvider() : null);
                break;
            }
            case TYPE_VENDOR: {
                this.link = AppLinkFactory.createVendorLink(uri,
                        providers != null ? providers.getVendorProvider() : null);
                break;
            }
            case TYPE_PARTNER: {
                this.link = AppLinkFactory.createPartnerLink(uri,
                        providers != null ? providers.getPartnerProvider() : null);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported type:" + type);
            }
        }
    }

    /**
     * Only device links carry an auth mode; every other kind reports false here.
     */
    public boolean isNotE3Auth() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.isNotE3AuthMode();
        }
        return false;
    }

    /**
     * Non-device links and device links without a numeric access_permission both give 0, so 0 does
     * not tell them apart.
     */
    public int getAccessPermission() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getAccessPermission();
        }
        return 0;
    }

    /**
     * Each kind exposes the account through its own method; for the encrypted link that method is
     * getUser.
     */
    @Nullable
    public String getAccount() {
        String s = null;
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            s = deviceLink.getAccount();
        } else if (this.link instanceof EncryptedAppLink) {
            EncryptedAppLink encryptedLink = (EncryptedAppLink) link;
            s = encryptedLink.getUser();
        } else if (this.link instanceof VendorAppLink) {
            VendorAppLink vendorLink = (VendorAppLink) link;
            s = vendorLink.getAccount();
        } else if (this.link instanceof PartnerAppLink) {
            PartnerAppLink partnerLink = (PartnerAppLink) link;
            s = partnerLink.getAccount();
        }
        // Every space becomes a plus sign, so a value read as "a b" is returned as "a+b"; null
        // stays null.
        if (s != null) s = s.replace(' ', '+');
        return s;
    }

    /**
     * Builds a bean from the device link's auth_m and auth_i with a null key and returns it only
     * when the bean reports itself valid; non-device links and invalid beans give null.
     */
    public FulongCipherBean getKeystoreKey() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            String authMode = deviceLink.getAuthMode();
            Integer authIndex = deviceLink.getAuthIndex();
            FulongCipherBean bean = new FulongCipherBean.FulongCipherBeanBuilder()
                    .setMethod(authMode)
                    .setIndex(authIndex)
                    .setKey(null)
                    .build();
            if( bean.isValid()) return bean;
        }
        return null;
    }

    /**
     * Non-device links always count as auto-login; for device links the autologin parameter
     * decides, and it also defaults to true when absent.
     */
    public boolean isAutoLogin() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getAutoLogin();
        }
        return true;
    }

    /**
     * Vendor and partner links return their own callback URL, device links return the rmm_callback
     * parameter, and other kinds give null.
     */
    @Nullable
    public String getCallbackUrl() {
        if (this.link instanceof VendorAppLink) {
            VendorAppLink vendorLink = (VendorAppLink) link;
            return vendorLink.getCallbackUrl();
        } else if (this.link instanceof PartnerAppLink) {
            PartnerAppLink partnerLink = (PartnerAppLink) link;
            return partnerLink.getCallbackUrl();
        } else if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getRmmCallback();
        }
        return null;
    }


    /**
     * Compares only the wrapped URIs, so wrappers of different types over the same URI are equal.
     * AppLink.equals, by contrast, also requires the same class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppLinkWrapper that = (AppLinkWrapper) o;
        return ObjectUtils.equals(this.link.uri, that.link.uri);
    }

    /**
     * Only device links carry a cid.
     */
    @Nullable
    public String getCid() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getCid();
        }
        return null;
    }

    /**
     * Only vendor and partner links carry a secondary token.
     */
    @Nullable
    public String getSecondaryToken() {
        if (this.link instanceof VendorAppLink) {
            VendorAppLink vendorLink = (VendorAppLink) link;
            return vendorLink.getSecondaryToken();
        } else if (this.link instanceof PartnerAppLink) {
            PartnerAppLink partnerLink = (PartnerAppLink) link;
            return partnerLink.getSecondaryToken();
        }
        return null;
    }

    /**
     * For the encrypted link, its center value is returned as the gateway.
     */
    @Nullable
    public String getGateway() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getGateway();
        } else if (this.link instanceof EncryptedAppLink) {
            EncryptedAppLink encryptedLink = (EncryptedAppLink) link;
            return encryptedLink.getCenter();
        }
        return null;
    }


    /**
     * Hashes the same URI that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hashCode(this.link.uri);
    }

    /**
     * True only when a device link's ignorecert parameter is exactly "1".
     */
    public boolean isIgnoreCert() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.isIgnoreCert();
        }
        return false;
    }

    /**
     * The device link hex-decodes the mac parameter; a missing or undecodable value gives null.
     */
    @Nullable
    public byte[] getMac() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getMac();
        }
        return null;
    }

    /**
     * Device, encrypted, vendor and partner links each supply a password; direct links fall
     * through to null.
     */
    @Nullable
    public String getPassword() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getPassword();
        } else if (this.link instanceof EncryptedAppLink) {
            EncryptedAppLink encryptedAppLink = (EncryptedAppLink) link;
            return encryptedAppLink.getPassword();
        } else if (this.link instanceof VendorAppLink) {
            VendorAppLink vendorLink = (VendorAppLink) link;
            return vendorLink.getPassword();
        } else if (this.link instanceof PartnerAppLink) {
            PartnerAppLink partnerLink = (PartnerAppLink) link;
            return partnerLink.getPassword();
        }
        return null;
    }

    @Nullable
    public String getResolution() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getResolution();
        }
        return null;
    }

    /**
     * Boxed, so null can mean either a non-device link or a missing or non-numeric init_retry.
     */
    public Integer getInitRetry() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getInitRetry();
        }
        return null;
    }

    @Nullable
    public String getRmmCode() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getRmmCode();
        }
        return null;
    }

    @Nullable
    public String getRmmSessionId() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getRmmSessionId();
        }
        return null;
    }

    @Nullable
    public String getRmmSessionPassword() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getRmmSessionPassword();
        }
        return null;
    }

    @Nullable
    public String getRmmToken() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getRmmToken();
        }
        return null;
    }

    @Nullable
    public String getSos() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getSos();
        }
        return null;
    }

    @Nullable
    public String getShortcut() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getShortcut();
        }
        return null;
    }

    /**
     * 1 means the builder's sos_admin flag was true and 0 means false; null when the value is
     * absent or the link is not a device link.
     */
    public Integer getSosAdmin()    {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getSosAdmin();
        }
        return null;
    }
    /**
     * Device links read sos_category and fall back to category when it is empty.
     */
    public Integer getSosCategory() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getSosCategory();
        }
        return null;
    }

    @Nullable
    public String getDisplayName() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getDisplayName();
        }
        return null;
    }

    /**
     * -1 covers both a non-device link and a missing or non-numeric server_device_type.
     */
    public int getServerDeviceType() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getServerDeviceType();
        }
        return -1;
    }

    @Nullable
    public String getComputerName() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getComputerName();
        }
        return null;
    }

    @Nullable
    public String getUuid() {
        if (this.link instanceof DeviceAppLink) {
            DeviceAppLink deviceLink = (DeviceAppLink) link;
            return deviceLink.getUuid();
        }
        return null;
    }

    /**
     * Returns the full URI text, including every query parameter.
     */
    public String getUriString() {
        return link.uri.toString();
    }
}
