/*
 * Two permission kinds, one for recording and one for file transfer.
 */
package com.galsario.remote;

public enum PermissionKind {
    AV_RECORD_PERMISSION,
    FILE_TRANSFER_PERMISSION,

}
