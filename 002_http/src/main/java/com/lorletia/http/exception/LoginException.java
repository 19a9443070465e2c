/*
 * Checked exception signalling a login failure with a message.
 */
package com.lorletia.http.exception;

public class LoginException extends Exception{
    public LoginException(String message){
        super(message);
    }

    /**
     * Private, so outside code must supply a message.
     */
    private LoginException(){}
}
