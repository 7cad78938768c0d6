package com.beldetia.connect.common.dto;

import java.io.Serializable;

/**
 * The JSON body of an error response. isExtAppSession is a Boolean so that it is left out of the
 * JSON unless it is set.
 */
public class ErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode;

    private String errorMessage;

    private String rootCause;

    private String rootErrorMessage;

    private Boolean isExtAppSession;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRootCause() {
        return rootCause;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    public String getRootErrorMessage() {
        return rootErrorMessage;
    }

    public void setRootErrorMessage(String rootErrorMessage) {
        this.rootErrorMessage = rootErrorMessage;
    }

    public void setIsExtAppSession(Boolean isExtAppSession) {
        this.isExtAppSession = isExtAppSession;
    }
}
