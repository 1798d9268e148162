/*
 * Contract for one form variant: setup, validation, sending and clearing.
 */
package com.welvazo.generalremotelib.sendformactivity;

public interface SendFormInterface
{
    void initForm();

    boolean sendForm();

    void clearForms();

    boolean validateForm();
}
