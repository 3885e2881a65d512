/*
 * Query criteria on user id, SSO flag and password nullness; boxed Booleans let each flag also be
 * null.
 */
package com.galsario.remote.database;

public class UserFilter implements Query {

    public String userId;
    public Boolean isSso;
    public Boolean containPwdNull;

    public UserFilter(String userId, Boolean isSSO, Boolean containPwdNull) {
        this.userId = userId;
        this.isSso = isSSO;
        this.containPwdNull = containPwdNull;
    }


}
