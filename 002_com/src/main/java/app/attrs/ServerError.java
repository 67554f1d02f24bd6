/*
 * Serializable holder for one error entry returned by the server, filled either through setters or
 * from a JSON object. The keys Name, ErrorCode, ErrorDescription, Type and ErrorSequence map one
 * to one onto the fields.
 */
package app.attrs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerError implements Serializable {

    private String name;
    private String errorCode;
    private String errorDescription;
    private String type;

    private int errorSequence;

    public ServerError () {

    }

    /**
     * Every key is read with an opt method, so a missing key gives an empty string for the text
     * fields and 0 for ErrorSequence instead of an exception.
     */
    public ServerError (JSONObject object) throws JSONException{

        setName(object.optString("Name"));
        setErrorCode(object.optString("ErrorCode"));
        setErrorDescription(object.optString("ErrorDescription"));
        setType(object.optString("Type"));
        setErrorSequence(object.optInt("ErrorSequence"));

    }

    public String getErrorCode()
    {
        return this.errorCode;
    }

    public String getErrorDescription()
    {
        return this.errorDescription;
    }

    public String getName()
    {
        return this.name;
    }

    public String getType()
    {
        return this.type;
    }

    public void setErrorCode(String pErrorCode)
    {
        this.errorCode = pErrorCode;
    }

    public void setErrorDescription(String pErrorDescription)
    {
        this.errorDescription = pErrorDescription;
    }

    public void setErrorSequence(int pErrorSequence)
    {
        this.errorSequence = pErrorSequence;
    }

    public void setName(String pName)
    {
        this.name = pName;
    }

    public void setType(String pType)
    {
        this.type = pType;
    }
}
