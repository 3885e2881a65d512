/*
 * Turns one HTTP executor response into a typed API result. The constructor parses the body only
 * when the transport succeeded with HTTP 200, and parseBody then decodes it in one of two ways:
 * XML goes straight into the requested type, and JSON is read as an envelope whose result,
 * commands, messages and data members fill the fields. Any decoding problem sets failed and swaps
 * the held executor response for a copy marked HTTP_RESULT_FAILED, so getStatus and isFailed
 * agree. The transport getters read through to that held response, while the envelope getters
 * return what parsing stored.
 */
package com.galsario.fulong.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.json.FulongCommandJson;

import app.util.UrlUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An API response wrapper class.
 *
 */

public class FulongResponse {
    /**
     * Raw envelope result; it stays null when the member is absent or JSON null, and getResultCode
     * maps that null to -1.
     */
    private Integer         resultCode;
    private FulongCommandJson commands;
    private List<String>    messages;
    private Object          data;
    private final Logger logger = LoggerFactory.getLogger("ST-Fulong");
    /**
     * This object is replaced, never mutated: parse failures and setStatus store a rebuilt copy
     * carrying a new result code.
     */
    private AbstractHttpExecutor.Response executorResult;
    /**
     * Target type for the data member in JSON mode; in XML mode it is cast to Class, so there it
     * must be a plain class.
     */
    private Type dataType;
    private boolean failed;

    public FulongResponse(AbstractHttpExecutor.Response executorResult, Type type, boolean xml) {
        this.executorResult = executorResult;
        this.dataType = type;
        // Parsing needs both a transport success and status 200; anything else, such as a 404 or a
        // 206, marks the response failed and leaves every parsed field null.
        if (executorResult.getResult()== AbstractHttpExecutor.ResultCode.HTTP_RESULT_SUCC
                &&executorResult.getCode()
                == HttpURLConnection.HTTP_OK) {
            try {
                parseBody(executorResult.getContent(),xml);
            } catch (Exception e) {
                logger.error("Parse data<{}> error!!!", executorResult.getContent(), e);
                this.failed = true;
                // The executor itself reported success here, so the result is rewritten to keep
                // getStatus consistent with failed.
                this.executorResult = AbstractHttpExecutor.Response.toBuilder(executorResult)
                        .result(AbstractHttpExecutor.ResultCode.HTTP_RESULT_FAILED).build();
            }
        } else {
            this.failed = true;
        }
    }

    private void parseBody(final String content, boolean isXml) {
        if (UrlUtils.isEmpty(content)) {
            failed = true;
            executorResult = AbstractHttpExecutor.Response.toBuilder(executorResult).result(AbstractHttpExecutor.ResultCode.HTTP_RESULT_FAILED).build();
            return;
        }
        if (isXml){
            Serializer serializer = new Persister();
            try {
                // The false argument turns off Simple XML strict mode, so XML elements with no
                // matching field are tolerated instead of failing the read.
                data = serializer.read((Class)dataType, content, false);
            } catch (Exception e) {
                failed = true;
                executorResult = AbstractHttpExecutor.Response.toBuilder(executorResult).result(AbstractHttpExecutor.ResultCode.HTTP_RESULT_FAILED).build();
                logger.error("Exception\n",e);
            }
            // XML mode stops here, so result, commands and messages stay unset and getResultCode
            // returns -1.
            return;
        }
        final JsonObject jsonObject = GsonHolder.getGson().fromJson(content, JsonObject.class);
        // Checking both absence and JSON null, as in {"result":null}, keeps getAsInt from
        // throwing; a non-numeric value still throws and the constructor catches it.
        if (jsonObject.get("result") != null && !(jsonObject.get("result") instanceof JsonNull)) {
            this.resultCode = jsonObject.get("result").getAsInt();
        }
        if (!(jsonObject.get("commands") instanceof JsonNull)) {
            this.commands = GsonHolder.getGson().fromJson(jsonObject.get("commands"), FulongCommandJson.class);
        }
        if (!(jsonObject.get("messages") instanceof JsonNull)) {
            this.messages = GsonHolder.getGson().fromJson(jsonObject.get("messages"), new TypeToken<List<String>>() {}.getType());
        }
        final JsonElement obj = jsonObject.get("data");
        if (obj != null) {
            if (!(obj instanceof JsonNull)) {
                // Data is decoded with the caller's dataType, so getData returns an object of that
                // type, or null when the member is missing or null.
                this.data = GsonHolder.getGson().fromJson(jsonObject.get("data"), dataType);
            }
        }
    }

    public FulongCommandJson getCommands() {
        return commands;
    }

    public Object getData() {
        return data;
    }

    public int getHttpCode() {
        return this.executorResult.getCode();
    }

    public String getBody() {
        return this.executorResult.getContent();
    }

    public Object getHeader(String key) {
        return this.executorResult.getExtra().get(key);
    }

    public String getReason() {
        return this.executorResult.getMessage();
    }

    public AbstractHttpExecutor.ResultCode getStatus() {
        return this.executorResult.getResult();
    }

    public List<String> getMessages() {
        return messages;
    }

    public int getResultCode() {
        return resultCode == null ? -1 : resultCode;
    }


    public boolean isFailed() {
        return failed;
    }

    /**
     * Only the reported status changes; failed keeps whatever the constructor decided.
     */
    public void setStatus(AbstractHttpExecutor.ResultCode code){
        this.executorResult = AbstractHttpExecutor.Response.toBuilder(this.executorResult).result(code).build();
    }


}
