/*
 * Immutable request that pairs a required AccountItem with an optional ApiResult task, an int type
 * and an optional certificate array, all set through the nested Builder. The static factories are
 * shortcuts over the Builder for common combinations. The private constructor rejects a missing
 * account, so every instance has a non-null account, while task and certificates may be null and
 * type is 0 unless set.
 */
package com.galsario.remote;

import com.galsario.fulong.task.ApiResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.cert.X509Certificate;

public class ConnectionRequest {
    private final AccountItem account;
    @Nullable
    private final ApiResult task;
    private final int type;
    @Nullable
    private final X509Certificate[] certificates;

    /**
     * Type 1 with no task and no certificates.
     */
    public static ConnectionRequest createDefault(@NonNull AccountItem account) {
        return new Builder().setAccount(account)
                .setType(1)
                .build();
    }

    public static ConnectionRequest createWithCertificates(@NonNull AccountItem account, int type,
                                                           @Nullable X509Certificate[] certificates) {
        // Passing null to setTask has the same effect as never calling it, since the builder field
        // already starts as null.
        return new Builder().setAccount(account)
                .setTask(null)
                .setType(type)
                .setCertificates(certificates)
                .build();
    }

    public static ConnectionRequest createWithTask(@NonNull AccountItem account, @Nullable ApiResult task,
                                                   int type) {
        return new Builder().setAccount(account)
                .setTask(task)
                .setType(type)
                .build();
    }

    public static ConnectionRequest createWithTaskAndCertificates(@NonNull AccountItem account, @Nullable ApiResult task,
                                                                  int type, @Nullable X509Certificate[] certificates) {
        return new Builder().setAccount(account)
                .setTask(task)
                .setType(type)
                .setCertificates(certificates)
                .build();
    }

    /**
     * Same as createDefault except that type is 2.
     */
    public static ConnectionRequest createAlternate(@NonNull AccountItem account) {
        return new Builder().setAccount(account)
                .setType(2)
                .build();
    }

    public AccountItem getAccount() {
        return account;
    }

    /**
     * Returns the array the builder was given, so element changes made by one holder are seen by
     * all holders.
     */
    public X509Certificate[] getCertificates() {
        return certificates;
    }

    public ApiResult getTask() {
        return task;
    }

    public int getType() {
        return type;
    }

    /**
     * The account check runs after the fields are copied, so build() is where a missing account
     * surfaces: new Builder().setType(1).build() throws IllegalArgumentException.
     */
    private ConnectionRequest(Builder builder) {
        task = builder.task;
        type = builder.type;
        account = builder.account;
        certificates = builder.certificates;
        if (account == null) {
            throw new IllegalArgumentException("IllegalArgumentException, account should not null");
        }
    }

    /**
     * The builder is mutable and can be reused; each build() reads its current fields, so two
     * builds share the same certificate array and task references.
     */
    public static class Builder {
        private ApiResult task;
        private AccountItem account;
        private X509Certificate[] certificates;
        /**
         * A request built without setType keeps type 0, which none of the factories produce.
         */
        private int type = 0;

        public Builder setAccount(AccountItem account) {
            this.account = account;
            return this;
        }

        public ConnectionRequest build() {
            return new ConnectionRequest(this);
        }

        public Builder setCertificates(X509Certificate[] certificates) {
            this.certificates = certificates;
            return this;
        }

        public Builder setTask(ApiResult task) {
            this.task = task;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
