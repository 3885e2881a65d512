/*
 * Converts a finished task result into an UnlockResult with a small local status code. For a
 * failed task it also attaches the certificates and, when the task carries an ApiResult, its
 * summary message and result code.
 */
package com.galsario.remote.unlock;

import androidx.annotation.NonNull;

import com.galsario.fulong.task.ApiResult;
import com.galsario.remote.BaseResult;
import com.galsario.remote.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnlockResult extends BaseResult {

    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Unlock");

    public UnlockResult(int status) {
        super(status);
    }

    @NonNull
    public static UnlockResult fromResource(TaskResult resource) {
        // -100 is the fallback, kept for a null resource and for any failure code not listed
        // below; for example, code 3 stays -100.
        int status = -100;
        if (null == resource) {
            return new UnlockResult(status);
        }

        // A success returns at once with status 0 and no certificates, message or detail.
        if (TaskResult.Status.SUCCESS == resource.status) {
            status = 0;
            return new UnlockResult(status);
        }

        int resultCode = resource.code;
        ApiResult apiResult = resource.task;

        // Several failure codes share a status: 8, 9 and 0 all become 1, while 12 becomes 5.
        switch (resultCode) {
            case 15:
                status = 7;
                break;
            case 12:
                status = 5;
                break;
            case 13:
                status = 6;
                break;
            case 7:
                status = 3;
                break;
            case 8:
            case 9:
            case 0:
                status = 1;
                break;
            case 6:
                status = 2;
                break;
            case 11:
                status = 4;
                break;
        }

        UnlockResult result = new UnlockResult(status);
        result.setCertificates(resource.certificates);

        // Without an ApiResult, the message and error detail stay unset.
        if (apiResult != null) {
            result.setMessage(apiResult.getSummary());
            result.setErrorDetail(apiResult.getResultCode());
        }
        return result;
    }
}
